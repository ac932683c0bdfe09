package cn.elrero.gamesdk.impl.channel.huawei

import android.app.Activity
import android.content.Intent
import cn.elrero.gamesdk.base.utils.Logger
import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo

/**
 * The HMS app update check's answer: when it holds an update, HMS shows its update dialog for it.
 */
class AppUpdateCallback(private val activity: Activity) : JosApps.CheckUpdateCallBack {
    override fun onUpdateInfo(intent: Intent) {
        Logger.d("${activity.packageName} update status: ${intent.getIntExtra("status", -1)}")
        val info = intent.getSerializableExtra("updatesdk_update_info")
        if (info is ApkUpgradeInfo) JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, info, false)
    }
}
