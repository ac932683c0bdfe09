/*
 * Connects a game to a channel layer that it reaches through ReflectBridge, and wraps those calls
 * with this SDK's own server requests and consent handling. attachBaseContext and initApplication
 * run first: they set the channel id and logging, and restore saved consent. Then
 * showAgreementDialog and initChannel settle consent and start the device-id lookup. initialize
 * waits up to about five seconds for that lookup, initializes the channel, then requests server
 * init, whose InitBean drives the periodic jobs. Role reports set loggedIn, which gates charge and
 * starts the heartbeat, while logout callbacks clear it.
 */
package cn.elrero.gamesdk.base.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.entity.ChannelId
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.ShareInfo
import cn.elrero.gamesdk.base.entity.bean.InitBean
import cn.elrero.gamesdk.base.entity.bean.MiniGameOrderBean
import cn.elrero.gamesdk.base.entity.bean.OrderBean
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.msa.MsaDeviceIdsHandler
import cn.elrero.gamesdk.base.network.ApiRequester
import cn.elrero.gamesdk.base.network.ApiUrls
import cn.elrero.gamesdk.base.share.ShareProxy
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.elrero.gamesdk.base.widget.dialog.AgreementDialog
import cn.elrero.gamesdk.base.widget.dialog.BaseScaleLoadingDialog
import cn.elrero.gamesdk.base.widget.dialog.FullScreenCommDialog
import cn.elrero.gamesdk.base.widget.dialog.HeartBeatDialog
import cn.yyxx.support.DensityUtils
import cn.yyxx.support.ResUtils
import cn.yyxx.support.hawkeye.LogUtils
import cn.yyxx.support.hawkeye.OwnDebugUtils
import cn.yyxx.support.permission.IPermissionCallback
import cn.yyxx.support.permission.Permission
import cn.yyxx.support.permission.PermissionKit
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

class QSGameSdkImpl(context: Context) {

    /**
     * Held weakly so the long-running heartbeat and event-check jobs do not keep the context
     * alive; each tick reads it again and skips its request once the context is gone.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)
    /**
     * Assigned only in attachBaseContext, so the channel-specific branches in initChannel,
     * initialize, login and charge rely on attachBaseContext having run first.
     */
    private var channelId: String = "";
    /**
     * The running online-heartbeat job, if any; cancelRoleHeartBeatJob clears it back to null.
     */
    private var roleHeartBeatJob: Job? = null

    /**
     * Counts the one-second waits in initialize; the fifth increment forces idsReady to true.
     */
    private val waitCount: AtomicInteger = AtomicInteger(0)
    /**
     * Set once the device-id lookup reports back, when consent is missing, or when the wait in
     * initialize gives up; compareAndSet only ever moves it from false to true.
     */
    private val idsReady: AtomicBoolean = AtomicBoolean(false)

    /**
     * The periodic event-check job started after a successful server init; onDestroy cancels it.
     */
    private var eventCheckJob: Job? = null

    /**
     * True only after the latest roleCreate or roleLauncher report returned code 0; charge refuses
     * to run while false, and both logout paths reset it.
     */
    private var loggedIn: Boolean = false

    /**
     * The is_open_privacy value from the last privacy fetch; any value of zero or below means no
     * dialog was needed.
     */
    internal var privacyOpen: Int = 0

    /**
     * Restored from the agreement store in initApplication and read by initChannel and initialize,
     * so that restore must happen before either runs.
     */
    internal var agreementGranted: Boolean = false

    /**
     * Stored by registerAuthExitCallback with internal visibility so other code in the module can
     * invoke it.
     */
    internal var authExitCallback: ((Int, String) -> Unit)? = null

    private var loadingDialog: BaseScaleLoadingDialog? = null

    internal var heartBeatDialog: HeartBeatDialog? = null

    /**
     * Loads the channel from the id in the context's params; the channelId field itself is not
     * assigned here.
     */
    init {
        val qsChannelId = ParamsUtils.getQSChannelId(context)
        ReflectBridge.loadChannel(qsChannelId)
    }

