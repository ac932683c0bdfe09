package cn.elrero.gamesdk.core.network

import android.app.Application
import cn.elrero.gamesdk.base.network.ApiUrls

/**
 * Points the core account API at the same server as ApiUrls, which attachBaseContext has set up.
 */
object NetworkInitializer {
    @JvmStatic
    fun initNetwork(application: Application) {
        SdkRequest.instance.baseUrl = ApiUrls.baseUrl
    }
}
