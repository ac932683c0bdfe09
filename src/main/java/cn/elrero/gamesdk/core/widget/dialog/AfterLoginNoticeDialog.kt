/*
 * Shows a web page in a centred dialog whose window size depends on orientation, and acts on
 * requests the page raises through the bridge. Window and web view setup run in onCreate, so
 * nothing is built until the first show. Each handled request is moved onto the main thread. There
 * it may forward login data to the registered SDK callback, start a logout request or close the
 * dialog. Every dismiss also destroys the web view.
 */
package cn.elrero.gamesdk.core.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebViewClient
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.bean.JsAction
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.ConstantUtils
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsManager
import cn.elrero.gamesdk.core.impl.floating.FloatManager
import cn.elrero.gamesdk.core.network.SdkJsImpl
import cn.elrero.gamesdk.core.network.SdkRequest
import cn.elrero.gamesdk.core.widget.RoundedWebView
import cn.yyxx.support.DensityUtils
import cn.yyxx.support.ResUtils
import cn.yyxx.support.device.DeviceInfoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows url in a web view after login. The page reaches the app through the "jimiJS" bridge, and
 * only codes 1013, 1007 and 1000 are acted on; 1000 closes the notice after its callback.
 */
class AfterLoginNoticeDialog(context: Context, private val url: String) : Dialog(context) {
    /**
     * Assigned in initWebView during onCreate; dismiss reads it, so dismissing before the dialog
     * was first created throws because the property is still uninitialised.
     */
    private lateinit var webView: RoundedWebView
    private fun setupWindow() {
        // Outside touches do not close the notice, and the key listener below blocks the back key
        // too.
        setCanceledOnTouchOutside(false)
        if (window != null) {
            window!!.setBackgroundDrawable(
                ColorDrawable(
                    0
                )
            )
        }
        // Must come before setContentView, as Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (window != null) {
            window!!.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        val content = LayoutInflater.from(context)
            .inflate(
                ResUtils.getResId(
                    context,
                    "qs_core_after_login_notice",
                    "layout"
                ), null
            )
        setContentView(content)
        if (window != null) {
            if (window!!.attributes != null) {
                if (SdkBackgroundInfo.getInstance().isLandscape) {
                    // Example: if getHeightAndWidth returns [2400, 1080], landscape gives width
                    // 1200 and height 930, and portrait gives width 2320 and height 540.
                    window!!.attributes.width = DensityUtils.getHeightAndWidth(context)[0] / 2
                    window!!.attributes.height = DensityUtils.getHeightAndWidth(context)[1] - 150
                } else {
                    window!!.attributes.width = DensityUtils.getHeightAndWidth(context)[0] - 80
                    window!!.attributes.height = DensityUtils.getHeightAndWidth(context)[1] / 2
                }

                window!!.attributes.gravity = Gravity.CENTER
            }
        }
        initWebView(content)
        // Consumes back-key events with repeat count 0, so back does not close the notice; every
        // other key passes through.
        setOnKeyListener { dialogInterface: DialogInterface?, i: Int, keyEvent: KeyEvent ->
            (i == KeyEvent.KEYCODE_BACK
                    && keyEvent.repeatCount == 0)
        }
    }

