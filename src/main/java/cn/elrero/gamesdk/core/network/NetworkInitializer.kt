package cn.elrero.gamesdk.core.network

import android.app.Application
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.yyxx.support.HostModelUtils

/**
 * Points the core account API at the same server as ApiUrls.
 */
object NetworkInitializer {
    @JvmStatic
    fun initNetwork(application: Application) {
        SdkRequest.instance.baseUrl = when (HostModelUtils.getHostModel(application)) {
            1, 2 -> ParamsUtils.getQsTestEnv(application)
            3 -> ParamsUtils.getQsOnlineEnv(application)
            else -> ""
        }
    }
}
