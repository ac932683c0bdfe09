/*
 * Shows a full-screen dialog whose WebView loads the given URL and reports the page's outcome to
 * an ICallback. onCreate sets up the window and inflates the layout, then hands off to
 * initWebView, which configures the WebView, registers the JavaScript bridge and loads the page.
 * Page scripts and the close button all feed the shared callback lambda, which forwards results to
 * icallback on the main thread. Code 1 closes the dialog first, and dismissing the dialog destroys
 * the WebView.
 */
package cn.elrero.gamesdk.base.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.ResUtils
import cn.yyxx.support.device.DeviceInfoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 调查问卷弹框
 */
class FullScreenCommDialog(
    context: Context,
    private var url: String,
    private val icallback: ICallback,
    themeResId: Int,
) : Dialog(context, themeResId) {

    /**
     * Set only in initWebView, which onCreate calls, so dismiss and onBackPressed assume onCreate
     * has already run.
     */
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    // 在主线程回调结果，关闭时先关闭弹框
    private val callback: (type: Int, msg: String) -> Unit = fun(code: Int, result: String) {
        // Code 0 forwards the result and leaves the dialog open, and code 1 closes the dialog
        // first. Any other code is dropped without reaching icallback.
        if (code == 0) {
            CoroutineScope(Dispatchers.Main).launch {
                icallback.onResult(code, result)
            }
        } else if (code == 1) {
            CoroutineScope(Dispatchers.Main).launch {
                // The isShowing check keeps this path from calling dismiss again when the dialog
                // is already closed.
                if (isShowing) {
                    dismiss()
                }
                icallback.onResult(code, result)
            }
        }
    }

    /**
     * 初始化 WebView
     */
    private fun initWebView(view: View, url: String) {
        webView = view.findViewById<WebView>(ResUtils.getResId(context, "qs_core_webview", "id"))
        //js交互
        webView.addJavascriptInterface(SdkJsImpl(callback), "jimiJS")
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setDomStorageEnabled(true); //开启本地DOM存储
        webView.getSettings().setJavaScriptEnabled(true); //启用js
        webView.getSettings().setGeolocationEnabled(true); //启用地理定位

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        webView.getSettings().setDatabasePath(
            webView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        webView.getSettings().setGeolocationDatabasePath(
            webView.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setWebChromeClient(object : WebChromeClient() { //进度条
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // progressBar is assigned in onCreate right after initWebView returns, so it is in
                // place before any progress event arrives on the main thread.
                progressBar.progress = newProgress
                // The bar hides only at exactly 100 and becomes visible again when a later load
                // reports less.
                progressBar.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
            }
        })

        //同步cookie
        CookieSyncManager.createInstance(context)
        CookieSyncManager.getInstance().sync()
        // When offline, the message string is shown as HTML in place of the URL, so the page and
        // its bridge calls never load.
        if (DeviceInfoUtils.isNetworkConnected(context)) {
            webView.loadUrl(url)
        } else {
            webView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null)
        }

        webView.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the WebView load the URL itself, while returning true means
                // the URL was handled here. Non-http(s) schemes return false.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // The first navigation, when there is no history yet, is left to the WebView.
                    if (!view.canGoBack()) {
                        return false
                    }
                    val hit = view.getHitTestResult()
                    // A navigation with an unknown hit type, meaning no element under the touch
                    // such as a script redirect, is also left to the WebView. Otherwise the URL is
                    // loaded explicitly in this same view.
                    if (WebView.HitTestResult.UNKNOWN_TYPE == hit.type) {
                        return false
                    }
                    view.loadUrl(url)
                    return true
                } else {
                    return false
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // 证书校验失败时不继续加载
                handler?.cancel()
            }
        })


    }

    override fun dismiss() {
        super.dismiss()
        // The WebView is destroyed right after the window closes.
        webView.destroy()
    }

    override fun onBackPressed() {
        // Back steps through the page history first. From the first page it closes the dialog
        // directly, which skips callback, so icallback gets no result on this path.
        if (webView.canGoBack()) {
            webView.goBack() // 返回上一页面
        } else {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tapping outside the content closes the dialog through the normal cancel path, also
        // without calling icallback.
        setCanceledOnTouchOutside(true)
        window?.setBackgroundDrawable(ColorDrawable(0))
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 设置内容视图
        val view: View = LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "qs_base_comm_webview", "layout"), null)
        // requestWindowFeature must come before setContentView, because Android throws if a window
        // feature is requested after content is set.
        setContentView(view)
        // 设置全屏
        window?.apply {
            decorView.setPadding(0, 0, 0, 0);
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //刘海屏全屏显示FLAG
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // This lets the layout extend into the display cutout on API 28 and later.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            attributes.gravity = Gravity.CENTER
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // At this point the URL may already start loading, before the close button and progress
        // bar lookups below have run.
        initWebView(view, url)


        // 关闭按钮
        view.findViewById<ImageView>(ResUtils.getResId(context, "tv_colse_view", "id"))
            .setOnClickListener { callback.invoke(1, "用户关闭页面") }
        // 进度条
        progressBar = view.findViewById<ProgressBar>(ResUtils.getResId(context, "progressBar", "id"))


    }


    /**
     * Each bridge method logs and then passes a fixed code and message to callback. closeWebView
     * sends code 1, which closes the dialog, and notifyCompletion sends code 0, which leaves it
     * open.
     */
    class SdkJsImpl(private val callback: (type: Int, msg: String) -> Unit) {

        @JavascriptInterface
        fun closeWebView() {
            Logger.i("closeWebView")
            callback.invoke(1, "用户关闭页面")
        }

        @JavascriptInterface
        fun notifyCompletion() {
            Logger.i("notifyCompletion")
            callback.invoke(0, "用户已完成问卷")
        }
    }

}
