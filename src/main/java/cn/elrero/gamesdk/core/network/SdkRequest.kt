/*
 * Sends the core account API's requests. Each public method builds a small JSON object of fields
 * and hands it, with its path, to post. post passes the fields through SdkDrive.invokeSdkRequest,
 * parses what comes back as the request body, and posts it with VolleyRequest to baseUrl plus the
 * path. baseUrl stays empty until NetworkInitializer copies ApiUrls.baseUrl into it, so requests
 * need that call first. loadImage alone bypasses post and fetches its URL directly.
 */
package cn.elrero.gamesdk.core.network

import android.app.Activity
import android.content.Context
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.network.VolleyRequest
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.yyxx.support.encryption.Md5Utils
import org.json.JSONObject
import java.io.File
import java.net.URL

/**
 * The core account API: login, register, SMS code, logout, order query and image download. Its
 * paths sit beside those of ApiUrls, on the same server.
 */
class SdkRequest private constructor() {
    /**
     * One shared instance; the instance field and getInstance() give Java callers the same object.
     */
    companion object {
        @JvmField
        val instance = SdkRequest()

        @JvmStatic
        fun getInstance(): SdkRequest = instance
    }

    /**
     * Every path below is appended to it, as in baseUrl + "/v1/user/login".
     */
    var baseUrl = ""

    private fun post(context: Context, path: String, fields: JSONObject, callback: IRequestCallback) {
        // The body sent is what invokeSdkRequest returns for the fields' JSON text, not the fields
        // themselves; if that text is not a JSON object, the JSONObject constructor throws and
        // nothing is sent.
        val body = JSONObject(SdkDrive.invokeSdkRequest(context, fields.toString(), false))
        VolleyRequest.post(context, baseUrl + path, body, callback)
    }

    /**
     * Adds no fields of its own, so the body is whatever invokeSdkRequest builds from "{}".
     */
    fun quickLogin(activity: Activity, callback: IRequestCallback) =
        post(activity, "/v1/user/guestLogin", JSONObject(), callback)

    fun loginByAccount(activity: Activity, uname: String, upass: String, callback: IRequestCallback) =
        post(activity, "/v1/user/login", JSONObject().put("uname", uname).put("upass", upass), callback)

    fun loginByPhone(activity: Activity, phone: String, captcha: String, type: String, callback: IRequestCallback) =
        post(activity, "/v1/user/phoneLogin",
            JSONObject().put("phone", phone).put("captcha", captcha).put("type", type), callback)

    fun loginByToken(activity: Activity, token: String, callback: IRequestCallback) =
        post(activity, "/v1/user/tokenLogin", JSONObject().put("token", token), callback)

    fun register(activity: Activity, uname: String, upass: String, callback: IRequestCallback) =
        post(activity, "/v1/user/register", JSONObject().put("uname", uname).put("upass", upass), callback)

    fun sendSmsCode(activity: Activity?, phone: String, type: String, callback: IRequestCallback) {
        // A null activity sends nothing, and the callback is never called.
        if (activity != null) {
            post(activity, "/v1/user/sendSms", JSONObject().put("phone", phone).put("type", type), callback)
        }
    }

    /**
     * Sends the same request as sendSmsCode.
     */
    fun sendCaptcha(activity: Activity?, phone: String, type: String, callback: IRequestCallback) =
        sendSmsCode(activity, phone, type, callback)

    /**
     * The token is read from SdkLoginInfo at the moment of the call, so this logs out whatever
     * session is held then.
     */
    fun requestLogout(context: Context, callback: IRequestCallback) =
        post(context, "/v1/user/logout", JSONObject().put("token", SdkLoginInfo.instance.token), callback)

    /**
     * Another name for requestLogout.
     */
    fun request(context: Context, callback: IRequestCallback) = requestLogout(context, callback)

    fun queryOrder(context: Context, orderId: String, callback: IRequestCallback) =
        post(context, "/v1/od/query", JSONObject().put("order_id", orderId), callback)

    /**
     * Downloads url to getExternalFilesDir("image")/md5(url), on a worker thread; the callback gets
     * 0 and the file's path, or -1 and the error, on the main thread.
     */
    fun loadImage(activity: Activity, url: String, callback: (Int, String) -> Unit) {
        // The file name is the MD5 of the URL, so a given URL always maps to the same file and a
        // new download overwrites it.
        val file = File(activity.getExternalFilesDir("image"), Md5Utils.encodeByMD5(url))
        // The download runs on its own thread because Android forbids network calls on the main
        // thread.
        Thread {
            val result = try {
                // use closes both streams, even when the copy throws.
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                ResultInfo().apply { code = 0; msg = file.absolutePath }
            } catch (e: Exception) {
                ResultInfo().apply { msg = e.toString() }
            }
            // The callback runs on the UI thread, so it may touch views.
            activity.runOnUiThread { callback(result.code, result.msg) }
        }.start()
    }
}
