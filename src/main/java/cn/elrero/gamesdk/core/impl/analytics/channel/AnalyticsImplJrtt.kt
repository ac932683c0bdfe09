/*
 * Reports game events to the AppLog and GameReportHelper SDK, using the "jrtt" section of the app
 * config. The constructor reads app_id and app_name from that section and takes the channel from
 * HumeSDK. Nothing reaches AppLog until onGameActivityCreate calls AppLog.init with those values.
 * After that, resume and pause are forwarded, login and logout set and clear the user id, and
 * billing, registration and the three role callbacks turn game data into SDK events. onInitialize
 * does no work and returns false, so all setup depends on the activity callback.
 */
package cn.elrero.gamesdk.core.impl.analytics.channel

import android.app.Activity
import android.app.Application
import android.content.Context

import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.elrero.gamesdk.core.entity.RoleInfo
import cn.elrero.gamesdk.core.impl.analytics.IAnalytics
import cn.elrero.gamesdk.core.impl.analytics.ILifecycle
import cn.elrero.gamesdk.core.impl.analytics.IRoleAction
import cn.elrero.gamesdk.core.utils.AppConfigReader
import cn.yyxx.support.JsonUtils
import cn.yyxx.support.hawkeye.LogUtils

import com.bytedance.ads.convert.hume.readapk.HumeSDK
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.applog.game.GameReportHelper

import org.json.JSONObject

class AnalyticsImplJrtt(context: Context) : IAnalytics, ILifecycle, IRoleAction {

    companion object {
        /**
         * Receives the SDK's log output through InitConfig.setLogger and writes the message text
         * to Logger with a jrtt: prefix.
         */
        private fun logMessage(msg: String, e: Throwable?) {
            Logger.i("jrtt:$msg")
        }
    }

    /**
     * appId and appName stay empty unless the jrtt section has app_id and app_name; if either is
     * empty, onGameActivityCreate skips SDK setup.
     */
    private var appId = ""
    private var appName = ""
    private var channelId = ""
    /**
     * Holds the jrtt section itself, or null when the config string is empty or lacks that key;
     * getConfig turns null into an empty JSONObject.
     */
    private var config: JSONObject? = null
    private var agreementGranted = false

    init {
        // The whole config string is logged before parsing; a non-empty string that is not valid
        // JSON makes the JSONObject constructor throw a JSONException out of this constructor.
        val configStr = AppConfigReader.instance.read(context)
        Logger.i("config:$configStr")
        if (configStr.isNullOrEmpty().not()) {
            val json = JSONObject(configStr!!)
            if (JsonUtils.hasJsonKey(json, "jrtt")) {
                config = json.getJSONObject("jrtt")
                config?.let {
                    if (JsonUtils.hasJsonKey(it, "app_id")) {
                        appId = it.getString("app_id")
                    }
                    if (JsonUtils.hasJsonKey(it, "app_name")) {
                        appName = it.getString("app_name")
                    }
                }
            }

            // The channel is read only when some config string exists, so with no config at all
            // getChannelId returns an empty string; a null channel also becomes empty.
            channelId = HumeSDK.getChannel(context) ?: ""
        }
    }

    /**
     * AppLog setup waits for onGameActivityCreate, which has an Activity to pass to AppLog.init.
     */
    override fun onInitialize(application: Application): Boolean {
        return false
    }

    override fun getChannelId(): String {
        return channelId
    }

    override fun onGameActivityCreate(activity: Activity): Boolean {
        // Both values must be non-empty; for example, an app_id with no app_name logs both values
        // and returns false without initializing AppLog.
        if (appId.isNullOrEmpty() || appName.isNullOrEmpty()) {
            Logger.i("jrtt:appName is null $appId  $appName")
            return false
        }
        var config = InitConfig(appId, appName)
        // IMEI, MAC and Android ID collection are switched off, and SDK logging follows
        // LogUtils.DEBUG.
        config.setUriConfig(0)
        config.setEnablePlay(true)
        config.setImeiEnable(false)
        config.setMacEnable(false)
        config.setAndroidIdEnabled(false)
        config.setLogEnable(LogUtils.DEBUG)
        config.setLogger { msg: String, e: Throwable? ->
            logMessage(msg, e)
        }
        // Encryption and compression are set on AppLog before init; the activity is passed both as
        // the context and as the last init argument.
        AppLog.setEncryptAndCompress(true)
        AppLog.init(activity, config, activity)
        return true
    }

    override fun getConfig(): JSONObject {
        return config ?: JSONObject()
    }

    /**
     * Clearing the user id here matches what onLogout does.
     */
    override fun onDestroy(activity: Activity) {
        AppLog.setUserUniqueID("")
    }

    /**
     * A custom onresume event is sent before AppLog.onResume; onPause below does the same with an
     * onpause event.
     */
    override fun onResume(activity: Activity) {
        val param = JSONObject()
        param.put("activity", "onresume")
        AppLog.onEventV3("onresume", param)
        AppLog.onResume(activity)
    }

