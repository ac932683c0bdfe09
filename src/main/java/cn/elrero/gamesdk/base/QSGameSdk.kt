/*
 * A single shared facade through which a game drives the SDK (setup, agreement and permissions,
 * login, payment, role reporting, sharing and Activity lifecycle), passing almost every call on to
 * one QSGameSdkImpl. The impl is built in attachBaseContext, and only when the current process is
 * the app's main process, so every forwarding method expects that step to have run first in this
 * process. initialize sets the initialized flag from the impl's result code. Many account,
 * payment, role and exit calls pass through rejectIfNotInitialized before reaching the impl.
 * login, charge and logout also drop repeated calls using timestamps kept on the single instance.
 */
package cn.elrero.gamesdk.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.content.FileProvider
import android.webkit.WebView
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.entity.ShareInfo
import cn.elrero.gamesdk.base.impl.QSGameSdkImpl
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.yyxx.support.AppUtils
import java.io.File

@Suppress("unused")
class QSGameSdk private constructor() {

    companion object {

        /**
         * The holder's companion is set up the first time SdkHolder is used, and JVM class
         * initialization runs it once, so exactly one QSGameSdk is created.
         */
        private class SdkHolder {
            companion object {
                val instance = SdkHolder()
            }

            private val sdk = QSGameSdk()
            fun get(): QSGameSdk {
                return sdk
            }
        }

        /**
         * Java callers reach this as QSGameSdk.getInstance(), and every call returns the same
         * object.
         */
        @get:JvmStatic
        val instance: QSGameSdk
            get() = SdkHolder.instance.get()
    }

    /**
     * Assigned only in attachBaseContext in the main process; any method that touches it before
     * then, or in another process, throws UninitializedPropertyAccessException.
     */
    private lateinit var impl: QSGameSdkImpl

    /**
     * Resolved once and then reused; if the lookup returns empty, impl is never created.
     */
    private var processName = ""
    /**
     * Becomes true only when impl.initialize reports code 0, and a later non-zero code sets it
     * back to false.
     */
    private var initialized = false
    /**
     * Epoch milliseconds of the last accepted call; starting at 0 means the first call always
     * passes the 1500 ms checks.
     */
    private var lastLoginTime = 0L
    private var lastLogoutTime = 0L
    private var lastChargeTime = 0L

    fun attachBaseContext(application: Application, context: Context) {
        if (processName.isEmpty()) processName = AppUtils.getProcessName(context)
        // Only the process named after the package gets an impl; other processes of the same app
        // skip SDK setup here.
        if (processName.isNotEmpty() && processName == context.packageName) {
            impl = QSGameSdkImpl(application)
            impl.attachBaseContext(application, context)
        }
    }

