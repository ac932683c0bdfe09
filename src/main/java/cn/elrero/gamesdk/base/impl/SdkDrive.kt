package cn.elrero.gamesdk.base.impl

import android.app.Activity
import android.content.Context
import android.provider.Settings
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.yyxx.support.encryption.Md5Utils
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Builds the signed body of every server request: the payload's fields, the stored params, the
 * app and device ids and a timestamp, signed with QS_APP_KEY.
 */
object SdkDrive {
    private val params = ConcurrentHashMap<String, String>()
    private var clientSignature = ""
    private var deviceId = ""

    /**
     * The device id is read only once the agreement is granted.
     */
    @JvmStatic
    fun initNativeDrive(activity: Activity, agreementGranted: Boolean) {
        deviceId = if (agreementGranted) {
            Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } else {
            ""
        }
    }

    @JvmStatic
    fun setParams(key: String, value: String?) {
        if (value == null) params.remove(key) else params[key] = value
    }

    @JvmStatic
    fun getParams(key: String): String? = params[key]

    /**
     * The access_token of the init answer; it is signed into every later request.
     */
    @JvmStatic
    fun setClientSignature(token: String) {
        clientSignature = token
    }

    @JvmStatic
    fun invokeSdkRequest(context: Context, payload: String, isInit: Boolean): String {
        val body = if (payload.isEmpty()) JSONObject() else JSONObject(payload)
        for ((key, value) in params) {
            body.put(key, value)
        }
        body.put("app_id", ParamsUtils.getQSAppId(context))
        body.put("device_id", deviceId)
        body.put("timestamp", System.currentTimeMillis() / 1000)
        if (!isInit && clientSignature.isNotEmpty()) {
            body.put("client_signature", clientSignature)
        }
        body.put("sign", sign(body, ParamsUtils.getQSAppKey(context)))
        return body.toString()
    }

    /**
     * md5 of "key=value" pairs sorted by key and joined with "&", followed by "&key=" and the app key.
     */
    @JvmStatic
    fun sign(body: JSONObject, appKey: String): String {
        val text = body.keys().asSequence().filter { it != "sign" }.sorted()
            .joinToString("&") { "$it=${body.get(it)}" }
        return Md5Utils.encodeByMD5("$text&key=$appKey")
    }
}
