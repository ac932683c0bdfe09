package cn.elrero.gamesdk.base.network

import android.webkit.JavascriptInterface

/**
 * The page actions every SDK page has: close (1000) and back (1001).
 */
open class BaseJsImpl(private val callback: (Int, String) -> Unit) {
    @JavascriptInterface
    fun closeWebView() {
        callback(1000, "")
    }

    @JavascriptInterface
    fun goBack() {
        callback(1001, "")
    }
}
