/*
 * Shows a web page full screen in a dialog. The dialog closes from its close button, or when the
 * page calls the injected jimiJS bridge with ACTION_CLOSE. All setup happens in onCreate, so a new
 * dialog loads its url once when first shown.
 */
package cn.elrero.gamesdk.core.impl.floating

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import cn.elrero.gamesdk.base.entity.bean.JsAction
import cn.elrero.gamesdk.base.network.BaseJsImpl
import cn.yyxx.support.ResUtils

/**
 * A page in a dialog, with a close button; the page's closeWebView closes it too.
 */
open class CommWbviewDialog(context: Context, private val url: String, themeResId: Int) :
    Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "qs_core_web_dialog", "layout"), null)
        setContentView(view)
        // The size is set after the content, so the dialog fills the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val webView = view.findViewById<WebView>(ResUtils.getResId(context, "qs_core_webview", "id"))
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        // Dismiss is posted to the WebView rather than run on whatever thread the bridge calls
        // back on; codes other than ACTION_CLOSE are ignored.
        webView.addJavascriptInterface(BaseJsImpl { code, _ ->
            if (code == JsAction.ACTION_CLOSE) webView.post { dismiss() }
        }, "jimiJS")
        // The bridge is added before the load because an added interface only becomes visible from
        // the next page load on.
        webView.loadUrl(url)
        view.findViewById<ImageView>(ResUtils.getResId(context, "qs_core_iv_close", "id"))
            .setOnClickListener { dismiss() }
    }
}
