/*
 * Keeps one Volley queue tied to the application context and sends each post through it. The
 * success listener and the error listener each build a ResultInfo and pass it to the same
 * callback, so a caller handles both through onResponse.
 */
package cn.elrero.gamesdk.base.network

import android.content.Context
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.Logger
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

/**
 * Posts JSON to the server and maps its {code, msg, data} answer to ResultInfo, on the main thread.
 * A network error gives code -1 with the error as msg.
 */
object VolleyRequest {
    private var queue: RequestQueue? = null
    private var queueContext: Context? = null

    fun post(context: Context, url: String, params: JSONObject, callback: IRequestCallback) {
        val appContext = context.applicationContext
        // The queue is rebuilt only when none exists yet or the application context has changed,
        // so repeated posts share one queue.
        if (queue == null || queueContext !== appContext) {
            queue = Volley.newRequestQueue(appContext)
            queueContext = appContext
        }
        Logger.d("post $url $params")
        queue!!.add(JsonObjectRequest(Request.Method.POST, url, params, { response ->
            val result = ResultInfo()
            // A response with no code field is treated as ResultInfo.CODE_FAIL.
            result.code = response.optInt("code", ResultInfo.CODE_FAIL)
            result.msg = response.optString("msg")
            val data = response.opt("data")
            // A missing or JSON-null data field becomes an empty string. An object or array
            // becomes its JSON text, which callers parse again.
            result.data = if (data == null || data == JSONObject.NULL) "" else data.toString()
            callback.onResponse(result)
        }, { error ->
            Logger.e("post $url failed: $error")
            val result = ResultInfo()
            result.msg = error.toString()
            callback.onResponse(result)
        }))
    }
}
