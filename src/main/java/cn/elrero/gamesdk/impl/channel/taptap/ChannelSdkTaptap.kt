/*
 * Adapts the TapTap channel to the shared core SDK interfaces. Lifecycle, initialization, payment,
 * exit and agreement calls are passed straight to QSCoreSdk. Login is handled here through
 * TapTapLogin, which reports token fields back as JSON. A companion-held float-logout callback
 * ties together registerFloatLogoutCallback, logout and switchLogin. initialize must run first
 * because it loads client_id and client_token from the asset taptap_config.json before starting
 * the core SDK.
 */
package cn.elrero.gamesdk.impl.channel.taptap

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IAgreement
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IConfig
import cn.elrero.gamesdk.base.internal.IEventCheck
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.internal.ILoginVerify
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.yyxx.support.JsonUtils
import cn.yyxx.support.encryption.Base64Utils
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapLogin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The companion holder supplies the usual instance. The constructor is still public, so separate
 * instances keep their own config fields, while the float-logout callback is shared by all of
 * them.
 */
class ChannelSdkTaptap : IChannel, IApplication, IConfig, ILifeCycle, ILoginVerify,
    IFloatLogout, IEventCheck, IAgreement {
    /**
     * Each call to login overwrites this with that call's callback.
     */
    private var loginCallback: IImplCallback? = null

    /**
     * These stay empty strings until loadConfig reads them during initialize.
     */
    internal var clientId: String = ""
    internal var clientToken: String = ""

    override fun getChannelName(): String {
        return "taptap"
    }

    override fun getChannelVersion(): String {
        return "3.28.2"
    }

    /**
     * Returns true for every activity, so callers are expected to go through openExitView instead
     * of a default exit.
     */
    override fun hasExitView(activity: Activity): Boolean {
        return true
    }

    override fun addShortcut() {
    }

    override fun navigateToScene() {
    }

    override fun attachBaseContext(application: Application, context: Context) {
        QSCoreSdk.instance.attachBaseContext(application, context)
    }

    override fun initApplication(application: Application) {
        QSCoreSdk.instance.initApplication(application)
    }

    override fun initialize(
        activity: Activity,
        isLandscape: Boolean,
        callback: IImplCallback
    ) {
        // The config is loaded before core initialization so clientId and clientToken are already
        // set when InitializeCallback, which receives this instance, runs. If the asset is
        // missing, AssetManager.open throws and core initialization never starts.
        loadConfig(activity)
        QSCoreSdk.instance.initialize(
            activity,
            InitializeCallback(callback, activity, this)
        )
    }

    override fun onEventCheck(context: Context, data: String) {
        QSCoreSdk.instance.onEventCheck(context, data)
    }

    override fun installConfig(activity: Activity, config: String) {
        val jsonObject = JSONObject(config)
        // The incoming config must be valid JSON, or the JSONObject constructor throws. The flag
        // is added or overwritten before the text goes to the core SDK.
        jsonObject.put("embed_taptap_login", true)
        QSCoreSdk.instance.installConfig(activity, jsonObject.toString())
    }

    override fun login(activity: Activity, callback: IImplCallback) {
        loginCallback = callback

        // The only scope requested is public_profile.
        val permissions = mutableSetOf("public_profile").toTypedArray()
        TapTapLogin.loginWithScopes(
            activity,
            permissions,
            object : TapTapCallback<TapTapAccount> {
                override fun onSuccess(result: TapTapAccount) {
                    // The result is reported only when TapTap also reports a current account. If
                    // it does not, this callback returns without calling back at all.
                    if (TapTapLogin.getCurrentTapAccount() != null) {
                        Logger.d("存在登录信息直接回调, $result")
                        // A successful result carries kid, mac_algorithm and mac_key from the
                        // access token, with result code 0.
                        val jsonObject = JSONObject()
                        jsonObject.put("kid", result.accessToken.kid)
                        jsonObject.put("mac_algorithm", result.accessToken.macAlgorithm)
                        jsonObject.put("mac_key", result.accessToken.macKey)
                        hasLogin.set(true)
                        callback.onResult(0, jsonObject.toString())
                    }
                }

                override fun onCancel() {
                    // Both cancel and failure report -1. On failure the exception message is used,
                    // or a fixed text when it is null.
                    callback.onResult(-1, "登录取消")
                }

                override fun onFail(exception: TapTapException) {
                    callback.onResult(-1, exception.message ?: "登录失败")
                }
            })
    }

    override fun logout(activity: Activity, callback: IImplCallback) {
        // The caller always gets 0 after the TapTap logout. A registered float-logout callback is
        // then told as well, also with 0.
        TapTapLogin.logout()
        callback.onResult(0, "SDK登出成功")
        sFloatLogoutCallback?.onResult(0, "用户游戏内切换")
    }

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        val info = ChargeInfo().apply {
            openId = chargeInfo.openId
            roleId = chargeInfo.roleId
            roleName = chargeInfo.roleName
            roleLevel = chargeInfo.roleLevel
            roleGender = chargeInfo.roleGender
            serverNo = chargeInfo.serverNo
            serverName = chargeInfo.serverName
            balance = chargeInfo.balance
            power = chargeInfo.power
            vipLevel = chargeInfo.vipLevel
            cpOrderId = chargeInfo.cpOrderId
            productName = chargeInfo.productName
            productId = chargeInfo.productId
            amount = chargeInfo.amount
            // orderBean is a precondition. If it is null, the first !! throws NullPointerException
            // before the core charge call is made.
            oType = chargeInfo.orderBean!!.oType
            realNameNeed = chargeInfo.orderBean!!.realNameNeed
            oContent = chargeInfo.orderBean!!.oContent
            orderId = chargeInfo.orderBean!!.orderId
            callbackUrl = chargeInfo.orderBean!!.callbackUrl
            userRegDate = chargeInfo.orderBean!!.userRegDate
            target = chargeInfo.orderBean!!.target
        }
        // The charge result reaches the caller only through the ChargeCallback wrapper.
        QSCoreSdk.instance.charge(activity, info, ChargeCallback(callback))
    }

    override fun openExitView(activity: Activity, callback: IImplCallback) {
        QSCoreSdk.instance.openExitView(activity, OpenExitViewCallback(callback))
    }

    private fun loadConfig(context: Context) {
        val file = "taptap_config.json"
        val configContent = context.assets.open(file).bufferedReader().use { it.readText() }
        // An empty asset leaves clientId and clientToken as they were. If either key is missing,
        // getString throws JSONException.
        if (TextUtils.isEmpty(configContent)) return

        val configJson = JSONObject(configContent)
        clientId = configJson.getString("client_id")
        clientToken = configJson.getString("client_token")
    }

    override fun onStart(activity: Activity) {
        QSCoreSdk.instance.onStart(activity)
    }

    override fun onResume(activity: Activity) {
        QSCoreSdk.instance.onResume(activity)
    }

    override fun onRestart(activity: Activity) {
        QSCoreSdk.instance.onRestart(activity)
    }

    override fun onPause(activity: Activity) {
        QSCoreSdk.instance.onPause(activity)
    }

    override fun onStop(activity: Activity) {
        QSCoreSdk.instance.onStop(activity)
    }

    override fun onDestroy(activity: Activity) {
        QSCoreSdk.instance.onDestroy(activity)
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int?,
        resultCode: Int?,
        data: Intent?
    ) {
        QSCoreSdk.instance.onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        QSCoreSdk.instance.onNewIntent(activity, intent)
    }

    override fun onRequestAgreement(isGranted: Boolean) {
        QSCoreSdk.instance.onRequestAgreement(isGranted)
    }

    /**
     * The AtomicBoolean is created on first use. Only a successful login sets it to true.
     */
    private val hasLogin by lazy { AtomicBoolean(false) }

    fun switchLogin() {
        Logger.i("fun switchLogin()")
        // A new Main-dispatcher scope is created on each call, so the callback runs on the main
        // thread whatever thread calls this. Nothing happens if no callback is registered.
        CoroutineScope(Dispatchers.Main).launch {
            sFloatLogoutCallback?.onResult(0, "实名强制登出")
        }
    }

    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        // This replaces any earlier callback. Because it lives in the companion, it is shared
        // across instances.
        sFloatLogoutCallback = callback
    }

    override fun onLoginVerify(activity: Activity, channelLoginResp: String) {
        // An empty response, a missing key, or a key holding an empty string all return without
        // showing a dialog. Otherwise the value is Base64-decoded, read as UTF-8 text and shown in
        // a RealNameDialog.
        if (TextUtils.isEmpty(channelLoginResp)) return
        val jsonObject = JSONObject(channelLoginResp)
        if (JsonUtils.hasJsonKey(jsonObject, "show_url_after_login")) {
            Logger.i("show_url_after_login")
            val base64Str = jsonObject.optString("show_url_after_login")
            if (TextUtils.isEmpty(base64Str)) return
            val urlAfterLogin = Base64Utils.decode(base64Str)
            RealNameDialog(activity, String(urlAfterLogin, Charsets.UTF_8)).show()
        }
    }

    companion object {
        /**
         * The nested holder object is initialized on first access, so the instance is created
         * lazily and only once.
         */
        @JvmStatic
        fun getInstance(): ChannelSdkTaptap = ChannelSdkTaptapHolder.instance
        internal var sFloatLogoutCallback: IImplCallback? = null

        private object ChannelSdkTaptapHolder {
            val instance = ChannelSdkTaptap()
        }
    }
}
