/*
 * Shows a full-screen dialog that hosts a web page which drives native actions. The page calls the
 * object registered as jimiJS. Its actions arrive through callback and are handled on the main
 * thread: they dismiss the dialog, navigate back, launch other apps or settings, open follow-up
 * dialogs, or log out. onCreate picks a landscape or portrait layout, positions the window and
 * registers unreadCountCallback with QiyuBridge. It then calls initWebView, which must run after
 * setContentView because it looks up views in the inflated root. Both unreadCountCallback and the
 * ACTION_GET_QY_STATUS branch report unread messages to the page with the same script, and onStop
 * removes the listener added in onCreate.
 */
package cn.elrero.gamesdk.core.impl.floating

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.bean.JsAction
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsManager
import cn.elrero.gamesdk.core.impl.floating.chat.ChatFloatManager
import cn.elrero.gamesdk.core.impl.floating.chat.qiyu.QiyuBridge
import cn.elrero.gamesdk.core.network.SdkJsImpl
import cn.elrero.gamesdk.core.network.SdkRequest
import cn.yyxx.support.AppUtils
import cn.yyxx.support.DensityUtils
import cn.yyxx.support.ResUtils
import cn.yyxx.support.device.DeviceInfoUtils
import cn.yyxx.support.encryption.Md5Utils
import cn.yyxx.support.hawkeye.ToastUtils
import cn.yyxx.support.ui.GifView
import java.io.File
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * activity is kept for calls that need an Activity: chat, QiyuBridge and display sizes. url is the
 * page loaded at start, and loadingUrl only decides whether a gif placeholder is shown.
 */
