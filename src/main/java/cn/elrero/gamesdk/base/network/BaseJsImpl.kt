package cn.elrero.gamesdk.base.network

import android.webkit.JavascriptInterface
import cn.elrero.gamesdk.base.entity.bean.JsAction

/**
 * The page actions every SDK page has: close (1000) and back (1001).
 */
open class BaseJsImpl(private val callback: (Int, String) -> Unit) {
    @JavascriptInterface
    fun closeWebView() {
        callback(JsAction.ACTION_CLOSE, "")
    }

    @JavascriptInterface
    fun goBack() {
        callback(JsAction.ACTION_RETURN, "")
    }
}
