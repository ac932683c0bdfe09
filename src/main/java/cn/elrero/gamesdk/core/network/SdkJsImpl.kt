package cn.elrero.gamesdk.core.network

import android.webkit.JavascriptInterface
import cn.elrero.gamesdk.base.network.BaseJsImpl
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.JsonUtils
import org.json.JSONObject

/**
 * Every bridge method only forwards a fixed code and a string to callback. The receiver decides
 * what each code does, and methods without an argument pass an empty string.
 */
class SdkJsImpl(private val callback: (Int, String) -> Unit) : BaseJsImpl(callback) {
    @JavascriptInterface
    fun openq0q0(url: String) {
        callback(1002, url)
    }

    @JavascriptInterface
    fun openw0x0() {
        callback(1003, "")
    }

    /**
     * mqqwpa:// 链接交给 openq0q0 处理，其余链接通过浏览器打开
     */
    @JavascriptInterface
    fun loadUrlByBrowser(url: String) {
        if (url.startsWith("mqqwpa://")) {
            openq0q0(url)
        } else {
            callback(1004, url)
        }
    }

    @JavascriptInterface
    fun payNotify(result: String) {
        callback(1005, result)
    }

    /**
     * 支付
     */
    @JavascriptInterface
    fun JavascriptPaymentOrder(orderId: String) {
        callback(1006, orderId)
    }

    /**
     * 切换用户
     */
    @JavascriptInterface
    fun JavascriptSwitchUser() {
        callback(1007, "")
    }

    /**
     * 打开大转盘
     */
    @JavascriptInterface
    fun JavascriptOpenTurntable(url: String) {
        Logger.d("JavascriptOpenTurntable")
        callback(1008, url)
    }

    /**
     * 关闭网页打开用户中心
     */
    @JavascriptInterface
    fun closeWebPageAndOpenUserCenter(url: String) {
        Logger.d("closeWebPageAndOpenUserCenter")
        callback(1009, url)
    }

    @JavascriptInterface
    fun authNeed() {
        Logger.d("authNeed")
        callback(1013, "")
    }

    @JavascriptInterface
    fun customView(data: String) {
        // Malformed JSON makes JSONObject throw here. Without a "type" key, nothing is forwarded.
        val json = JSONObject(data)
        if (JsonUtils.hasJsonKey(json, "type")) {
            val type = json.optString("type")
            // Only "common" maps to 1012. Any other value, including an empty one, maps to 1010.
            // The whole object is forwarded either way.
            val code = if (type == "common") {
                1012
            } else {
                1010
            }
            callback(code, json.toString())
        }
    }

    @JavascriptInterface
    fun notification(notification: Boolean) {
        Logger.i("notification:$notification")
        // The flag is sent as the string "true" or "false".
        callback(1011, notification.toString())
    }

    @JavascriptInterface
    fun openQYNeed() {
        Logger.i("openQYNeed")
        callback(1017, "")
    }

    @JavascriptInterface
    fun openQY() {
        Logger.i("openQY")
        callback(1016, "")
    }

    /**
     * 权限
     */
    @JavascriptInterface
    fun jumpPermissions() {
        Logger.i("jumpPermissions")
        callback(1015, "")
    }

    @JavascriptInterface
    fun getQYStatus() {
        Logger.i("getQYStatus")
        callback(1018, "")
    }
}
