/*
 * Adapts the game SDK's channel interfaces to the GBCommonSDK services. It initializes that SDK
 * alongside QSCoreSdk, runs an authorization-based login through a dialog, and reports activation,
 * registration, login and payment events to the data-link service. The open ID from the server's
 * login-verification response is kept in an instance field and reused in later reports. Logout and
 * real-name forced logout both go through one companion-held callback, which
 * registerFloatLogoutCallback must set beforehand; otherwise those events are dropped. Payments
 * are delegated to QSCoreSdk, and only successful ones are reported afterwards.
 */
package cn.elrero.gamesdk.impl.channel.douyin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILoginVerify
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.yyxx.support.JsonUtils
import cn.yyxx.support.encryption.Base64Utils
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class ChannelSdkDouyin : IChannel, IApplication, IFloatLogout, ILoginVerify {

    companion object {
        @JvmStatic
        fun getInstance() = ChannelSdkDouyinSdkHolder.INSTANCE
        /**
         * The holder object is initialized on first access, so the single instance is created when
         * getInstance is first called.
         */
        private object ChannelSdkDouyinSdkHolder {
            val INSTANCE = ChannelSdkDouyin()
        }

        /**
         * Shared by logout and switchLogin. It stays null until registerFloatLogoutCallback runs,
         * and each registration replaces the previous callback.
         */
        internal var sFloatLogoutCallback: IImplCallback? = null
    }

    override fun getChannelName(): String {
        return "douyin"
    }

    override fun getChannelVersion(): String {
        return "2.1.6.2"
    }

    override fun initApplication(application: Application) {
        // GBCommonSDK receives the Application before QSCoreSdk does.
        GBCommonSDK.onCreate(application)
        QSCoreSdk.instance
            .initApplication(application)
    }

    override fun attachBaseContext(application: Application, context: Context) {
    }

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        // The initialization outcome is delivered through InitializeCallback, which is built from
        // the activity and the caller's callback.
        GBCommonSDK.init(activity, InitializeCallback(activity, callback))
    }

    override fun navigateToScene() {
    }

    /**
     * Holds the open ID from the last verification response that carried one. It is empty until
     * then, and it keeps its old value when later responses omit the key.
     */
    private var sdkOpenId: String = ""

    override fun login(activity: Activity, callback: IImplCallback) {
        val dialog = DouYinLoginDialog(activity)
        dialog.qs_dysq_login.setOnClickListener {
            // Each tap starts a new authorization request. If the request fails, nothing is
            // reported and the dialog stays open, so the user can tap again.
            GBCommonSDK.getService(IAwemeService::class.java)
                .authorize(activity, "user_info") { response ->
                    if (response.isSuccess) {
                        try {
                            val jsonObject = JSONObject()
                            jsonObject.put("auth_code", response.authCode)
                            // On success the caller gets code 0 and a JSON string such as
                            // {"auth_code":"..."}, and then the dialog closes. A JSON error leaves
                            // both undone.
                            callback.onResult(0, jsonObject.toString())
                            dialog.dismiss()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }
        }
        dialog.show()
    }

    override fun onLoginVerify(activity: Activity, channelLoginResp: String) {
        // An empty response skips every report. Otherwise a malformed string makes the JSONObject
        // constructor throw out of this method.
        if (!TextUtils.isEmpty(channelLoginResp)) {
            val jsonObject = JSONObject(channelLoginResp)
            if (JsonUtils.hasJsonKey(jsonObject, "sdk_open_id")) {
                sdkOpenId = jsonObject.getString("sdk_open_id")
            }
            // Activation and registration are reported only when their flags equal 1. Registration
            // uses the open ID that was just stored, or the earlier one if the key was absent.
            if (JsonUtils.hasJsonKey(jsonObject, "is_active") && jsonObject.optInt("is_active", 0) == 1) {
                val res = DataLinkReportService.getInstance().onGameActive()
                Logger.i("is_active:${res}")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_reg") && jsonObject.optInt("is_reg", 0) == 1) {
                val res = GBCommonSDK.getService(IDataLinkService::class.java)
                    .onAccountRegister(sdkOpenId)
                Logger.i("is_reg:${res}")
            }
            //上报账号登录
            val res = GBCommonSDK.getService(IDataLinkService::class.java)
                .onAccountLogin(sdkOpenId, 0L)
            Logger.i("onAccountLogin:${res}")
            //展示实名认证页面
            if (JsonUtils.hasJsonKey(jsonObject, "show_url_after_login")) {
                Logger.i("show_url_after_login")
                val urlBase64 = jsonObject.optString("show_url_after_login")
                Logger.i("show_url_after_login${urlBase64}")
                if (!TextUtils.isEmpty(urlBase64)) {
                    // The value is Base64 text. It is decoded as UTF-8, and the resulting string
                    // is passed to RealNameDialog as the page address.
                    RealNameDialog(activity, String(Base64Utils.decode(urlBase64), Charsets.UTF_8)).show()
                }
            }
        }
    }

    fun switchLogin() {
        // 实名强制登出回调
        Logger.i("fun switchLogin()")
        // The callback is posted to the main thread, so this method may be called from any thread
        // and returns before the callback runs.
        CoroutineScope(Dispatchers.Main).launch {
            sFloatLogoutCallback?.onResult(0, "实名强制登出")
        }
    }

    override fun logout(activity: Activity, callback: IImplCallback) {
        Logger.i("override fun logout(activity: Activity, callback: IImplCallback")
        // Runs the registered float-logout callback synchronously, not the callback argument. If
        // no callback is registered, the call does nothing.
        sFloatLogoutCallback?.onResult(0, "用户游戏内切换")
    }

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        val info = ChargeInfo()
        info.openId = chargeInfo.openId
        info.roleId = chargeInfo.roleId
        info.roleName = chargeInfo.roleName
        info.roleLevel = chargeInfo.roleLevel
        info.roleGender = chargeInfo.roleGender
        info.serverNo = chargeInfo.serverNo
        info.serverName = chargeInfo.serverName
        info.balance = chargeInfo.balance
        info.power = chargeInfo.power
        info.vipLevel = chargeInfo.vipLevel

        info.cpOrderId = chargeInfo.cpOrderId
        info.productName = chargeInfo.productName
        info.productId = chargeInfo.productId
        info.amount = chargeInfo.amount

        // orderBean must be set, because each of these reads throws a NullPointerException when it
        // is null.
        info.oType = chargeInfo.orderBean!!.oType
        info.realNameNeed = chargeInfo.orderBean!!.realNameNeed
        info.oContent = chargeInfo.orderBean!!.oContent
        info.orderId = chargeInfo.orderBean!!.orderId
        info.callbackUrl = chargeInfo.orderBean!!.callbackUrl
        info.userRegDate = chargeInfo.orderBean!!.userRegDate
        info.target = chargeInfo.orderBean!!.target

        QSCoreSdk.instance
            .charge(activity, info, object : ICallback {
                override fun onResult(code: Int, result: String) {
                    // The caller hears the result first. The payment report follows only for code
                    // 0 and uses the copied order fields.
                    callback.onResult(code, result)
                    Logger.i("onPay:begin start report")
                    if (code == 0) {
                        val res = GBCommonSDK.getService(IDataLinkService::class.java)
                            .onPay(
                                info.openId,
                                info.roleId,
                                info.cpOrderId,
                                info.amount,
                                info.productId,
                                info.productName,
                                info.productName
                            )
                        Logger.d("onPay info :" + info.toString())
                        Logger.i("onPay:${res}")
                    }
                    // 支付成功 支付回调正常回调后，调用上报支付接口回传相关支付订单信息
                }
            })
    }

    override fun addShortcut() {
    }

    override fun onDestroy(activity: Activity) {
    }

    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        sFloatLogoutCallback = callback
    }

    override fun openExitView(activity: Activity, callback: IImplCallback) {
    }

    /**
     * Always reports that there is no exit view, which matches openExitView doing nothing.
     */
    override fun hasExitView(activity: Activity): Boolean {
        return false
    }
}
