/*
 * Serves as the single entry point a game host calls for setup, account, payment and lifecycle
 * events, forwarding each to the analytics, login, charge, floating-window and customer-service
 * bridge managers. The expected order is initApplication at process start, then installConfig from
 * the game activity, then initialize and login. installConfig fills the lateinit loginConfig from
 * the init bean held by SdkBackgroundInfo and starts order polling, which onDestroy stops. Results
 * go back through ICallback.onResult(code, message), where the shown success paths use code 0. The
 * instance keeps loginConfig and the open exit dialog, and the companion object keeps callbacks
 * registered by the game.
 */
package cn.elrero.gamesdk.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.elrero.gamesdk.core.entity.ChargeOrder
import cn.elrero.gamesdk.core.entity.RoleInfo
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsManager
import cn.elrero.gamesdk.core.impl.charge.ChargeManager
import cn.elrero.gamesdk.core.impl.charge.PollingOrder
import cn.elrero.gamesdk.core.impl.floating.FloatManager
import cn.elrero.gamesdk.core.impl.floating.chat.ChatFloatManager
import cn.elrero.gamesdk.core.impl.floating.chat.qiyu.QiyuBridge
import cn.elrero.gamesdk.core.impl.login.LoginConfig
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.elrero.gamesdk.core.network.NetworkInitializer
import cn.elrero.gamesdk.core.network.SdkRequest
import cn.elrero.gamesdk.core.widget.dialog.AfterLoginNoticeDialog
import cn.elrero.gamesdk.core.widget.dialog.ExitDialog
import cn.elrero.gamesdk.core.widget.dialog.LoginNoticeDialog
import cn.yyxx.support.JsonUtils
import org.json.JSONObject

@Suppress("UNUSED_PARAMETER")
class QSCoreSdk private constructor() {
    /**
     * Assigned only in installConfig and read in login. Calling login before installConfig throws
     * UninitializedPropertyAccessException, even when the init bean already exists.
     */
    private lateinit var loginConfig: LoginConfig

    /**
     * Points to the exit dialog that is on screen, or is null. openExitView and both dialog
     * buttons clear it, so at most one dialog is tracked.
     */
    private var exitDialog: ExitDialog? = null

    fun onDestroy(activity: Activity) {
        /* 进行统计 */
        AnalyticsManager.instance.onDestroy(activity)

        /* 退出程序前停止轮询 */
        stopPollingOrder()
    }

    fun attachBaseContext(application: Application, context: Context) {

    }

    /**
     * QiyuBridge.invokeMethod takes a method name, an array of parameter types and an array of
     * arguments that must match it position by position.
     */
    fun initApplication(application: Application) {
        /*** 初始化网络相关 */
        NetworkInitializer.initNetwork(application)
        /*** 游戏统计集成SDK */
        AnalyticsManager.instance.onInitialize(application)
        QiyuBridge.getManager()
        QiyuBridge.invokeMethod(
            "qiYuConfig",
            arrayOf(Application::class.java),
            arrayOf(application)
        )
    }

