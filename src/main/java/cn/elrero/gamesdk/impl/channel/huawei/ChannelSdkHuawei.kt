/*
 * Bridges the game SDK's channel interfaces to Huawei Mobile Services: AGConnect is set up from a
 * bundled config file at application start, and the JOS client is started when the game's activity
 * initializes. On success the JOS client checks for an app update, shows the floating buoy and
 * reports code 0. Login launches the HMS sign-in activity and stores the caller's callback in
 * `loginCallback`. `onActivityResult` routes request code 8888 to player lookup, which reports the
 * player's token and id. It routes 9999 to `HwIapManager`, which also starts every charge. The
 * buoy is shown on each resume and hidden on each pause.
 */
package cn.elrero.gamesdk.impl.channel.huawei

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.utils.Logger

import com.huawei.agconnect.AGCRoutePolicy
import com.huawei.agconnect.AGConnectInstance
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.api.HuaweiMobileServicesUtil
import com.huawei.hms.common.ApiException
import com.huawei.hms.jos.AppParams
import com.huawei.hms.jos.JosApps
import com.huawei.hms.jos.games.Games
import com.huawei.hms.jos.games.player.Player
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.utils.ResourceLoaderUtil

import org.json.JSONObject

class ChannelSdkHuawei : IChannel, IApplication, ILifeCycle {

    override fun getChannelName(): String = "huawei"

    /**
     * A fixed literal reported as the channel version; nothing here reads it from the HMS
     * libraries.
     */
    override fun getChannelVersion(): String = "6.8.0.300"

    override fun attachBaseContext(application: Application, context: Context) = Unit

    override fun initApplication(application: Application) {
        // Registers the application with HMS before AGConnect is initialized in the same call.
        HuaweiMobileServicesUtil.setApplication(application)
        // Reads `agconnect-services.json` from the app's assets with the Singapore route policy.
        // `AssetManager.open` throws `IOException` if the file is absent, which aborts application
        // init.
        val builder =
            AGConnectOptionsBuilder()
                .setRoutePolicy(AGCRoutePolicy.SINGAPORE)
                .setInputStream(application.assets.open("agconnect-services.json"))
        AGConnectInstance.initialize(application, builder)
    }

    override fun initialize(
        activity: Activity,
        isLandscape: Boolean,
        callback: IImplCallback
    ) {
        // Hands the activity to `ResourceLoaderUtil` before the JOS init request is sent.
        ResourceLoaderUtil.setmContext(activity)
        invokeHmsInit(activity, callback)
    }