class FloatCenterDialog(
    private val activity: Activity, private val url: String,
    private val loadingUrl: String
) : Dialog(activity) {

    /**
     * Created only when loadingUrl ends in .gif; otherwise it stays null and hideGifView does
     * nothing.
     */
    private var gifView: GifView? = null
    /**
     * Assigned in initWebView, which onCreate calls. The callbacks and onBackPressed use it, so
     * they rely on onCreate having run.
     */
    private lateinit var webView: WebView
    /**
     * A positive count makes the page's wk.getQYStatus receive data true. Zero or a negative count
     * sends nothing to the page.
     */
    private val unreadCountCallback: (Int) -> Unit = { count ->
        if (count > 0) {
            webView.evaluateJavascript(
                "javascript:wk.getQYStatus('{\"data\": true}')",
                null
            )
        }
    }
    /**
     * Given to SdkJsImpl as the page-to-native sink: code selects a JsAction and result carries
     * that action's payload string. Each branch runs in a coroutine on Dispatchers.Main because it
     * touches views or starts activities.
     */
    private val callback: (Int, String) -> Unit = { code: Int, result: String ->
        CoroutineScope(Dispatchers.Main).launch {
            // Codes not listed here are ignored.
            when (code) {
                JsAction.ACTION_CLOSE -> {
                    //关闭窗口
                    if (isShowing) dismiss()
                }
                JsAction.ACTION_RETURN -> {
                    // Goes back in page history, or closes the dialog when there is none.
                    onBackPressed()
                }
                JsAction.ACTION_OPEN_QQ -> {
                    //打开qq
                    openQqLink(result)
                }
                JsAction.ACTION_OPEN_WX -> {
                    openWeChat()
                }
                JsAction.ACTION_LOAD_BROWSER -> {
                    //在浏览器中打开外部链接
                    openInBrowser(result)
                }
                JsAction.ACTION_SWITCH_ACCOUNT -> {
                    // The logout request starts before the dismiss. Its outcome arrives later in
                    // LogoutCallback, which dismisses again only if the dialog is still showing.
                    logout()
                    if (isShowing) dismiss()
                }
                JsAction.ACTION_OPEN_TURNABLE -> {
                    showTurnableDialog(result)
                }
                JsAction.ACTION_OPEN_NEW_WEBVIEW -> {
                    //打开游戏客服
                    openChat(result)
                }
                JsAction.ACTION_OPEN_COMM_WEBVIEW -> {
                    // result must be JSON. A missing url key yields an empty string through
                    // optString.
                    showWebDialog(JSONObject(result).optString("url"))
                }
                JsAction.ACTION_JUMP_PERMISSION_PAGE -> {
                    openAppSettings()
                }
                JsAction.ACTION_OPEN_QIYU -> {
                    // Called by reflection; the parameter types line up one-to-one with the
                    // values, the activity and two empty strings.
                    QiyuBridge.invokeMethod(
                        "openServiceActivity",
                        arrayOf<Class<*>>(Activity::class.java, String::class.java, String::class.java),
                        arrayOf<Any>(activity, "", "")
                    )
                    dismiss()
                }
                JsAction.ACTION_OPEN_QIYU_NEED -> {
                    // Answers the action by calling the page's own wk.openQYNeed.
                    webView.evaluateJavascript(
                        "javascript:wk.openQYNeed()",
                        null
                    )
                }
                JsAction.ACTION_GET_QY_STATUS -> {
                    // Stays 0 if the reflective call throws, for example when the method is not
                    // found or the result is not an Int. In that case the page gets no status
                    // call.
                    var unReadCount = 0
                    try {
                        unReadCount = QiyuBridge.invokeMethodForResult(
                            "getUnReadCount",
                            arrayOf<Class<*>>(),
                            arrayOf<Any>()
                        ) as Int
                    } catch (e: Exception) {
                        Logger.i("java.lang.NoSuchMethodException:getUnReadCount")
                    }
                    if (unReadCount > 0) {
                        webView.evaluateJavascript(
                            "javascript:wk.getQYStatus('{\"data\": true}')",
                            null
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Outside taps do not cancel the dialog; it closes through the qs_bg_view click, back
        // handling or page actions.
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        // requestWindowFeature has to come before setContentView, which follows further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Layout names are resolved at runtime through ResUtils, so both names must exist as
        // layout resources.
        val viewLayoutId = if (SdkBackgroundInfo.instance.isLandscape) {
            "qs_core_floating_center"
        } else {
            "qs_core_floating_portrait_center"
        }

        val rootView =
            LayoutInflater.from(context)
                .inflate(ResUtils.getResId(context, viewLayoutId, "layout"), null)
        // Registers before the dialog is shown. onStop removes the same instance, so this field
        // must stay the same object.
        QiyuBridge.invokeMethod(
            "addUnreadCountChangeListener",
            arrayOf<Class<*>>(Function1::class.java),
            arrayOf<Any>(unreadCountCallback)
        )
        setContentView(rootView)
        val window = this.window
        window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // From API 28 the content may extend into the display cutout along the short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        // In landscape the window keeps the layout's width, anchored to the start edge and
        // stretched top to bottom. In portrait it takes the full display size and sits at the
        // bottom.
        window?.attributes?.apply {
            if (SdkBackgroundInfo.instance.isLandscape) {
                gravity = Gravity.START or Gravity.TOP or Gravity.BOTTOM
                findViewById<ImageView>(ResUtils.getResId(context, "qs_bg_view", "id")).setOnClickListener(
                    FloatCenterClickListener(
                        findViewById<ImageView>(ResUtils.getResId(context, "qs_bg_view", "id")), 1000,
                        this@FloatCenterDialog
                    )
                )
            } else {
                height = DensityUtils.getDisplayHeigth(activity)
                width = DensityUtils.getDisplayWidth(activity)
                gravity = Gravity.BOTTOM
            }
            // The 1000 ms delay keeps qs_bg_view unclickable after a dismiss, so a quick second
            // tap does nothing until it is re-enabled.
            findViewById<ImageView>(ResUtils.getResId(context, "qs_bg_view", "id")).setOnClickListener(
                DismissClickListener(
                    findViewById<ImageView>(ResUtils.getResId(context, "qs_bg_view", "id")), 1000,
                    this@FloatCenterDialog
                )
            )
            // Resize mode lets the page shrink when the soft keyboard opens.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        }

        initWebView(rootView)
    }


    private fun initWebView(v: View) {
        val container =
            v.findViewById<FrameLayout>(ResUtils.getResId(context, "qs_core_webview_container", "id"))
        webView = v.findViewById<WebView>(ResUtils.getResId(context, "qs_core_webview", "id"))
        webView.isVerticalScrollBarEnabled = true
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // Page scripts reach SdkJsImpl under the name jimiJS and report their actions back through
        // callback.
        webView.addJavascriptInterface(SdkJsImpl(callback), "jimiJS")

        if (loadingUrl.endsWith(".gif")) {
            // The cache file name is the MD5 of loadingUrl, placed under the external files image
            // directory. If that file exists the downloaded gif is shown; otherwise the bundled
            // qs_core_loading_img2 drawable is used.
            val encodeByMD5 = Md5Utils.encodeByMD5(loadingUrl)
            val path = context.getExternalFilesDir("image")!!.absolutePath +
                    File.separator + encodeByMD5

            val file = File(path)

            gifView = GifView(context).apply {
                if (file.exists()) {
                    this.setGifResource(file)
                } else {
                    this.setGifResource(
                        ResUtils.getResId(
                            context,
                            "qs_core_loading_img2", "drawable"
                        )
                    )
                }
            }
            // Added to the WebView's container as the loading placeholder until hideGifView runs.
            container.addView(gifView)
        }
        val settings = webView.settings
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = true
        //设置自适应屏幕，两者合用
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        settings.setSupportZoom(true) //支持缩放 默认为true 是下面那个的前提
        settings.builtInZoomControls = false //设置内置的缩放控件,若为false则无法对界面进行缩放
        settings.useWideViewPort = true
        //设置是否允许多窗口使用
        settings.setSupportMultipleWindows(false)
        //设置是否开启文档存储也就是html5的存储功能,默认为false,但提供了数据存储功能，则开启
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.setGeolocationEnabled(true)
        // With LOAD_NO_CACHE every resource is fetched from the network.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.databasePath = context.getDir("databases", Context.MODE_PRIVATE).path
        settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).path)
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND)
        CookieSyncManager.createInstance(context)
        CookieSyncManager.getInstance().sync()
        // Without a network a fixed text page is loaded instead of url.
        if (DeviceInfoUtils.isNetworkConnected(context)) {
            webView.loadUrl(url)
        } else {
            webView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null)
        }
        // Set after the load call; the load itself runs asynchronously.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Every finished page, including later navigations, hides the placeholder;
                // repeated calls just hide it again.
                hideGifView()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                if (handler != null) {
                    // Cancelling refuses the page whose certificate failed, so that page does not
                    // load.
                    handler.cancel()
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                // Non-http(s) schemes return false, leaving them to the WebView.
                if (url.startsWith("http:") || url.startsWith("https:")) {

                    // With no history yet, as on the first page, the WebView handles the url
                    // itself.
                    if (!view.canGoBack()) {
                        return false
                    }

                    val hitTestResult = view.hitTestResult

                    // An UNKNOWN_TYPE hit, such as a navigation not caused by a tap on a link,
                    // also returns false. A known hit type makes this code load the url and return
                    // true.
                    if (hitTestResult.type == WebView.HitTestResult.UNKNOWN_TYPE) {
                        return false
                    }
                    view.loadUrl(url)
                } else {
                    return false
                }
                return true
            }
        }

    }

    /**
     * Returns the gif view, or null when none was made. Pausing stops the animation as well as
     * hiding the view.
     */
    private fun hideGifView(): GifView? {
        return gifView?.apply {
            this?.setPaused(true)
            this?.visibility = View.GONE
        }
    }

    /**
     * The unread listener added in onCreate stays while the dialog is shown and goes with it.
     */
    override fun onStop() {
        super.onStop()
        QiyuBridge.invokeMethod(
            "removeUnreadCountChangeListener",
            arrayOf<Class<*>>(Function1::class.java),
            arrayOf<Any>(unreadCountCallback)
        )
    }

    private fun openQqLink(url: String) {
        if (!TextUtils.isEmpty(url) && "mqqwpa://" != url) {
            try {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                context.startActivity(intent)
            } catch (e: Exception) {
                Logger.i("openQqLink: $e")
            }
        } else {
            // Launching uses the package's launch intent, so nothing is passed to the app beyond
            // opening it.
            if (AppUtils.isPackageInstalled(
                    context,
                    "com.tencent.mobileqq"
                )
            ) {
                context.startActivity(
                    context.packageManager.getLaunchIntentForPackage("com.tencent.mobileqq")
                )
            } else {
                ToastUtils.toastInfo(context, "请先安装QQ")
            }
        }
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The intent starts only if some activity resolves the app details screen.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    private fun openInBrowser(url: String) {
        // Hands url to whichever app handles ACTION_VIEW for its scheme.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }

    private fun openWeChat() {
        if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
            context.startActivity(context.packageManager.getLaunchIntentForPackage("com.tencent.mm"))
        } else {
            ToastUtils.toastInfo(context, "请先安装微信")
        }
    }

    private fun openChat(url: String) {
        // The chat opens first, then the chat float is closed and this dialog dismissed.
        ChatFloatManager.instance.openChat(activity, url)
        ChatFloatManager.instance.close()
        dismiss()
    }

    /**
     * Returns QSCoreSdk.sFloatLogoutCallback, or null when none is set, in which case no request
     * is sent.
     */
    private fun logout(): ICallback? {
        val callback = QSCoreSdk.sFloatLogoutCallback
        if (callback != null) {
            SdkRequest.instance.requestLogout(context, LogoutCallback(callback, this))
        }
        return callback
    }

    private fun showWebDialog(url: String) {
        // The style is looked up by name at runtime through ResUtils.
        val style = ResUtils.getResId(activity, "IOSDialogStyle", "style")
        CommWbviewDialog(context, url, style).show()
        dismiss()
    }

    private fun showTurnableDialog(url: String) {
        // This dialog is dismissed right after the turntable dialog is shown.
        TurnableDialog(context, url).show()
        dismiss()
    }

    /**
     * Page history is used first; back closes the dialog only when there is no earlier page.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            dismiss()
        }
    }

    /**
     * On result code 0 it clears the login info, reports 0, dismisses the FloatManager overlay,
     * records the logout in analytics and closes the dialog if it is still showing. Any other code
     * reports -1.
     */
    private class LogoutCallback(
        private val callback: ICallback,
        private val dialog: FloatCenterDialog
    ) :
        IRequestCallback {
        override fun onResponse(resultInfo: ResultInfo) {
            if (resultInfo.code == 0) {
                SdkLoginInfo.instance.clear()
                callback.onResult(0, "账号登出成功")
                FloatManager.getInstance().dismiss()
                AnalyticsManager.instance.onLogout(dialog.context)
                if (dialog.isShowing) dialog.dismiss()
            } else {
                callback.onResult(-1, "账号登出失败")
            }
        }
    }

    private class FloatCenterClickListener(
        private val targetView: View?,
        private val delayMillis: Long,
        private val dialog: FloatCenterDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // targetView must be non-null. It is disabled, the dialog is dismissed, and clicking
            // is restored after delayMillis.
            targetView!!.isClickable = false
            dialog.dismiss()
            targetView.postDelayed({ targetView.isClickable = true }, delayMillis)
        }
    }

    private class DismissClickListener(
        private val targetView: View?,
        private val delayMillis: Long,
        private val dialog: FloatCenterDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // 禁用点击
            targetView!!.isClickable = false
            dialog.dismiss()
            // 延迟一段时间后允许再次点击
            targetView.postDelayed(ClickableResetRunnable(targetView), delayMillis)
        }

        /**
         * Re-enables the view captured when the click happened.
         */
        private class ClickableResetRunnable(private val view: View) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }
    }
}