    /**
     * Every initBean!! below throws NullPointerException if SdkBackgroundInfo has no init bean
     * yet. A malformed config string makes JSONObject throw only after analytics, the shake
     * listener and polling have already started.
     */
    fun installConfig(activity: Activity, config: String) {
        /* 进行统计 */
        AnalyticsManager.instance.onGameActivityCreate(activity)
        /* 检查本地图片资源 */
        checkLocalImageResource(activity)
        /** 设置摇一摇入口 */
        FloatManager.getInstance().registerShakeListener(activity)
        /* 启动轮询任务 */
        startPollingOrderJob(activity)

        /* 记录数据 */
        val extras = JSONObject(config)
        // The embed_taptap_login key is optional. For example, {"embed_taptap_login":true} sets
        // the flag, and when the key is absent the flag keeps LoginConfig's default.
        loginConfig = LoginConfig().apply {
            skin = SdkBackgroundInfo.getInstance().initBean!!.skin
            landscape = SdkBackgroundInfo.getInstance().isLandscape
            customerServiceUrl = SdkBackgroundInfo.getInstance().initBean!!.customerServiceUrl
            userAgreementUrl = SdkBackgroundInfo.getInstance().initBean!!.userAgreementUrl
            forgetPasswordUrl = SdkBackgroundInfo.getInstance().initBean!!.forgetPasswordUrl
            oneKeyLogin = SdkBackgroundInfo.getInstance().initBean!!.oneKeyLogin
            accountRegOn = SdkBackgroundInfo.getInstance().initBean!!.isAccountRegOn
            hideLoginAgreement = SdkBackgroundInfo.getInstance().initBean!!.hideLoginAgreement
            if (JsonUtils.hasJsonKey(extras, KEY_EMBED_TAPTAP_LOGIN)) {
                embedTaptapLogin = extras.getBoolean(KEY_EMBED_TAPTAP_LOGIN)
            }
        }
    }

    fun initialize(activity: Activity, callback: ICallback) {
        /* 记录参数 */
        SdkDrive.setParams("sub_channel", AnalyticsManager.instance.channelId)
        // Success is reported synchronously before the bridge's initSdk call, so the result does
        // not depend on that call.
        callback.onResult(0, "初始化成功")

        QiyuBridge.invokeMethod(
            "initSdk",
            arrayOf(),
            arrayOf()
        )
    }

    fun login(activity: Activity, callback: ICallback) {
        // A null init bean means loginConfig was never built from it, so the callback gets -1 and
        // LoginManager is never reached.
        if (SdkBackgroundInfo.getInstance().initBean == null) {
            callback.onResult(-1, "登录失败，SDK还未初始化")
            return
        }
        val manager = LoginManager.getInstance()
        manager.login(activity, loginConfig) { code: Int, data: String ->
            if (code == 0) {
                /***** 以下统计注册、登录 */
                /** 新注册 */
                val loginInfo = SdkLoginInfo.getInstance()
                // When registerFlag equals 1, the register event is sent before the login event
                // for the same user id.
                if (loginInfo.registerFlag == 1) {
                    AnalyticsManager.instance.onRegister(activity, loginInfo.userId)
                }
                AnalyticsManager.instance.onLogin(activity, loginInfo.userId)
                /** 登录公告 */
                if (!TextUtils.isEmpty(loginInfo.loginNotice)) {
                    // If both notice texts are non-empty, both dialogs are created and shown one
                    // after the other.
                    LoginNoticeDialog(activity, loginInfo.loginNotice).show()
                }
                if (!TextUtils.isEmpty(loginInfo.afterLoginNotice)) {
                    AfterLoginNoticeDialog(
                        activity,
                        loginInfo.afterLoginNotice
                    ).show()
                }

                // 显示浮窗
                FloatManager.getInstance().showFloat(activity)
            }
            // Runs for every code, so failures pass straight through while success reaches the
            // game only after analytics, notices and the float are handled.
            callback.onResult(code, data)
        }
    }

    // 切换账号
    fun logout(activity: Activity, callback: ICallback) {
        // Cleanup happens only on code 0. The float is hidden and the login info cleared before
        // analytics records the logout and the chat and bridge user are reset.
        LoginManager.getInstance().logout(activity) { code, data ->
            if (code == 0) {
                // 隐藏浮窗
                FloatManager.getInstance().dismiss()
                SdkLoginInfo.getInstance().clearInfo()
                // 退出统计
                AnalyticsManager.instance.onLogout(activity)
                // 清空聊天记录
                ChatFloatManager.getInstance().clearChat()
                // 清空用户信息
                QiyuBridge.invokeMethod("logout", arrayOf(), arrayOf())
            }
            callback.onResult(code, data)
        }
    }