    /**
     * Any earlier dialog is dismissed first, so at most one loading dialog is held at a time.
     */
    private fun showLoadingDialog(context: Context) {
        dismissLoadingDialog()
        loadingDialog = BaseScaleLoadingDialog(context, "")
        loadingDialog!!.show()
    }

    /**
     * Does nothing when no dialog is showing, so every response path can call it unconditionally.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    fun addShortcut() {
        Logger.i("QSGameSdk addShortcut ...")
        ReflectBridge.call("addShortcut", arrayOf(), arrayOf())
    }

    /**
     * Forwards the new intent unchanged; intent may be null.
     */
    fun onNewIntent(activity: Activity, intent: Intent?) {
        Logger.i("QSGameSdk onNewIntent ...")
        ReflectBridge.call("onNewIntent", arrayOf(Activity::class.java, Intent::class.java), arrayOf(activity, intent))
    }

    /**
     * The result codes are 2 when consent was already given, the server's privacy flag (zero or
     * below) when no dialog is needed, and 0 when the fetch fails. When the dialog is shown, the
     * cancel and confirm click handlers deliver the result.
     */
    fun showAgreementDialog(activity: Activity, callback: ICallback) {
        Logger.i("QSGameSdk callAgreementDialog ...")
        // Code 2 marks "already granted" and is returned without a network call; the stored
        // consent still reaches the channel.
        if (agreementGranted) {
            notifyRequestAgreement()
            callback.onResult(2, "用户已同意过协议")
            return
        }
        ApiRequester.instance
            .fetchPrivacy(activity, object : IRequestCallback {
                override fun onResponse(resultInfo: ResultInfo) {
                    // Success needs both code 0 and non-empty data; anything else falls through to
                    // the else branch below.
                    if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                        val result = resultInfo.data
                        val jObj = JSONObject(result)
                        privacyOpen = jObj.optInt("is_open_privacy")
                        // getString throws JSONException when content is missing, and nothing here
                        // catches it.
                        val content = jObj.getString("content")
                        // Example: is_open_privacy 0 means consent is saved as true, the channel
                        // is told, and the callback gets code 0 without any dialog.
                        if (privacyOpen <= 0) {
                            agreementGranted = true;
                            MMKVUtils.getInstance().getAgreementKV().encode("status", agreementGranted);
                            notifyRequestAgreement();
                            callback.onResult(privacyOpen, "用户已同意过协议")
                            return
                        }
                        // Both buttons get handlers that hold this instance, the activity, the
                        // callback and the dialog, along with the value 1000.
                        val dialog = AgreementDialog(activity, content)
                        dialog.btnCancel.setOnClickListener(
                            AgreementCancelClick(dialog.btnCancel, 1000, this@QSGameSdkImpl, activity, callback, dialog))
                        dialog.btnConfirm.setOnClickListener(
                            AgreementConfirmClick(
                                dialog.btnConfirm,
                                1000,
                                this@QSGameSdkImpl,
                                activity,
                                callback,
                                dialog
                            ))
                        dialog.show()
                    } else {
                        // When the fetch fails or returns empty data, consent is treated as given
                        // and saved, with privacyOpen reset to 0.
                        agreementGranted = true
                        privacyOpen = 0
                        MMKVUtils.getInstance().getAgreementKV().encode("status", agreementGranted)
                        callback.onResult(0, "用户已同意过协议")
                    }
                }
            })
    }

    /**
     * Builds a show_privacy event with is_granted encoded as 1 or 0. The response is only logged,
     * and JSON errors are printed rather than thrown.
     */
    internal fun reportPrivacy(context: Context, isOpenPrivacy: Int, isGranted: Boolean) {
        try {
            val jObj = JSONObject()
            jObj.put("is_open_privacy", isOpenPrivacy)
            jObj.put("is_granted", if (isGranted) 1 else 0)
            ApiRequester.instance.reportEvent(
                context,
                "show_privacy",
                jObj,
                isGranted,
                object : IRequestCallback {
                    override fun onResponse(resultInfo: ResultInfo) {
                        Logger.d(resultInfo.toString())
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the current agreementGranted value, so any assignment must happen before this call
     * for the channel to see it. The type given is primitive boolean.
     */
    internal fun notifyRequestAgreement() {
        ReflectBridge.call(
            "onRequestAgreement",
            arrayOf(Boolean::class.java),
            arrayOf<Any?>(agreementGranted)
        )
    }

    /**
     * Without consent, idsReady is set at once so initialize skips its wait. Only the JODO channel
     * runs a welcome activity; every other channel gets code 0 immediately.
     */
    fun initChannel(activity: Activity, callback: (code: Int, message: String) -> Unit) {
        if (agreementGranted) {
            MsaDeviceIdsHandler().getOaid(activity) { code: Int, msg: String?, ids: MutableMap<*, *>? ->
                onMsaAttach(code, msg, ids)
            }
        }else {
            idsReady.compareAndSet(false, true)
        }

        if (channelId == ChannelId.JODO) {
            ReflectBridge.call(
                "initWelcomeActivity",
                arrayOf(Activity::class.java, IImplCallback::class.java),
                arrayOf(activity, object : IImplCallback {
                    override fun onResult(code: Int, result: String) {
                        // The welcome activity's result replaces the consent flag: code 0 means
                        // granted, and any other code means not granted.
                        agreementGranted = code == 0
                        callback(code, result)
                    }
                })
            )
        } else {
            callback(0, "渠道未实现")
        }
    }

    /**
     * Marks ids as ready whatever code the lookup reports, so a failed lookup also ends the wait
     * in initialize.
     */
    private fun onMsaAttach(code: Int, msg: String?, ids: MutableMap<*, *>?) {
        Logger.d("msa sdk attach , code : $code , msg : $msg")
        idsReady.compareAndSet(false, true)
    }

    /**
     * Must follow initChannel, whose device-id lookup sets idsReady. The native drive receives the
     * consent flag as it stands at this point.
     */
    fun initialize(activity: Activity, isLandscape: Boolean, callback: (Int, String) -> Unit) {
        Logger.d("QSGameSdk initialize ...")

        SdkBackgroundInfo.getInstance().isLandscape = isLandscape

        SdkDrive.initNativeDrive(activity, agreementGranted)
        // 渠道11不等待设备标识，直接初始化
        if (channelId == ChannelId.CLOUD_DOUYIN) {
            initializeSdk(activity, isLandscape, callback)
            return
        }

        // Example: if the lookup has already finished, initializeSdk runs right away on the
        // caller's thread.
        if (idsReady.get()) {
            Logger.i("读取到ids，开始初始化")
            initializeSdk(activity, isLandscape, callback)
        } else {
            Logger.e("还未读取到ids，将延迟初始化")
            // Polls once a second. Because flowOn(Main) applies to everything above it, both this
            // loop and onCompletion run on the main thread, and only the collector is launched in
            // the IO scope. So initializeSdk runs on the main thread after at most about five
            // waits.
            flow<Unit> {
                while (!idsReady.get()) {
                    Logger.d("还未读取到ids，延迟1s初始化")
                    delay(1000)
                    waitCount.getAndIncrement()
                    // Example: with no answer, waitCount goes from 1 to 5, the fifth pass forces
                    // idsReady to true, and the loop exits.
                    if (waitCount.get() >= 5) {
                        idsReady.compareAndSet(false, true);
                    }
                }
            }.onCompletion {
                // The log reports whether an OAID was obtained. Initialization goes ahead either
                // way.
                Logger.e(if (TextUtils.isEmpty(MsaDeviceIdsHandler.getOaid())) "读取到ids失败，共延迟" + waitCount + "s初始化接口，将进行初始化..." else "读取到ids，共延迟" + waitCount + "s初始化接口，将进行初始化...")
                initializeSdk(activity, isLandscape, callback)
            }.flowOn(Dispatchers.Main).launchIn(CoroutineScope(Dispatchers.IO))
        }
    }

    private fun initializeSdk(activity: Activity, isLandscape: Boolean, callback: (Int, String) -> Unit) {
        // The OAID may be empty when the wait timed out; it is passed on as is.
        SdkDrive.setParams("oaid", MsaDeviceIdsHandler.getOaid())
        val resolution = DensityUtils.getResolutionByFullScreen(activity)
        SdkDrive.setParams("resolution", resolution)
        //初始化渠道SDK
        ReflectBridge.call(
            "initialize",
            arrayOf(Activity::class.java, Boolean::class.java, IImplCallback::class.java),
            arrayOf<Any?>(activity, isLandscape, object : IImplCallback {
                override fun onResult(code: Int, result: String) {
                    // Server init is requested only after the channel reports success; channel
                    // failure ends with -1 and no server call.
                    if (code == 0) {
                        //渠道SDK初始化成功
                        requestInit(activity, callback)
                    } else {
                        //渠道SDK初始化失败
                        callback(-1, "初始化失败")
                    }
                }
            })
        )
    }

    /**
     * MMKV must be initialized before the agreement store is read. A missing status key defaults
     * to false.
     */
    fun initApplication(application: Application) {
        Logger.i("QSGameSdk initApplication ...")
        MMKVUtils.getInstance().init(application)
        agreementGranted = MMKVUtils.getInstance().getAgreementKV().getBoolean("status", false)
        Logger.d("isGrantedAgreement: $agreementGranted")
        ReflectBridge.call(
            "initApplication",
            arrayOf(Application::class.java),
            arrayOf(application)
        )
    }

    fun attachBaseContext(application: Application, context: Context) {
        // The debug switch is read from qs_cfg.properties and applied to LogUtils before the
        // logger is initialized.
        val own = OwnDebugUtils.isOwnDebug(
            context, "qs_cfg.properties",
            "qs_game", "QS_OWN_DEBUG"
        )
        LogUtils.DEBUG = own
        Logger.initZap(application)
        Logger.i("QSGameSdk attachBaseContext ...")
        // The channel id is fixed here, before any channel-specific branch can run.
        channelId = ParamsUtils.getQSChannelId(application)
        ApiUrls.init(application)
        ReflectBridge.call(
            "attachBaseContext",
            arrayOf(Application::class.java, Context::class.java),
            arrayOf<Any>(application, context)
        )
    }

    /**
     * The dialog style is looked up by name at runtime through ResUtils.
     */
    fun showFullScreenDialog(context: Context, url: String, callback: ICallback) {
        FullScreenCommDialog(
            context,
            url,
            callback,
            ResUtils.getResId(context, "qs_base_style_dialog", "style")
        ).show()
    }

    /**
     * Both timer jobs stop before the channel sees onDestroy, so no report is started after that.
     */
    fun onDestroy(activity: Activity) {
        Logger.i("QSGameSdk onDestroy ...")
        cancelRoleHeartBeatJob()
        cancelEventCheckJob()
        ReflectBridge.call("onDestroy", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun openExitView(activity: Activity, callback: ICallback) {
        Logger.i("QSGameSdk openExitView ...")
        ReflectBridge.call(
            "openExitView",
            arrayOf(Activity::class.java, IImplCallback::class.java),
            arrayOf(activity, object : IImplCallback {
                override fun onResult(code: Int, result: String) {
                    callback.onResult(code, result)
                }
            })
        )
    }

    /**
     * Returns whatever the channel returns, cast to Boolean?. A null result stays null, and a
     * non-Boolean result makes the cast throw.
     */
    fun hasExitView(activity: Activity): Boolean? {
        Logger.i("QSGameSdk hasExitView ...")
        return ReflectBridge.callForResult(
            "hasExitView",
            arrayOf(Activity::class.java),
            arrayOf(activity)
        ) as Boolean?
    }

    /**
     * Reports with type "1". The channel call below runs right after the request is issued and
     * does not depend on its result, while loggedIn follows the report's code.
     */
    fun roleCreate(activity: Activity, roleInfo: QSRoleInfo, callback: (code: Int, message: String) -> Unit) {
        Logger.i("QSGameSdk roleCreate ...")
        ApiRequester.instance.reportRole(activity, roleInfo,
            "1", object : IRequestCallback {
                override fun onResponse(resultInfo: ResultInfo) {
                    loggedIn = resultInfo.code == 0
                    if (resultInfo.code == 0) {
                        callback(0, "角色信息上报成功")
                    } else {
                        callback(-1, "角色信息上报失败")
                    }
                }
            })
        ReflectBridge.call(
            "roleCreate",
            arrayOf(Activity::class.java, QSRoleInfo::class.java),
            arrayOf(activity, roleInfo)
        )
    }

    /**
     * Reports with type "2" and starts the heartbeat from the response, even when the report
     * failed.
     */
    fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo, callback: (code: Int, message: String) -> Unit) {
        Logger.i("QSGameSdk roleLauncher ...")
        ApiRequester.instance
            .reportRole(activity, roleInfo, "2", object : IRequestCallback {
                override fun onResponse(resultInfo: ResultInfo) {
                    loggedIn = resultInfo.code == 0
                    startRoleHeartBeatJob(roleInfo)
                    if (resultInfo.code == 0) {
                        callback(0, "角色信息上报成功");
                    } else {
                        callback(-1, "角色信息上报失败");
                    }
                }
            });
        ReflectBridge.call(
            "roleLauncher",
            arrayOf<Class<*>>(Activity::class.java, QSRoleInfo::class.java),
            arrayOf<Any?>(activity, roleInfo)
        )
    }

    /**
     * Does nothing until a server init has stored an InitBean, or when onlineReportInterval is
     * zero or below.
     */
    private fun startRoleHeartBeatJob(roleInfo: QSRoleInfo) {
        var initBean = SdkBackgroundInfo.getInstance().initBean ?: return
        if (initBean.onlineReportInterval <= 0)
            return

        // A later role launch replaces the running heartbeat, so only the last role reports.
        cancelRoleHeartBeatJob()
        // The timing comes from roleHeartBeatFlow. Each emission reports this role online, and
        // flowOn(Main) makes that run on the main thread.
        roleHeartBeatJob = flow(roleHeartBeatFlow(initBean))
            .onEach{
                // A collected context skips this tick, but the job keeps running until it is
                // cancelled.
                val context = contextRef.get()
                if (context != null) {
                    ApiRequester.instance.reportRoleOnline(
                        context,
                        roleInfo,
                        RoleHeartBeatCallback(this, context)
                    )
                }
            }.flowOn(Dispatchers.Main)
            .launchIn(CoroutineScope(Dispatchers.IO))
    }

    /**
     * Needs the InitBean from requestInit, so it is called only after that bean is stored. An
     * eventCheckInterval of zero or below disables it.
     */
    private fun startEventCheckJob() {
        var initBean = SdkBackgroundInfo.getInstance().initBean ?: return
        if (initBean.eventCheckInterval <= 0)
            return

        // There is no flowOn here, so each check runs on the IO scope's threads.
        eventCheckJob =
            flow(eventCheckFlow(initBean)).onEach {
                val context = contextRef.get()
                if (context != null) {
                    ApiRequester.instance.checkEvent(context, EventCheckCallback(context))
                }
            }.launchIn(CoroutineScope(Dispatchers.IO))
    }

    /**
     * Returns the job that was cancelled, or null if none was running. Clearing the field lets the
     * next start create a fresh job.
     */
    internal fun cancelRoleHeartBeatJob(): Job? {
        val job = roleHeartBeatJob
        if (job != null) {
            if (!job.isCancelled) {
                job.cancel()
            }
            roleHeartBeatJob = null
        }
        return job
    }

    private fun cancelEventCheckJob(): Job? {
        val job = eventCheckJob
        if (job != null) {
            if (!job.isCancelled) {
                job.cancel()
            }
            eventCheckJob = null
        }
        return job
    }

    /**
     * The same callback is both stored in authExitCallback and wrapped for the channel.
     */
    fun registerAuthExitCallback(activity: Activity, callback: (code: Int, message: String) -> Unit) {
        Logger.i("QSGameSdk registerAuthExitCallback ...")
        authExitCallback = callback
        ReflectBridge.call(
            "registerAuthExitCallback",
            arrayOf(Activity::class.java, IImplCallback::class.java),
            arrayOf<Any?>(activity, object : IImplCallback {
                override fun onResult(code: Int, result: String) {
                    callback(code, result)
                }
            })
        )
    }

    fun shareToSdk(activity: Activity, shareSdkInfo: ShareInfo, callback: ICallback) {
        Logger.i("QSGameSdk shareToSdk ...")
        ShareProxy.getInstance().shareToSdk(activity, shareSdkInfo, callback);
    }

    fun navigateToScene() {
        Logger.i("QSGameSdk navigateToScene ...")
        ReflectBridge.call("navigateToScene", arrayOf<Class<*>>(), arrayOf<Any?>())
    }

    fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) {
        Logger.i("QSGameSdk onActivityResult ...")
        // The codes use Int::class.javaObjectType, the boxed Integer type, because requestCode and
        // resultCode may be null.
        ReflectBridge.call(
            "onActivityResult",
            arrayOf(Activity::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Intent::class.java),
            arrayOf(activity, requestCode, resultCode, data)
        )
    }

    /**
     * Each of the three listener methods reports its own code: -1 for denied, 0 for granted, 1 for
     * finished. Which of them fire, and how often, is up to PermissionKit.
     */
    fun requestPermission(activity: Activity, permissions: List<String>, callback: ICallback) {
        Logger.i("QSGameSdk requestPermission ...")
        PermissionKit.with().permission(permissions).request(activity, object : IPermissionCallback {
            override fun onDenied(permissions: List<String?>, checkNeverAsk: Boolean) {
                callback.onResult(-1, "权限不同意")
            }

            // Code 0 is sent whenever onGranted fires, whatever allGranted says.
            override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                callback.onResult(0, "权限同意")
            }

            override fun onProxyFinish() {
                callback.onResult(1, "权限请求结束")
            }
        })
    }

    /**
     * The same three codes as requestPermission, but for the storage group, and delivered through
     * a lambda that accepts a nullable message.
     */
    fun requestStoragePermission(activity: Activity, callback: (code: Int, message: String?) -> Unit) {
        PermissionKit.with().permission(Permission.Group.STORAGE).request(activity, object : IPermissionCallback {
            override fun onDenied(permissions: List<String?>, checkNeverAsk: Boolean) {
                callback(-1, "权限被拒绝")
            }

            override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                callback(0, "权限同意")
            }

            override fun onProxyFinish() {
                callback(1, "权限请求结束")
            }
        })
    }

    /**
     * On channel success, every channel except QING_SHI is verified with the server, which
     * supplies openId and gameToken. QING_SHI returns the channel result unchanged. Login does not
     * set loggedIn; only role reports do.
     */
    fun login(activity: Activity, callback: (code: Int, message: String?) -> Unit) {
        Logger.i("QSGameSdk login ...")
        ReflectBridge.call(
            "login",
            arrayOf(Activity::class.java, IImplCallback::class.java),
            arrayOf(activity, object : IImplCallback {
                override fun onResult(code: Int, result: String) {
                    if (code == 0) {
                        if (ChannelId.QING_SHI != channelId) {
                            showLoadingDialog(activity)
                            val jObj = JSONObject()
                            // The raw channel result is URL-encoded as UTF-8 and sent under
                            // login_data.
                            jObj.put("login_data", URLEncoder.encode(result, "UTF-8"))
                            ApiRequester.instance.channelLogin(
                                activity,
                                jObj.toString(),
                                object : IRequestCallback {
                                    override fun onResponse(resultInfo: ResultInfo) {
                                        dismissLoadingDialog()
                                        // Success needs code 0 and non-empty data. getString
                                        // throws if openid, game_token or channel_login_resp is
                                        // missing.
                                        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                                            //渠道登录成功
                                            val jObject = JSONObject(resultInfo.data)
                                            val info = SdkBackgroundInfo.getInstance()
                                            info.openId = jObject.getString("openid")
                                            info.gameToken = jObject.getString("game_token")
                                            // The server's channel_login_resp goes back to the
                                            // channel before the game's callback receives the
                                            // stored info as JSON.
                                            onLoginVerify(activity, jObject.getString("channel_login_resp"))
                                            callback(0, SdkBackgroundInfo.getInstance().toJsonString())
                                        } else {
                                            callback(-1, resultInfo.msg)
                                        }
                                    }
                                })
                        } else {
                            callback(0, result)
                        }
                    } else {
                        callback(-1, result)
                    }
                }
            })
        )
    }

    private fun onLoginVerify(activity: Activity, channelLoginResp: String?) {
        Logger.i("QSGameSdk onLoginVerify ...")
        ReflectBridge.call(
            "onLoginVerify",
            arrayOf(Activity::class.java, String::class.java),
            arrayOf(activity, channelLoginResp)
        )
    }

    /**
     * Success needs code 0 and non-empty data. Only then is InitBean stored, the raw data
     * installed in the channel and event checking started, in that order, because
     * startEventCheckJob reads the stored bean.
     */
    private fun requestInit(activity: Activity, callback: (code: Int, message: String) -> Unit) {
        ApiRequester.instance.initSdk(activity, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                dismissLoadingDialog()
                val success = resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)
                if (success) {
                    SdkBackgroundInfo.getInstance().initBean = InitBean.toBean(resultInfo.data)
                    installConfig(activity, resultInfo.data)
                    startEventCheckJob()
                }
                val code: Int = if (success) {
                    0
                } else {
                    -1
                }
                val message: String = if (success) {
                    "初始化成功"
                } else {
                    "初始化失败"
                }
                callback(code, message)
            }
        })
    }

    private fun installConfig(activity: Activity, data: String?) {
        ReflectBridge.call(
            "installConfig",
            arrayOf(Activity::class.java, String::class.java),
            arrayOf<Any?>(activity, data)
        )
    }

    /**
     * Holds whatever login stored. Both logout paths reset it through resetLoginInfo.
     */
    fun getCurrentOpenId(): String {
        Logger.i("QSGameSdk getCurrentOpenId ...")
        return SdkBackgroundInfo.getInstance().openId
    }

    /**
     * Reports with type "3". Unlike create and launch, the result does not change loggedIn.
     */
    fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo, callback: (code: Int, message: String) -> Unit) {
        Logger.i("QSGameSdk roleUpgrade ...")
        ApiRequester.instance.reportRole(activity, roleInfo, "3", object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                if (resultInfo.code == 0) {
                    callback(0, "角色信息上报成功")
                } else {
                    callback(-1, "角色信息上报失败")
                }
            }
        })
        ReflectBridge.call(
            "roleUpgrade",
            arrayOf(Activity::class.java, QSRoleInfo::class.java),
            arrayOf(activity, roleInfo)
        )
    }

    /**
     * Order creation depends on channel: KSGAME first asks the channel for order params,
     * CLOUD_DOUYIN uses a mini-game order, and every other channel uses a plain order with empty
     * params.
     */
    fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: (code: Int, message: String) -> Unit) {
        Logger.i("QSGameSdk charge ...")
        showLoadingDialog(activity)
        // Example: calling charge before any successful role report dismisses the just-shown
        // dialog and returns -1.
        if (!loggedIn) {
            dismissLoadingDialog()
            Logger.e("支付失败，角色未登录或登录失败")
            callback.invoke(-1, "支付失败，角色未登录或登录失败")
            return
        }
        var channelOrderParams = ""
        if (ChannelId.KSGAME == channelId) {
            // The non-null cast throws if the channel returns null or a non-String value.
            channelOrderParams = ReflectBridge
                .callForResult(
                    "createOrder",
                    arrayOf(Activity::class.java, QSChargeInfo::class.java),
                    arrayOf(activity, chargeInfo)
                ) as String
        }
        if (ChannelId.CLOUD_DOUYIN == channelId) {
            ApiRequester.instance.createWxMiniGameOrder(activity, chargeInfo, channelOrderParams, object : IRequestCallback {
                override fun onResponse(resultInfo: ResultInfo) {
                    dismissLoadingDialog()
                    if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                        Logger.logHandler("\n data:${resultInfo.data}")
                        // The parsed mini-game order rides on chargeInfo into the channel's charge
                        // call, and MiniChargeCallback receives the game's callback.
                        chargeInfo.miniOrderBean = MiniGameOrderBean.toBean(resultInfo.data)
                        Logger.logHandler("\n parse:${chargeInfo.miniOrderBean.toString()}")
                        ReflectBridge.call(
                            "charge",
                            arrayOf(Activity::class.java, QSChargeInfo::class.java, IImplCallback::class.java),
                            arrayOf(activity, chargeInfo, MiniChargeCallback(callback))
                        )
                    } else {
                        // An empty server message is replaced by the default payment-failed text.
                        val message: String = if (TextUtils.isEmpty(resultInfo.msg))
                            "支付失败"
                        else
                            resultInfo.msg
                        callback(-1, message)
                    }
                }
            })
            return
        }
        ApiRequester.instance
            .createOrder(activity, chargeInfo, channelOrderParams, object : IRequestCallback {
                override fun onResponse(resultInfo: ResultInfo) {
                    dismissLoadingDialog()
                    if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                        // The parsed order is stored on chargeInfo before the channel charge call,
                        // which reads it from there; the channel's code and result pass straight
                        // back.
                        chargeInfo.orderBean = OrderBean.toBean(resultInfo.data)
                        ReflectBridge.call(
                            "charge",
                            arrayOf(
                                Activity::class.java,
                                QSChargeInfo::class.java,
                                IImplCallback::class.java
                            ),
                            arrayOf(activity, chargeInfo, object : IImplCallback {
                                override fun onResult(code: Int, result: String) {
                                    Logger.d("code: $code, result: $result")
                                    callback(code, result)
                                }
                            })
                        )
                    } else {
                        val message: String = if (TextUtils.isEmpty(resultInfo.msg)) {
                            "支付失败"
                        } else {
                            resultInfo.msg
                        }
                        callback(-1, message)
                    }
                }
            })
    }

    fun logout(activity: Activity, callback: (code: Int, message: String) -> Unit) {
        Logger.i("QSGameSdk logout ...")
        ReflectBridge.call(
            "logout",
            arrayOf(Activity::class.java, IImplCallback::class.java),
            arrayOf(activity, object : IImplCallback {
                // Login info is reset, charge closed until the next role report and the heartbeat
                // stopped whatever code the channel returns.
                override fun onResult(code: Int, result: String) {
                    SdkBackgroundInfo.getInstance().resetLoginInfo()
                    loggedIn = false
                    cancelRoleHeartBeatJob()
                    callback(code, result)
                }
            })
        )
    }

    fun isAgreementGranted(): Boolean {
        Logger.i("QSGameSdk requestAgreement ...")
        return agreementGranted
    }

    fun onResume(activity: Activity) {
        Logger.i("QSGameSdk onResume ...")
        ReflectBridge.call("onResume", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onPause(activity: Activity) {
        Logger.i("QSGameSdk onPause ...")
        ReflectBridge.call("onPause", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onStart(activity: Activity) {
        Logger.i("QSGameSdk onStart ...")
        ReflectBridge.call("onStart", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onRestart(activity: Activity) {
        Logger.i("QSGameSdk onRestart ...")
        ReflectBridge.call("onRestart", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onStop(activity: Activity) {
        Logger.i("QSGameSdk onStop ...")
        ReflectBridge.call("onStop", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun initShareSdk(activity: Activity) {
        Logger.i("QSGameSdk shareSdkInit...")
        ShareProxy.getInstance().shareSdkInit(activity)
    }

    /**
     * A floating-menu logout clears the same state as logout: login info, loggedIn and the
     * heartbeat, before the game's callback runs.
     */
    fun registerFloatLogoutCallback(activity: Activity, callback: (code: Int, message: String) -> Unit) {
        Logger.i("QSGameSdk registerFloatLogoutCallback ...")
        ReflectBridge.call(
            "registerFloatLogoutCallback",
            arrayOf(Activity::class.java, IImplCallback::class.java),
            arrayOf<Any?>(activity, object : IImplCallback {
                override fun onResult(code: Int, result: String) {
                    SdkBackgroundInfo.getInstance().resetLoginInfo()
                    loggedIn = false
                    cancelRoleHeartBeatJob()
                    callback(code, result)
                }
            })
        )
    }
}
