/*
 * Stand-in for HMS game init and app update check: init succeeds, and the check finds no update
 * unless a test sets update. The update dialog the app asks for is recorded in shownUpdate.
 */
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

public class JosApps {
    public static ApkUpgradeInfo update;
    public static ApkUpgradeInfo shownUpdate;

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
            callback.onUpdateInfo(update == null ? new Intent().putExtra("status", 3)
                    : new Intent().putExtra("status", 7).putExtra("updatesdk_update_info", update));
        }

        public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
            shownUpdate = info;
        }
    }

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
