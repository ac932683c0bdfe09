/*
 * Small working replacement for the cn.yyxx.support library: asks for runtime permissions through
 * PermissionKitActivity and reports granted and denied ones, then onProxyFinish.
 */
package cn.yyxx.support.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionKit {
    public static boolean enablePermissionDialog = true;

    static IPermissionCallback pendingCallback;

    public static Builder with() {
        return new Builder();
    }

    public static class Builder {
        private final List<String> permissions = new ArrayList<>();

        public Builder permission(List<String> names) {
            permissions.addAll(names);
            return this;
        }

        public Builder permission(String[] names) {
            permissions.addAll(Arrays.asList(names));
            return this;
        }

        public void request(Context context, IPermissionCallback callback) {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                callback.onGranted(permissions, true);
                callback.onProxyFinish();
                return;
            }
            pendingCallback = callback;
            Intent intent = new Intent(context, PermissionKitActivity.class)
                    .putExtra(PermissionKitActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
