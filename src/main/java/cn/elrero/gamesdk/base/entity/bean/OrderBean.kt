/*
 * Turns the server's order-creation JSON into an OrderBean through toBean, copying each snake_case
 * key, such as order_id or o_type, into its field.
 */
package cn.elrero.gamesdk.base.entity.bean

import android.text.TextUtils
import org.json.JSONObject

/**
 * 服务端下单返回
 */
class OrderBean {
    /**
     * 订单ID
     */
    var orderId = ""

    /**
     * 支付方式
     */
    var oType = 0

    /**
     * 支付前是否需要实名
     */
    var realNameNeed = 0

    /**
     * 支付页内容
     */
    var oContent = ""

    var callbackUrl = ""

    var userRegDate = ""

    var target = ""

    companion object {
        /**
         * Null comes back only for null or empty text; otherwise every field is set, a missing key
         * gives an empty string or 0, and text that is not a JSON object throws JSONException.
         */
        fun toBean(json: String): OrderBean? {
            if (TextUtils.isEmpty(json)) return null
            val jObj = JSONObject(json)
            return OrderBean().apply {
                orderId = jObj.optString("order_id")
                oType = jObj.optInt("o_type")
                realNameNeed = jObj.optInt("real_name_need")
                oContent = jObj.optString("o_content")
                callbackUrl = jObj.optString("callback_url")
                userRegDate = jObj.optString("user_reg_date")
                target = jObj.optString("target")
            }
        }
    }
}