    fun initApplication(application: Application) {
        if (processName.isEmpty()) processName = AppUtils.getProcessName(application)
        // Android 9 does not let processes share one WebView data directory, so non-main processes
        // get their own suffix; this must run before any WebView is used in that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // Android 9: 设置WebView不同进程使用不同的目录
                if (application.packageName != processName) {
                    Logger.d("Android P 设置webView不同的目录")
                    WebView.setDataDirectorySuffix(processName)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Relies on attachBaseContext having already created impl in this main process.
        if (processName.isNotEmpty() && processName == application.packageName) {
            impl.initApplication(application)
        }
    }

    internal fun initWelcomeActivity(activity: Activity, actionCallBack: (code: Int, result: String) -> Unit) {
        impl.initChannel(activity, actionCallBack)
    }

    fun callAgreementDialog(activity: Activity, callback: ICallback) {
        impl.showAgreementDialog(activity, callback)
    }

    fun requestAgreement(): Boolean {
        return impl.isAgreementGranted()
    }

    fun requestSdkPermission(activity: Activity, callback: (code: Int, result: String?) -> Unit) {
        impl.requestStoragePermission(activity, callback)
    }

    fun getCurrentOpenId(): String {
        // Returns an empty id instead of a callback error when the SDK is not ready.
        if (rejectIfNotInitialized("getCurrentOpenId", null)) return ""
        return impl.getCurrentOpenId()
    }

    fun initialize(activity: Activity, isLandscape: Boolean, callback: ICallback) {
        // Only a successful earlier initialize blocks this call; after a failure the flag stays
        // false, so a retry is let through, and so is a second call made while the first is still
        // pending.
        if (initialized) {
            Logger.e("QSGameSdk initialize 已经执行，拦截此次调用")
            return
        }
        impl.initialize(activity, isLandscape) { code, result ->
            initialized = (code == 0)
            callback.onResult(code, result)
            // 支持分享时初始化分享sdk
            if (isSupportShare(activity)) {
                shareSdkInit(activity)
            }
        }
    }

    fun getCurrentSdkVersion(): String {
        return "2.1.9"
    }

    fun login(activity: Activity, callback: ICallback) {
        if (rejectIfNotInitialized("login", callback)) return
        // 防抖动处理
        if (System.currentTimeMillis() - lastLoginTime < 1500) {
            Logger.e("调用登录接口太频繁，拦截此次操作")
            return
        }
        lastLoginTime = System.currentTimeMillis()
        impl.login(activity) { code, result -> callback.onResult(code, result) }
    }

    fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: ICallback) {
        if (rejectIfNotInitialized("charge", callback)) return
        // 防抖动处理
        if (System.currentTimeMillis() - lastChargeTime < 1500) {
            Logger.e("调用充值接口太频繁，拦截此次操作")
            return
        }
        lastChargeTime = System.currentTimeMillis()
        impl.charge(activity, chargeInfo) { code, result -> callback.onResult(code, result) }
    }

    fun roleCreate(activity: Activity, roleInfo: QSRoleInfo, callback: ICallback) {
        if (rejectIfNotInitialized("roleCreate", callback)) return
        impl.roleCreate(activity, roleInfo) { code, result -> callback.onResult(code, result) }
    }

    fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo, callback: ICallback) {
        if (rejectIfNotInitialized("roleUpgrade", callback)) return
        impl.roleUpgrade(activity, roleInfo) { code, result -> callback.onResult(code, result) }
    }

    fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo, callback: ICallback) {
        if (rejectIfNotInitialized("roleLauncher", callback)) return
        impl.roleLauncher(activity, roleInfo) { code, result -> callback.onResult(code, result) }
    }

    fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) {
        impl.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun addShortcut() {
        impl.addShortcut()
    }

    fun navigateToScene() {
        impl.navigateToScene()
    }

    /**
     * 接口废弃，使用新接口
     */
    @Deprecated(
        "接口废弃",
        ReplaceWith("registerFloatCenterLogoutCallback(activity, callback)")
    )
    fun onFloatCenterLogout(activity: Activity, callback: ICallback) {
        registerFloatLogoutCallback(activity, callback)
    }

    fun registerFloatLogoutCallback(activity: Activity, callback: ICallback) {
        if (rejectIfNotInitialized("registerFloatLogoutCallback", callback)) return
        impl.registerFloatLogoutCallback(activity) { code, result -> callback.onResult(code, result) }
    }

    /**
     * 接口废弃，使用新接口
     */
    @Deprecated(
        "接口废弃",
        ReplaceWith("registerAuthExitCallback(activity, callback)")
    )
    fun onAuthExitGame(activity: Activity, callback: ICallback) {
        registerAuthExitCallback(activity, callback)
    }

    fun registerAuthExitCallback(activity: Activity, callback: ICallback) {
        if (rejectIfNotInitialized("registerAuthExitCallback", callback)) return
        impl.registerAuthExitCallback(activity) { code, result -> callback.onResult(code, result) }
    }

    fun hasExitView(activity: Activity): Boolean? {
        // Reports false when the SDK is not ready; otherwise returns whatever the impl returns,
        // which may be null.
        if (rejectIfNotInitialized("hasExitView", null)) return false
        return impl.hasExitView(activity)
    }

    fun openExitView(activity: Activity, callback: ICallback) {
        // Passes null, so a call made before initialization returns without notifying the
        // callback.
        if (rejectIfNotInitialized("openExitView", null)) return
        impl.openExitView(activity, callback)
    }

    /**
     * 是否支持分享
     */
    fun isSupportShare(activity: Activity): Boolean {
        return ParamsUtils.getShareSdkSupport(activity)
    }

    /**
     * 使用系统分享，无标题时分享图片，否则分享链接
     */
    fun shareToSystem(activity: Activity, shareInfo: ShareInfo, callback: ICallback?) {
        // A null or empty title selects the image branch, which needs imaPath to be set.
        if (shareInfo.title.isNullOrEmpty()) {
            val file = shareInfo.imaPath?.let { File(it) }
            // The "<package>.fileprovider" authority must be declared in the manifest and must
            // cover this file's path, otherwise getUriForFile throws IllegalArgumentException.
            val imageUri = FileProvider.getUriForFile(
                activity, activity.packageName + ".fileprovider",
                file!!
            )
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, imageUri)
                type = "image/*"
                // Lets the receiving app read the content URI, which it could not open otherwise.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // Any result comes back through the Activity's onActivityResult with this fixed
            // request code; this method does not use the callback.
            activity.startActivityForResult(
                Intent.createChooser(intent, ""),
                20251015
            )
        } else {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.action = Intent.ACTION_SEND
            // Only actionUrl is sent as text; the title only chooses this branch and is not
            // included.
            intent.putExtra(Intent.EXTRA_TEXT, shareInfo.actionUrl)
            activity.startActivityForResult(
                Intent.createChooser(intent, ""),
                20251015
            )
        }
    }

    /**
     * 使用sdk内部分享
     */
    fun shareToSdk(activity: Activity, shareSdkInfo: ShareInfo, callback: ICallback) {
        // Like openExitView, a call made before initialization returns without calling the
        // callback.
        if (rejectIfNotInitialized("shareToSdk", null)) return
        impl.shareToSdk(activity, shareSdkInfo, callback)
    }

    /**
     * 分享sdk初始化
     */
    fun shareSdkInit(activity: Activity) {
        Logger.i("QSGameSdk shareSdkInit...")
        impl.initShareSdk(activity)
    }


    fun requestPermission(
        activity: Activity,
        permissions: List<String>,
        callback: ICallback
    ) {
        // No initialization check, only a constructed impl is needed.
        impl.requestPermission(activity, permissions, callback)
    }

    fun openQuestionnaire(context: Context, url: String, callback: ICallback) {
        impl.showFullScreenDialog(context, url, callback)
    }

    /**
     * Lifecycle forwards skip the initialized check but still need impl to exist.
     */
    fun onPause(activity: Activity) {
        impl.onPause(activity)
    }

    fun onResume(activity: Activity) {
        impl.onResume(activity)
    }

    fun onStart(activity: Activity) {
        impl.onStart(activity)
    }

    fun onStop(activity: Activity) {
        impl.onStop(activity)
    }

    fun onDestroy(activity: Activity) {
        impl.onDestroy(activity)
    }

    fun onRestart(activity: Activity) {
        impl.onRestart(activity)
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {
        impl.onNewIntent(activity, intent)
    }

    fun logout(activity: Activity, callback: ICallback) {
        if (rejectIfNotInitialized("logout", callback)) return
        // 登出和登录，中间间隔需要评率内
        if (System.currentTimeMillis() - lastLoginTime < 1500) {
            Logger.e("调用登录接口后，调用登出账号接口间隔太短，拦截此次操作")
            return
        }
        // 防抖动处理
        if (System.currentTimeMillis() - lastLogoutTime < 1500) {
            Logger.e("调用登出账号接口太频繁，拦截此次操作")
            return
        }
        lastLogoutTime = System.currentTimeMillis()
        impl.logout(activity) { code, result -> callback.onResult(code, result) }
    }

    /**
     * Returns true when the caller must stop, and reports -1 to the callback when one is given.
     */
    private fun rejectIfNotInitialized(function: String, callback: ICallback?): Boolean {
        if (!initialized) {
            Logger.e("invoke $function error ... QSGameSdk not initialized yet")
            callback?.onResult(-1, "QSGameSdk还未进行初始化")
            return true
        }
        return false
    }
}
