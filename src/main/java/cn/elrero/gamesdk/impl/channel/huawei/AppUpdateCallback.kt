package cn.elrero.gamesdk.impl.channel.huawei

import android.app.Activity
import android.content.Intent
import cn.elrero.gamesdk.base.utils.Logger
import com.huawei.hms.jos.JosApps

/**
 * The HMS app update check's answer; it is only logged.
 */
class AppUpdateCallback(private val activity: Activity) : JosApps.CheckUpdateCallBack {
    override fun onUpdateInfo(intent: Intent) {
        Logger.d("${activity.packageName} update status: ${intent.getIntExtra("status", -1)}")
    }
}
