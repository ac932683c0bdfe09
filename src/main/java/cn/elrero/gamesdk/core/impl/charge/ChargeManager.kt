/*
 * Builds a full-screen dialog around a WebView that the player cannot cancel, and loads the order
 * content as its URL. The page's JavaScript actions and the close button both go through one
 * finish function, which closes the dialog and answers the caller.
 */
package cn.elrero.gamesdk.core.impl.charge

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import cn.elrero.gamesdk.base.entity.bean.JsAction
import cn.elrero.gamesdk.core.network.SdkJsImpl
import cn.yyxx.support.ResUtils

/**
 * 收银台: shows the order's pay page; the page's payNotify gives the result (code 0 with the
 * page's text), and closing the page gives -1.
 */
class ChargeManager private constructor() {
    companion object {
        private val instance = ChargeManager()

        @JvmStatic
        fun getInstance(): ChargeManager = instance
    }

    fun startCharge(activity: Activity, oContent: String, webLoadingUrl: String, callback: (code: Int, result: String) -> Unit) {
        val dialog = Dialog(activity, ResUtils.getResId(activity, "qs_base_style_dialog", "style"))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        val view = LayoutInflater.from(activity)
            .inflate(ResUtils.getResId(activity, "qs_base_comm_webview", "layout"), null)
        dialog.setContentView(view)
        // Without this call the dialog would only wrap its content instead of filling the screen.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // answered lets finish act at most once, so a pay result followed by a close, or a double
        // tap, gives a single callback.
        var answered = false
        val finish = { code: Int, result: String ->
            activity.runOnUiThread {
                if (!answered) {
                    answered = true
                    dialog.dismiss()
                    callback(code, result)
                }
            }
        }
        val webView = view.findViewById<WebView>(ResUtils.getResId(activity, "qs_core_webview", "id"))
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // The page reaches these actions through the jimiJS object; any other action code is
        // ignored.
        webView.addJavascriptInterface(SdkJsImpl { code, result ->
            when (code) {
                JsAction.ACTION_PAY_RESULT -> finish(0, result)
                JsAction.ACTION_CLOSE -> finish(-1, "支付取消")
            }
        }, "jimiJS")
        webView.loadUrl(oContent)
        view.findViewById<ImageView>(ResUtils.getResId(activity, "tv_colse_view", "id"))
            .setOnClickListener { finish(-1, "支付取消") }
        dialog.show()
    }
}
