/*
 * Exposes methods to page JavaScript through the WebView bridge and turns each call into an action
 * code from JsAction plus a string payload, handed to the callback given at construction. Most
 * methods forward their argument unchanged, or an empty string when they take none.
 * loadUrlByBrowser and customView first inspect the input to choose the code. Bridge calls arrive
 * on a WebView thread, not the UI thread, so the callback must move any UI work to the main thread
 * itself.
 */
package cn.elrero.gamesdk.core.network

import android.webkit.JavascriptInterface
import cn.elrero.gamesdk.base.entity.bean.JsAction
import cn.elrero.gamesdk.base.network.BaseJsImpl
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.JsonUtils
import org.json.JSONObject

/**
 * The same lambda is kept here and passed to BaseJsImpl, so codes raised by either class reach one
 * receiver.
 */
class SdkJsImpl(private val callback: (Int, String) -> Unit) : BaseJsImpl(callback) {
    @JavascriptInterface
    fun openq0q0(url: String) {
        callback(JsAction.ACTION_OPEN_QQ, url)
    }

    @JavascriptInterface
    fun openw0x0() {
        callback(JsAction.ACTION_OPEN_WX, "")
    }

    /**
     * mqqwpa:// 链接交给 openq0q0 处理，其余链接通过浏览器打开
     */
    @JavascriptInterface
    fun loadUrlByBrowser(url: String) {
        if (url.startsWith("mqqwpa://")) {
            openq0q0(url)
        } else {
            callback(JsAction.ACTION_LOAD_BROWSER, url)
        }
    }

    /**
     * The result string is passed through unparsed; the receiver decides what it means.
     */
    @JavascriptInterface
    fun payNotify(result: String) {
        callback(JsAction.ACTION_PAY_RESULT, result)
    }

    /**
     * 支付
     */
    @JavascriptInterface
    fun JavascriptPaymentOrder(orderId: String) {
        callback(JsAction.ACTION_GET_ORDER_ID, orderId)
    }

    /**
     * 切换用户
     */
    @JavascriptInterface
    fun JavascriptSwitchUser() {
        callback(JsAction.ACTION_SWITCH_ACCOUNT, "")
    }

    /**
     * 打开大转盘
     */
    @JavascriptInterface
    fun JavascriptOpenTurntable(url: String) {
        Logger.d("JavascriptOpenTurntable")
        callback(JsAction.ACTION_OPEN_TURNABLE, url)
    }

    /**
     * 关闭网页打开用户中心
     */
    @JavascriptInterface
    fun closeWebPageAndOpenUserCenter(url: String) {
        Logger.d("closeWebPageAndOpenUserCenter")
        callback(JsAction.ACTION_CLOSE_TURNABLE, url)
    }

    @JavascriptInterface
    fun authNeed() {
        Logger.d("authNeed")
        callback(JsAction.ACTION_AUTH_NEED, "")
    }

    @JavascriptInterface
    fun customView(data: String) {
        // Malformed data makes the JSONObject constructor throw, and then no callback is made.
        val json = JSONObject(data)
        // Payloads without a "type" key are dropped silently. Only the exact value "common" picks
        // the common web view, and any other value, empty included, picks the new one; for example
        // {"type":"popup"} sends ACTION_OPEN_NEW_WEBVIEW.
        if (JsonUtils.hasJsonKey(json, "type")) {
            val type = json.optString("type")
            val code = if (type == "common") {
                JsAction.ACTION_OPEN_COMM_WEBVIEW
            } else {
                JsAction.ACTION_OPEN_NEW_WEBVIEW
            }
            // The re-serialised object is sent rather than the raw input, so spacing and key order
            // may differ from data.
            callback(code, json.toString())
        }
    }

    @JavascriptInterface
    fun notification(notification: Boolean) {
        Logger.i("notification:$notification")
        // The boolean travels as the string "true" or "false".
        callback(JsAction.ACTION_SHOW_RED_POINT, notification.toString())
    }

    @JavascriptInterface
    fun openQYNeed() {
        Logger.i("openQYNeed")
        callback(JsAction.ACTION_OPEN_QIYU_NEED, "")
    }

    @JavascriptInterface
    fun openQY() {
        Logger.i("openQY")
        callback(JsAction.ACTION_OPEN_QIYU, "")
    }

    /**
     * 权限
     */
    @JavascriptInterface
    fun jumpPermissions() {
        Logger.i("jumpPermissions")
        callback(JsAction.ACTION_JUMP_PERMISSION_PAGE, "")
    }

    @JavascriptInterface
    fun getQYStatus() {
        Logger.i("getQYStatus")
        callback(JsAction.ACTION_GET_QY_STATUS, "")
    }
}