    private fun initWebView(rootView: View) {
        webView = rootView.findViewById(
            ResUtils.getResId(
                context,
                "qs_core_webview",
                "id"
            )
        )
        webView.isVerticalScrollBarEnabled = true
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.setBackgroundColor(0x00000000)
        // callback is a property set during construction, so it already holds its lambda here even
        // though it is declared further down.
        webView.addJavascriptInterface(SdkJsImpl(callback), "jimiJS")
        val settings = webView.settings
        settings.allowFileAccess = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.setSupportZoom(true)
        settings.builtInZoomControls = false
        settings.useWideViewPort = true
        settings.setSupportMultipleWindows(false)
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        // 设置可以访问文件 开启JavaScript支持
        settings.setGeolocationEnabled(true)
        settings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).path)
        settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).path)
        settings.pluginState = WebSettings.PluginState.ON_DEMAND
        // Every load fetches from the network and ignores cached copies.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        CookieSyncManager.createInstance(context)
        CookieSyncManager.getInstance().sync()
        // When offline, a short inline message is shown and url is never requested.
        if (DeviceInfoUtils.isNetworkConnected(context)) {
            webView.loadUrl(url)
        } else {
            webView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null)
        }
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to another app.
        webView.setWebViewClient(object : WebViewClient() {})
    }

    /**
     * Receives every code the bridge sends, ignores the payload and drops any code not listed.
     * Each branch launches in a new Main scope not tied to the dialog, so its work still runs
     * after the dialog is gone.
     */
    private val callback = fun(code: Int, _: String) {
        when (code) {
            // authNeed
            JsAction.ACTION_AUTH_NEED -> {
                // Bridge calls arrive on a WebView thread; launching on Main makes the registered
                // callback run on the UI thread.
                CoroutineScope(Dispatchers.Main).launch {
                    sendBenefitInformation()
                }
            }

            // 切换用户
            JsAction.ACTION_SWITCH_ACCOUNT -> {
                // On the main thread, like the other codes: dismiss destroys the web view.
                CoroutineScope(Dispatchers.Main).launch {
                    // logout only starts the request, so the flag is set and the dialog closes
                    // before any response. The response handler checks isShowing again, so the web
                    // view is not destroyed twice.
                    logout()
                    SdkLoginInfo.getInstance().isSwitchAccount = true
                    if (isShowing) {
                        dismiss()
                    }
                }
            }

            JsAction.ACTION_CLOSE -> {
                CoroutineScope(Dispatchers.Main).launch {
                    // The custom content goes out before the dialog closes; the isShowing check
                    // keeps a repeated close from destroying the web view again.
                    sendCustomContent()
                    if (isShowing) {
                        dismiss()
                    }
                }
            }
        }
    }


    private fun sendCustomContent() {
        // Does nothing when no register callback is set.
        QSCoreSdk.sdkRegisterCallback?.onResult(
            ConstantUtils.CUSTOM_CONTENT,
            SdkLoginInfo.getInstance().customContent
        )
    }

    private fun sendBenefitInformation() {
        QSCoreSdk.sdkRegisterCallback?.onResult(
            ConstantUtils.BENEFIT_INFORMATION,
            SdkLoginInfo.getInstance().benefitInfo
        )
    }

    /**
     * With no float logout callback set, no request is sent and null is returned; the
     * switch-account branch ignores the return value.
     */
    private fun logout(): ICallback? {
        val floatLogoutCallback: ICallback? = QSCoreSdk.sFloatLogoutCallback
        floatLogoutCallback?.let {
            SdkRequest.getInstance().request(context, object : IRequestCallback {
                override fun onResponse(resultInfo: ResultInfo) {
                    // Code 0 clears login data before the float callback hears 0, then closes the
                    // float view, records the logout and closes this dialog. Any other code
                    // reports -1 and leaves state unchanged.
                    if (resultInfo.code == 0) {
                        SdkLoginInfo.getInstance().clear()
                        floatLogoutCallback.onResult(0, "账号登出成功")
                        FloatManager.getInstance().dismiss()
                        AnalyticsManager.instance.onLogout(context)
                        if (isShowing) {
                            dismiss()
                        }
                    } else {
                        floatLogoutCallback.onResult(-1, "账号登出失败")
                    }
                }
            })
        }
        return floatLogoutCallback
    }

    override fun dismiss() {
        // The window is hidden first and the web view destroyed after, on every call; callers here
        // guard with isShowing to avoid a second destroy.
        super.dismiss()
        webView.destroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window setup and the page load run here, on first show, not at construction.
        setupWindow()
    }
}