    override fun onPause(activity: Activity) {
        val param = JSONObject()
        param.put("activity", "onpause")
        AppLog.onEventV3("onpause", param)
        AppLog.onPause(activity)
    }

    override fun onLogin(context: Context, openId: String): Boolean {
        // The user id is set before the login event is sent; onLogout and onDestroy reset it to an
        // empty string.
        AppLog.setUserUniqueID(openId)
        GameReportHelper.onEventLogin(openId, true)
        return true
    }

    override fun onLogout(context: Context) {
        AppLog.setUserUniqueID("")
    }

    override fun onRegister(context: Context, openId: String): Boolean {
        // openId is not used; the registration method sent is the fixed label JiMiSDK.
        GameReportHelper.onEventRegister("JiMiSDK", true)
        return true
    }

    /**
     * 上报计费事件
     */
    override fun onBillingFinish(context: Context, orderId: String, chargeInfo: ChargeInfo): Boolean {
        // The purchase value is the amount divided by 100, while the log line below shows the raw
        // amount. The product name fills both the type and the name arguments, with a count of 1,
        // channel jm, the ￥ currency and success set to true.
        val amount = chargeInfo.amount / 100
        Logger.i("jrtt:jrt_amount${chargeInfo.amount}")
        GameReportHelper.onEventPurchase(chargeInfo.productName, chargeInfo.productName, orderId, 1, "jm", "￥", true, amount)
        return true
    }

    override fun onRequestAgreement(isGranted: Boolean) {
        agreementGranted = isGranted
    }

    override fun onRoleCreate(context: Context, roleInfo: RoleInfo) {
        // All three role callbacks build the same twelve-field JSON from RoleInfo and differ only
        // in the event: create_gamerole here, enter_server and update_level below.
        val param = JSONObject()
        //角色id
        param.put("roleid", roleInfo.roleId)
        // 角色名称
        param.put("rolename", roleInfo.roleName)
        // 等级
        param.put("level", roleInfo.roleLevel)
        // 性别
        param.put("gender", roleInfo.roleGender)
        //服务器
        param.put("serverno", roleInfo.serverNo)
        //serverName
        param.put("zoneName", roleInfo.serverName)
        //balance 余额
        param.put("balance", roleInfo.balance)
        //power 战力
        param.put("power", roleInfo.power)
        //viplevel
        param.put("viplevel", roleInfo.vipLevel)
        //角色创建日期
        param.put("roleCTime", roleInfo.roleCTime)
        //角色等级时间
        param.put("roleLevelMTime", roleInfo.roleLevelMTime)
        //ext
        param.put("ext", roleInfo.ext)
        // Besides the custom event, the create-role helper is called with an empty role id.
        GameReportHelper.onEventCreateGameRole("")
        AppLog.onEventV3("create_gamerole", param)
    }

    override fun onRoleLauncher(context: Context, roleInfo: RoleInfo) {
        val param = JSONObject()
        //角色id
        param.put("roleid", roleInfo.roleId)
        // 角色名称
        param.put("rolename", roleInfo.roleName)
        // 等级
        param.put("level", roleInfo.roleLevel)
        // 性别
        param.put("gender", roleInfo.roleGender)
        //服务器
        param.put("serverno", roleInfo.serverNo)
        //serverName
        param.put("zoneName", roleInfo.serverName)
        //balance 余额
        param.put("balance", roleInfo.balance)
        //power 战力
        param.put("power", roleInfo.power)
        //viplevel
        param.put("viplevel", roleInfo.vipLevel)
        //角色创建日期
        param.put("roleCTime", roleInfo.roleCTime)
        //角色等级时间
        param.put("roleLevelMTime", roleInfo.roleLevelMTime)
        //ext
        param.put("ext", roleInfo.ext)
        AppLog.onEventV3("enter_server", param)
    }

    override fun onRoleUpgrade(context: Context, roleInfo: RoleInfo) {
        val param = JSONObject()
        //角色id
        param.put("roleid", roleInfo.roleId)
        // 角色名称
        param.put("rolename", roleInfo.roleName)
        // 等级
        param.put("level", roleInfo.roleLevel)
        // 性别
        param.put("gender", roleInfo.roleGender)
        //服务器
        param.put("serverno", roleInfo.serverNo)
        //serverName
        param.put("zoneName", roleInfo.serverName)
        //balance 余额
        param.put("balance", roleInfo.balance)
        //power 战力
        param.put("power", roleInfo.power)
        //viplevel
        param.put("viplevel", roleInfo.vipLevel)
        //角色创建日期
        param.put("roleCTime", roleInfo.roleCTime)
        //角色等级时间
        param.put("roleLevelMTime", roleInfo.roleLevelMTime)
        //ext
        param.put("ext", roleInfo.ext)
        AppLog.onEventV3("update_level", param)
    }
}
