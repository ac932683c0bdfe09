/*
 * Holds an order's id, product name and amount, and parses them from a JSON string.
 */
package cn.elrero.gamesdk.core.entity

import android.text.TextUtils
import org.json.JSONObject

/**
 * An order whose payment is checked with the server.
 */
class ChargeOrder {
    var orderId: String = ""
    var productName: String = ""
    var amount: Int = 0

    companion object {
        @JvmStatic
        fun parse(json: String): ChargeOrder {
            val order = ChargeOrder()
            // An empty string gives an order with default values; malformed JSON throws
            // JSONException.
            if (TextUtils.isEmpty(json)) return order
            val jObj = JSONObject(json)
            order.orderId = jObj.optString("order_id")
            order.productName = jObj.optString("product_name")
            // A missing key falls back to an empty string or to 0.
            order.amount = jObj.optInt("amount")
            return order
        }
    }
}
