package cn.elrero.gamesdk.core.impl.analytics

import android.content.Context
import cn.elrero.gamesdk.core.entity.ChargeInfo
import org.json.JSONObject

/**
 * The local record of what was reported to the ad channel, in SharedPreferences
 * "qs_analytics_record": the channel, and each event's last time and count.
 */
object AnalyticsRecord {
    private var channelId = ""

    fun setChannelId(channelId: String) {
        this.channelId = channelId
    }

    private fun record(context: Context, event: String, detail: String) {
        val prefs = context.getSharedPreferences("qs_analytics_record", Context.MODE_PRIVATE)
        prefs.edit().putString("channel", channelId)
            .putInt("${event}_count", prefs.getInt("${event}_count", 0) + 1)
            .putString("${event}_last", "${System.currentTimeMillis()} $detail").apply()
    }

    fun recordInitEvent(context: Context, config: JSONObject) = record(context, "init", config.toString())

    fun recordLoginEvent(context: Context) = record(context, "login", "")

    fun recordRegisterEvent(context: Context) = record(context, "register", "")

    fun recordBillingEvent(context: Context, orderId: String, chargeInfo: ChargeInfo) =
        record(context, "billing", "$orderId ${chargeInfo.amount}")
}
