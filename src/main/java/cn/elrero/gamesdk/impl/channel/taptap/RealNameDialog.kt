package cn.elrero.gamesdk.impl.channel.taptap

import android.app.Activity
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import cn.elrero.gamesdk.core.impl.floating.CommWbviewDialog
import cn.yyxx.support.ResUtils

/**
 * 实名认证: the page the server names after login; its switchLogin forces a logout.
 */
class RealNameDialog(activity: Activity, url: String) :
    CommWbviewDialog(activity, url, ResUtils.getResId(activity, "IOSDialogStyle", "style")) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<WebView>(ResUtils.getResId(context, "qs_core_webview", "id"))
            .addJavascriptInterface(RealNameJs(), "realName")
    }

    inner class RealNameJs {
        @JavascriptInterface
        fun switchLogin() {
            ChannelSdkTaptap.getInstance().switchLogin()
            dismiss()
        }
    }
}
