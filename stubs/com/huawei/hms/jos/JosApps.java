/* Stand-in for HMS game init and app update check: init succeeds, and no update is found. */
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;

public class JosApps {
    public interface CheckUpdateCallBack {
        void onUpdateInfo(Intent intent);
    }

    public static class JosAppsClient {
        public Task<Void> init(AppParams params) {
            return Task.success(null);
        }
    }

    public static class AppUpdateClient {
        public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
            callback.onUpdateInfo(new Intent().putExtra("status", 3));
        }
    }

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
