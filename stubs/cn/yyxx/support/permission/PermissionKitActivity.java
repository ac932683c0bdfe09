/*
 * Small working replacement for the cn.yyxx.support library: the invisible activity that asks for
 * the permissions and hands the result to PermissionKit's callback.
 */
package cn.yyxx.support.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PermissionKitActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean neverAsk = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                neverAsk |= !shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        IPermissionCallback callback = PermissionKit.pendingCallback;
        PermissionKit.pendingCallback = null;
        if (callback != null) {
            if (!denied.isEmpty()) {
                callback.onDenied(denied, neverAsk);
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            callback.onProxyFinish();
        }
        finish();
    }
}
