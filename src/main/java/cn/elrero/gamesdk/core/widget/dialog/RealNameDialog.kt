/*
 * Opens a URL in the CommWbviewDialog web page and gives that page a JavaScript object named
 * realName. When the page calls its switchLogin, the given function runs and the dialog closes.
 */
package cn.elrero.gamesdk.core.widget.dialog

import android.app.Activity
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import cn.elrero.gamesdk.core.impl.floating.CommWbviewDialog
import cn.yyxx.support.ResUtils

/**
 * 实名认证: the page a store channel's server names after login; its switchLogin forces the
 * channel's logout.
 */
open class RealNameDialog(activity: Activity, url: String, private val switchLogin: () -> Unit) :
    CommWbviewDialog(activity, url, ResUtils.getResId(activity, "IOSDialogStyle", "style")) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page reaches the object as window.realName, and only methods marked
        // @JavascriptInterface can be called from script.
        findViewById<WebView>(ResUtils.getResId(context, "qs_core_webview", "id"))
            .addJavascriptInterface(RealNameJs(), "realName")
    }

    inner class RealNameJs {
        @JavascriptInterface
        fun switchLogin() {
            // The caller's function runs before dismiss, so it sees the dialog still showing.
            switchLogin.invoke()
            dismiss()
        }
    }
}
