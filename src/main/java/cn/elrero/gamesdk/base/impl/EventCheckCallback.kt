/*
 * Forwards a response with code 0 and non-empty data to the loaded channel's onEventCheck(Context,
 * String) through ReflectBridge; any other response is dropped.
 */
package cn.elrero.gamesdk.base.impl

import android.content.Context
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback

/**
 * Hands each event the server reports to the channel's onEventCheck.
 */
class EventCheckCallback(private val context: Context) : IRequestCallback {
    override fun onResponse(resultInfo: ResultInfo) {
        // A channel without onEventCheck, or no channel loaded, makes this call do nothing.
        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
            ReflectBridge.call(
                "onEventCheck",
                arrayOf(Context::class.java, String::class.java),
                arrayOf<Any?>(context, resultInfo.data)
            )
        }
    }
}