    fun roleCreate(activity: Activity, roleInfo: RoleInfo, callback: ICallback) {
        AnalyticsManager.instance.onRoleCreate(activity, roleInfo)
    }

    fun roleLauncher(activity: Activity, roleInfo: RoleInfo, callback: ICallback) {
        AnalyticsManager.instance.onRoleLauncher(activity, roleInfo)

        // 登录真实用户信息
        QiyuBridge.invokeMethod(
            "setUserInfo",
            arrayOf(Activity::class.java, String::class.java, String::class.java),
            arrayOf(activity, SdkLoginInfo.getInstance().userId, roleInfo.roleId)
        )
    }

    fun roleUpgrade(activity: Activity, roleInfo: RoleInfo, callback: ICallback) {
        AnalyticsManager.instance.onRoleUpgrade(activity, roleInfo)
    }

    fun openExitView(activity: Activity, callback: ICallback) {
        val initBean = SdkBackgroundInfo.getInstance().initBean
        // Falls back to skin 8 when no init bean exists, so the exit dialog can open before
        // initialization, unlike login and charge.
        val skin = if (initBean == null) 8 else initBean.skin
        // Dismissing the earlier dialog first keeps a repeated call from leaving an untracked
        // dialog on screen.
        if (exitDialog != null) {
            exitDialog?.dismiss()
            exitDialog = null
        }
        exitDialog = ExitDialog(activity, skin)
        exitDialog?.let {
            /* 退出游戏 */
            it.btnExit.setOnClickListener(object : View.OnClickListener {
                /** 最近一次点击的时间，用于屏蔽重复点击 */
                private var lastClickTime: Long = 0

                /** 点击的间隔，在该时间间隔内的点击视为无效，单位ms */
                private val interval = 1000L

                // Debounce rule: lastClickTime starts at 0, so the first click always passes. A
                // second click 500 ms later fails because 500 > 1000 is false, while a click 1001
                // ms after the first passes.
                override fun onClick(view: View) {
                    val currentClickTime = System.currentTimeMillis()
                    if (currentClickTime - lastClickTime > interval) {
                        lastClickTime = currentClickTime
                        /* 执行操作 */
                        shutdownApp(callback)
                    }
                }

                // Clearing exitDialog here lets the next openExitView build a fresh dialog.
                private fun shutdownApp(callback: ICallback) {
                    exitDialog?.dismiss()
                    exitDialog = null
                    callback.onResult(0, "退出游戏")
                }
            })
            /* 继续游戏 */
            it.btnCancel.setOnClickListener(object : View.OnClickListener {
                private var lastClickTime: Long = 0

                override fun onClick(view: View) {
                    val currentClickTime = System.currentTimeMillis()
                    // Uses the same 1000 ms window inline, with a timer separate from the exit
                    // button's.
                    if (currentClickTime - lastClickTime > 1000L) {
                        lastClickTime = currentClickTime
                        // 执行操作
                        exitDialog?.dismiss()
                        exitDialog = null
                        callback.onResult(0, "继续游戏")
                    }
                }
            })
            it.show()
        }
    }

    /**
     * Throws NullPointerException if the init bean is null. The charge result code and string are
     * passed to the game unchanged.
     */
    fun charge(activity: Activity, chargeInfo: ChargeInfo, callback: ICallback) {
        ChargeManager.getInstance().startCharge(
            activity,
            chargeInfo.oContent,
            SdkBackgroundInfo.getInstance().initBean!!.webLoadingUrl
        ) { code: Int, result: String ->
            callback.onResult(code, result)
        }
    }