    /**
     * Results arrive asynchronously through the task listeners. `callback` is invoked only on
     * success. Every failure is only logged, except status 907135003, which restarts this method
     * with the same activity and callback.
     */
    private fun invokeHmsInit(activity: Activity, callback: IImplCallback) {
        JosApps.getJosAppsClient(activity)
            .init(AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME) {})
            .addOnSuccessListener {
                Logger.d("init success")
                // The update check runs only after init succeeds. `AppUpdateCallback` receives its
                // result.
                invokeAppUpdate(activity)
                Games.getBuoyClient(activity).showFloatWindow()
                callback.onResult(0, "初始化成功")
            }
            .addOnFailureListener { e ->
                Logger.e("init failed, ${e.message}")
                // A failure that is not an `ApiException`, or has a status code not listed below,
                // is only logged.
                if (e is ApiException) {
                    when (e.statusCode) {
                        7400,
                        7401 -> Logger.e("has reject the protocol")
                        7002 -> Logger.e("Network error")
                        907135003 -> {
                            // retry the initialization
                            Logger.e("init statusCode: ${e.statusCode}")
                            invokeHmsInit(activity, callback)
                        }
                    }
                }
            }
    }

    private fun invokeAppUpdate(activity: Activity) {
        JosApps.getAppUpdateClient(activity)
            .checkAppUpdate(activity, AppUpdateCallback(activity))
    }

    /**
     * Written by each `login` call, replacing any earlier callback. Read later by `getGamePlayer`
     * and by `onActivityResult`, so the result goes to the most recent caller.
     */
    private var loginCallback: IImplCallback? = null

    override fun login(activity: Activity, callback: IImplCallback) {
        // The callback is stored before the sign-in activity starts, because the result only comes
        // back through `onActivityResult`.
        loginCallback = callback
        val authService = AccountAuthManager.getService(activity, AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams())
        // the result is handled in onActivityResult with request code 8888
        activity.startActivityForResult(authService.signInIntent, 8888)
    }

    /**
     * Called only after a successful sign-in result. It reports through the stored
     * `loginCallback`, not a parameter.
     */
    private fun getGamePlayer(activity: Activity) {
        Games.getPlayersClient(activity).getGamePlayer(false)
            .addOnSuccessListener { player: Player ->
                Logger.d("getGamePlayer success")
                Logger.d("openId: ${player.openId}")
                // The result is a JSON string. For example, a token `t` and id `p` give
                // `{"access_token":"t","open_id":"p"}`.
                val jsonObject = JSONObject().apply {
                    put("access_token", player.accessToken)
                    put("open_id", player.openId)
                }
                loginCallback?.onResult(
                    0,
                    jsonObject.toString()
                )
            }
            .addOnFailureListener { e: Exception ->
                Logger.d("getGamePlayer failed, error: ${e.message}")
                // Status codes 7018 and 7400 produce no callback. Any other `ApiException` reports
                // -1. Other exception types are only logged.
                if (e is ApiException) {
                    when (e.statusCode) {
                        7018 -> Unit
                        7400 -> Unit
                        else -> {
                            loginCallback?.onResult(
                                -1,
                                "登录失败"
                            )
                        }
                    }
                }
            }
    }

    override fun addShortcut() = Unit

    override fun openExitView(activity: Activity, callback: IImplCallback) = Unit

    override fun hasExitView(activity: Activity): Boolean = false

    override fun logout(activity: Activity, callback: IImplCallback) {
        // Builds a fresh auth service with the same game parameters as `login`, then reports 0 or
        // -1 from the sign-out task.
        val authService = AccountAuthManager.getService(activity, AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams())
        authService.signOut().addOnSuccessListener {
            callback.onResult(0, "登出成功")
        }.addOnFailureListener {
            callback.onResult(-1, "登出失败")
        }
    }

    override fun charge(
        activity: Activity,
        chargeInfo: QSChargeInfo,
        callback: IImplCallback
    ) {
        // The purchase result is delivered later through request code 9999 in `onActivityResult`.
        HwIapManager.getInstance().startIap(activity, chargeInfo, callback)
    }

    override fun navigateToScene() = Unit

    override fun onStart(activity: Activity) = Unit

    override fun onResume(activity: Activity) {
        Games.getBuoyClient(activity).showFloatWindow()
    }

    override fun onPause(activity: Activity) {
        Games.getBuoyClient(activity).hideFloatWindow()
    }

    override fun onStop(activity: Activity) = Unit

    override fun onRestart(activity: Activity) = Unit

    override fun onDestroy(activity: Activity) = Unit

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int?,
        resultCode: Int?,
        data: Intent?
    ) {
        // A null `data` returns before either request code is handled, so no login or purchase
        // result is reported in that case.
        if (data == null) {
            return
        }
        when (requestCode) {
            // sign-in result
            8888 -> {
                val authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data)
                // A successful sign-in alone does not finish login. The player lookup supplies the
                // values sent to the caller.
                if (authAccountTask.isSuccessful) {
                    getGamePlayer(activity)
                } else {
                    Logger.e("SignIn failed, error: ${authAccountTask.exception.message}")
                    loginCallback?.onResult(
                        -1,
                        "登录失败"
                    )
                }
            }
            // purchase result
            9999 -> {
                HwIapManager.getInstance().onPurchaseResult(activity, data)
            }
        }
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) = Unit

}
