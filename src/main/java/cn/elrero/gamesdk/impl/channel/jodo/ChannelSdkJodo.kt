/*
 * Bridges the game SDK's channel interfaces to the Superera SDK and its UI managers. The guide
 * page from `initWelcomeActivity` must succeed before `initialize` runs, and `hasShowGuidPageView`
 * carries that result between the two calls. Login and payment open Superera's own views and
 * report through callback wrapper classes. Each lifecycle call that `ILifeCycle` delivers here is
 * passed to `SupereraSDKCore`.
 */
package cn.elrero.gamesdk.impl.channel.jodo

import android.app.Activity
import android.content.Intent

import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.internal.IWelcome
import cn.yyxx.support.AppUtils

import com.superera.core.SupereraSDKCore
import com.superera.core.info.SupereraSDKConfiguration
import com.superera.sdk.purchase.SupereraSDKPaymentInfo
import com.superera.sdk.purchase.SupereraSDKPaymentManager
import com.ui.core.CommonListener
import com.ui.core.login.SupereraSDKUILoginManager
import com.ui.core.realname.SupereraSDKUIRealNameManager

class ChannelSdkJodo : IChannel, ILifeCycle, IWelcome, IFloatLogout {

    override fun getChannelName(): String = "jodo"

    override fun getChannelVersion(): String = "1.1.8"

    /**
     * Stays false until the guide page listener reports success, and returns to false on a later
     * failure.
     */
    private var hasShowGuidPageView = false

    override fun initWelcomeActivity(activity: Activity, callback: IImplCallback) {
        SupereraSDKUIRealNameManager
            .getInstance()
            .showGuidPageView(
                activity,
                object : CommonListener<Any, Any> {
                    override fun success(unused: Any?) {
                        hasShowGuidPageView = true
                        callback.onResult(0, "引导页展示成功")
                    }

                    override fun failed(unused: Any?) {
                        hasShowGuidPageView = false
                        callback.onResult(-1, "引导页展示失败")
                    }

                }
            )
    }

    override fun initialize(
        activity: Activity,
        isLandscape: Boolean,
        callback: IImplCallback
    ) {
        // Without the guide page init fails here, and the SDK is not initialised.
        if (!hasShowGuidPageView) {
            callback.onResult(-1, "sdk隐私页面展示失败")
            return
        }
        // Configures the SDK with the app's version name. `InitializeCallback` carries the
        // activity and the caller's callback to receive the init result.
        SupereraSDKCore
            .getInstance()
            .SDKInit(
                activity,
                SupereraSDKConfiguration(AppUtils.getVersionName(activity)),
                InitializeCallback(activity, callback)
            )
    }

    override fun login(activity: Activity, callback: IImplCallback) {
        SupereraSDKUILoginManager
            .getInstance()
            .showCommonLoginView(activity, LoginCallback(callback, this))
    }

    override fun logout(activity: Activity, callback: IImplCallback) {
        // Reports success at once without calling into the Superera SDK.
        callback.onResult(0, "账号退出成功")
    }


    override fun addShortcut() = Unit

    /**
     * Internal so that other classes in the module can reach it. Each registration replaces the
     * previous callback.
     */
    internal var floatLogoutCallback: IImplCallback? = null

    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        floatLogoutCallback = callback
    }

    override fun openExitView(activity: Activity, callback: IImplCallback) = Unit

    override fun hasExitView(activity: Activity): Boolean = false

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // `orderBean` must be non-null, or `!!` throws before payment starts. The currency is
        // always "CNY". The extra field is the order id with a prefix, so order `A1` gives
        // `callback_info_A1`.
        val paymentInfo: SupereraSDKPaymentInfo =
            SupereraSDKPaymentInfo(
                chargeInfo.productId,
                chargeInfo.orderBean!!.orderId,
                chargeInfo.amount,
                "CNY",
                chargeInfo.roleName,
                chargeInfo.roleId,
                chargeInfo.serverNo,
                chargeInfo.serverName,
                "callback_info_" + chargeInfo.orderBean!!.orderId,
                0
            )
        SupereraSDKPaymentManager.getInstance()
            .startPayment(activity, paymentInfo, ChargeCallback(callback))
    }

    override fun navigateToScene() = Unit

    override fun onDestroy(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityDestroy(activity)
    }

    override fun onStart(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityStart(activity)
    }

    override fun onResume(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityResume(activity)
    }

    override fun onRestart(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityRestart(activity)
    }

    override fun onPause(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityPause(activity)
    }

    override fun onStop(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityStop(activity)
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int?,
        resultCode: Int?,
        data: Intent?
    ) {
        // Both codes must be non-null, or `!!` throws. Unlike the Huawei channel, a null `data` is
        // forwarded rather than skipped.
        SupereraSDKCore.getInstance()
            .onActivityResult(activity, requestCode!!, resultCode!!, data)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        SupereraSDKCore.getInstance().onActivityNewIntent(activity, intent)
    }

}
