/*
 * Reports launch, exit, registration and payment to GismSDK, using the "uc" section of the app
 * config. Unlike the other channels, setup happens in onInitialize with the Application. It needs
 * appID and appName, turns on debug logging, initializes with a fixed channel and records a
 * launch. onGameActivityCreate only reports whether that setup had both keys, and onDestroy
 * records the app exit. Resume, pause, login, logout and agreement do nothing.
 */
package cn.elrero.gamesdk.core.impl.analytics.channel

import android.app.Activity
import android.app.Application
import android.content.Context

import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.elrero.gamesdk.core.impl.analytics.IAnalytics
import cn.elrero.gamesdk.core.impl.analytics.ILifecycle
import cn.elrero.gamesdk.core.utils.AppConfigReader
import cn.yyxx.support.JsonUtils

import com.gism.sdk.GismConfig
import com.gism.sdk.GismEventBuilder
import com.gism.sdk.GismSDK
import com.gism.sdk.event.PayGismEvent
import com.gism.sdk.event.RegisterGismEvent

import org.json.JSONObject

/**
 * This class does not implement IRoleAction, so role events are not reported through this channel.
 */
class AnalyticsImplUc(context: Context) : IAnalytics, ILifecycle {
    private var config: JSONObject? = null
    private var appName = ""
    private var appId = ""

    init {
        val configStr = AppConfigReader.instance.read(context)
        if (configStr.isNullOrEmpty().not()) {
            // A non-empty config that is not valid JSON makes this constructor throw a
            // JSONException; without a uc key both values stay empty.
            val json = JSONObject(configStr!!)
            if (JsonUtils.hasJsonKey(json, "uc")) {
                config = json.getJSONObject("uc")
                config?.let {
                    // The key is appID with a capital ID; when it or appName is missing, both
                    // onInitialize and onGameActivityCreate return false.
                    if (JsonUtils.hasJsonKey(it, "appID")) {
                        appId = it.getString("appID")
                    }
                    if (JsonUtils.hasJsonKey(it, "appName")) {
                        appName = it.getString("appName")
                    }
                }
            }
        }
    }

    override fun onInitialize(application: Application): Boolean {
        if (appId.isNullOrEmpty() || appName.isNullOrEmpty()) {
            return false
        }
        // 开启调试日志
        GismSDK.debug()
        // The channel is always "elrero" and is not taken from config.
        GismSDK.init(
            GismConfig.newBuilder(application).appID(appId) // 申请到的appID
                .appName(appName) // 渠道包名称
                .appChannel("elrero") // 渠道名称
                .build()
        )
        // 调用初始化的方法，以记录启动次数
        GismSDK.onLaunchApp()
        return true
    }

    override fun getChannelId(): String {
        // No channel is read for this SDK, so the id is always empty.
        return ""
    }

    override fun onGameActivityCreate(activity: Activity): Boolean {
        // All setup happens in onInitialize, so this is ready only when it had both keys.
        return !appId.isNullOrEmpty() && !appName.isNullOrEmpty()
    }

    override fun getConfig(): JSONObject {
        return config ?: JSONObject()
    }

    /**
     * Records the app exit, pairing with the launch recorded in onInitialize.
     */
    override fun onDestroy(activity: Activity) {
        GismSDK.onExitApp()
    }

    override fun onResume(activity: Activity) {

    }

    override fun onPause(activity: Activity) {

    }

    override fun onLogin(context: Context, openId: String): Boolean {
        return false
    }

    override fun onLogout(context: Context) {

    }

    override fun onRegister(context: Context, openId: String): Boolean {
        // openId is unused; the event records a successful registration with the fixed type
        // elrero.
        val registerEvent: RegisterGismEvent = GismEventBuilder.onRegisterEvent().isRegisterSuccess(true) //设置注册事件是否成功
            .registerType("elrero") // 设置注册类型
            .build()

        // 上报注册事件
        GismSDK.onEvent(registerEvent)

        return true
    }

    override fun onBillingFinish(context: Context, orderId: String, chargeInfo: ChargeInfo): Boolean {
        // Float division by 100 turns an amount of 650 into 6.5f, and that value is logged before
        // the successful pay event is sent.
        val uucAmount = chargeInfo.amount / 100f
        Logger.d("uc report amount: $uucAmount")
        val payEvent: PayGismEvent = GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(uucAmount).build()
        // 上报支付事件
        GismSDK.onEvent(payEvent)

        return true
    }

    override fun onRequestAgreement(isGranted: Boolean) {

    }

}