    /**
     * Malformed JSON throws. A missing event becomes -1 and is ignored, so only event 1 starts
     * polling.
     */
    fun onEventCheck(context: Context, data: String) {
        val extras = JSONObject(data)
        val event = if (JsonUtils.hasJsonKey(
                extras,
                "event"
            )
        ) extras.getInt("event") else -1
        if (event == 1) {
            val eventInfo = if (JsonUtils.hasJsonKey(
                    extras,
                    "event_info"
                )
            ) extras.getString("event_info") else ""
            // When event_info is missing, an empty string goes to ChargeOrder.parse.
            val chargeOrder = ChargeOrder.parse(eventInfo)
            val pollingOrder = PollingOrder.getInstance()
            // The polling result is discarded. The game learns nothing through this method.
            pollingOrder.pollOrder(context, chargeOrder) { _, _ -> }
        }
    }

    fun onStart(activity: Activity) {
    }

    /**
     * Pairs with onPause, so the float is shown only while the game activity is in the foreground.
     */
    fun onResume(activity: Activity) {
        // 显示浮窗
        FloatManager.getInstance().showFloat(activity)
        // 进行统计
        AnalyticsManager.instance.onResume(activity)
    }

    fun onPause(activity: Activity) {
        // 隐藏浮窗
        FloatManager.getInstance().dismiss()
        // 进行统计
        AnalyticsManager.instance.onPause(activity)
    }

    fun onStop(activity: Activity) {
    }

    fun onRestart(activity: Activity) {
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {
    }

    fun onActivityResult(
        activity: Activity,
        requestCode: Int?,
        resultCode: Int?,
        data: Intent?
    ) {
        // requestCode and resultCode stay nullable and are forwarded without a default.
        ChatFloatManager.getInstance().handleActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    fun onRequestAgreement(isGranted: Boolean) {
        AnalyticsManager.instance.onRequestAgreement(isGranted)
    }

    fun registerFloatLogoutCallback(activity: Activity, callback: ICallback) {
        // Stored in the companion object, so it outlives this call. Each registration replaces the
        // previous callback.
        sFloatLogoutCallback = callback
    }

    /*================================================== 功能相关  ==================================================*/

    /**
     * 检查本地图片资源
     */
    private fun checkLocalImageResource(activity: Activity) {
        // Only non-empty URLs are preloaded. The log line is written whatever code the loader
        // reports.
        if (!TextUtils.isEmpty(SdkBackgroundInfo.getInstance().initBean!!.floatIconUrl)) {
            SdkRequest.getInstance().loadImage(
                activity,
                SdkBackgroundInfo.getInstance().initBean!!.floatIconUrl,
            ) { _: Int, _: String ->
                Logger.d("浮窗icon资源初始化成功")
            }
        }
        if (!TextUtils.isEmpty(SdkBackgroundInfo.getInstance().initBean!!.webLoadingUrl)) {
            SdkRequest.getInstance().loadImage(
                activity,
                SdkBackgroundInfo.getInstance().initBean!!.webLoadingUrl
            ) { _: Int, _: String -> }
        }
    }

    /**
     * 启动订单轮询任务
     */
    private fun startPollingOrderJob(activity: Context) {
        /* 初始化轮询任务 */
        val pollingOrder = PollingOrder.getInstance()
        // The same polling instance is stopped in onDestroy through stopPollingOrder.
        pollingOrder.startPolling(activity) { _, _ -> }
    }

    /**
     * 停止订单轮询
     */
    private fun stopPollingOrder() {
        PollingOrder.getInstance().stop()
    }

    companion object {
        private const val KEY_EMBED_TAPTAP_LOGIN: String = "embed_taptap_login"

        /*** 浮窗账号注销回调 */
        internal var sFloatLogoutCallback: ICallback? = null

        /*** 游戏注册的SDK结果回调（自定义内容、福利信息） */
        internal var sdkRegisterCallback: ICallback? = null

        /**
         * The holder object is initialized on first access of instance, which gives lazy,
         * once-only creation through JVM class initialization.
         */
        @JvmStatic
        val instance: QSCoreSdk
            get() = InstanceHolder.sdk

        private object InstanceHolder {
            val sdk = QSCoreSdk()
        }
    }
}
