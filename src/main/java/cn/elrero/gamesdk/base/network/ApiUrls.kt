/*
 * Holds the backend endpoint URLs. Each path starts out relative and becomes absolute when init
 * reads the host model and prefixes the chosen base URL. init must run before ApiRequester posts;
 * otherwise requests go to bare relative paths.
 */
package cn.elrero.gamesdk.base.network

import android.content.Context
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.yyxx.support.HostModelUtils

object ApiUrls {
    // 1, 2: test environments, 3: online environment
    private var hostModel: Int = 3;
    var privacyPath: String= "/v2/privacy/getPrivacy"
        private set
    var initPath: String = "/app/init"
        private set
    var channelLoginPath: String="/user/channelLogin"
        private set
    var odCreatePath: String = "/od/create"
        private set
    private var oidPath: String = "/report/getOid"
    var roleReportPath: String = "/role/report"
        private set
    var roleOnlinePath: String = "/role/online"
        private set
    var eventCheckPath: String="/report/event_check"
        private set
    var channelReportPath: String="/report/channel"
        private set
    var wxMiniGameCreatePath: String="/od/wxMiniGameCreate"
        private set

    /**
     * baseUrl stays empty when hostModel is not 1, 2 or 3, so the paths then become, for example,
     * /v1/app/init with no host.
     */
    var baseUrl: String =""
        private set
    fun init(context: Context) {
        hostModel= HostModelUtils.getHostModel(context)
        updatePaths(context);
    }

    private fun updatePaths(context: Context) {
        when (hostModel) {
            1, 2 -> {
                baseUrl = ParamsUtils.getQsTestEnv(context);
            }
            3 -> {
                baseUrl = ParamsUtils.getQsOnlineEnv(context);
            }
            else -> {}
        }
        // privacyPath gets the base URL but no /v1 prefix, unlike the other endpoints.
        privacyPath = baseUrl + privacyPath
        // For example, with baseUrl taken from the online setting, initPath becomes baseUrl
        // followed by /v1/app/init.
        initPath = baseUrl + "/v1" + initPath
        channelLoginPath=baseUrl+"/v1"+channelLoginPath
        odCreatePath=baseUrl+"/v1"+odCreatePath
        roleReportPath=baseUrl+"/v1"+roleReportPath
        roleOnlinePath=baseUrl+"/v1"+roleOnlinePath
        eventCheckPath=baseUrl+"/v1"+eventCheckPath
        channelReportPath=baseUrl+"/v1"+channelReportPath
        oidPath = baseUrl + "/v1" + oidPath
        wxMiniGameCreatePath=baseUrl+"/v1"+wxMiniGameCreatePath
    }
}
