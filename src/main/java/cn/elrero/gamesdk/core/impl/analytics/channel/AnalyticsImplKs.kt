/*
 * Reports game events to the TurboAgent SDK, using the "ks" section of the app config. The
 * constructor reads appId, appName and appChannel. onGameActivityCreate initializes TurboAgent
 * only when all three are non-empty, then marks the app active. After that, resume and pause
 * forward page events, and registration, billing, role creation and role upgrade each send one
 * TurboAgent event. Login, logout, destroy and role entry do nothing.
 */
package cn.elrero.gamesdk.core.impl.analytics.channel

import android.app.Activity
import android.app.Application
import android.content.Context

import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.elrero.gamesdk.core.entity.RoleInfo
import cn.elrero.gamesdk.core.impl.analytics.IAnalytics
import cn.elrero.gamesdk.core.impl.analytics.ILifecycle
import cn.elrero.gamesdk.core.impl.analytics.IRoleAction
import cn.elrero.gamesdk.core.utils.AppConfigReader
import cn.yyxx.support.JsonUtils

import com.kwai.monitor.log.TurboAgent
import com.kwai.monitor.log.TurboConfig

import org.json.JSONObject

class AnalyticsImplKs(context: Context) : IAnalytics, ILifecycle, IRoleAction {

    /**
     * All three values must be non-empty for onGameActivityCreate to initialize TurboAgent; the
     * keys here are camel case, unlike the jrtt section.
     */
    private var appId = ""
    private var appName = ""
    private var appChannel = ""
    /**
     * Nothing in this class assigns channelId, so getChannelId returns an empty string.
     */
    private var channelId = ""
    private var config: JSONObject? = null
    private var agreementGranted = false

    init {
        val configStr = AppConfigReader.instance.read(context)
        if (configStr.isNullOrEmpty().not()) {
            // A non-empty config that is not valid JSON makes this constructor throw a
            // JSONException; a missing ks key leaves config null and every value empty.
            val json = JSONObject(configStr!!)
            if (JsonUtils.hasJsonKey(json, "ks")) {
                config = json.getJSONObject("ks")
                config?.let {
                    if (JsonUtils.hasJsonKey(it, "appId")) {
                        appId = it.getString("appId")
                    }
                    if (JsonUtils.hasJsonKey(it, "appName")) {
                        appName = it.getString("appName")
                    }
                    if (JsonUtils.hasJsonKey(it, "appChannel")) {
                        appChannel = it.getString("appChannel")
                    }
                }
            }
        }
    }

    /**
     * Setup is left to onGameActivityCreate, which builds TurboConfig from the activity.
     */
    override fun onInitialize(application: Application): Boolean {
        return false
    }

    override fun getChannelId(): String {
        return channelId
    }

    override fun onGameActivityCreate(activity: Activity): Boolean {
        if (appId.isNullOrEmpty() || appName.isNullOrEmpty() || appChannel.isNullOrEmpty()) {
            return false
        }
        // Initialization runs with debug output on and is followed at once by onAppActive, so each
        // call that passes the check also reports an app activation.
        TurboAgent.init(
            TurboConfig.TurboConfigBuilder.create(activity)
                .setAppId(appId)
                .setAppName(appName)
                .setAppChannel(appChannel)
                .setEnableDebug(true).build()
        )
        TurboAgent.onAppActive()
        return true
    }

    override fun getConfig(): JSONObject {
        return config ?: JSONObject()
    }

    override fun onDestroy(activity: Activity) {

    }

    override fun onResume(activity: Activity) {
        TurboAgent.onPageResume(activity)
    }

    override fun onPause(activity: Activity) {
        TurboAgent.onPagePause(activity)
    }

    /**
     * Returns false because no login event is sent for this channel.
     */
    override fun onLogin(context: Context, openId: String): Boolean {
        return false
    }

    override fun onLogout(context: Context) {

    }

    /**
     * openId is not passed on; TurboAgent only records that a registration happened.
     */
    override fun onRegister(context: Context, openId: String): Boolean {
        TurboAgent.onRegister()
        return true
    }

    /**
     * 上报计费事件
     */
    override fun onBillingFinish(context: Context, orderId: String, chargeInfo: ChargeInfo): Boolean {
        // The amount in fen is reported in yuan, so 650 is reported as 6.5.
        val amount = chargeInfo.amount / 100.0
        TurboAgent.onPay(amount)
        return true
    }

    override fun onRequestAgreement(isGranted: Boolean) {
        agreementGranted = isGranted
    }

    /**
     * Only the role name is reported on creation, and only the level, converted with toInt, on
     * upgrade.
     */
    override fun onRoleCreate(context: Context, roleInfo: RoleInfo) {
        // 角色创建
        TurboAgent.onGameCreateRole(roleInfo.roleName)
    }

    override fun onRoleLauncher(context: Context, roleInfo: RoleInfo) {

    }

    override fun onRoleUpgrade(context: Context, roleInfo: RoleInfo) {
        // 角色升级
        TurboAgent.onGameUpgradeRole(roleInfo.roleLevel.toInt())
    }

}
