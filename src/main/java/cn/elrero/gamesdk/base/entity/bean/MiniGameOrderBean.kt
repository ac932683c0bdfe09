/*
 * Reads a payment order response into an order id and the in-app purchase parameters found under
 * its nested official_pay_info object. toBean returns null for empty input; otherwise each field
 * starts at "" or 0 and is replaced only when its key is present.
 */
package cn.elrero.gamesdk.base.entity.bean

import android.text.TextUtils
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.JsonUtils
import org.json.JSONObject

class MiniGameOrderBean {
    /**
     *订单ID
     */
    var order_id = ""

    /**
     * 内购支付参数:mode
     */
    @JvmField
    var mode = ""

    /**
     *  内购支付参数:env
     */
    @JvmField
    var env = 0

    /**
     * 内购支付参数:currencyType
     */
    @JvmField
    var currencyType = ""

    /**
     * 内购支付参数:zoneId
     */
    @JvmField
    var zoneId = ""

    /**
     * 内购支付参数:buyQuantity
     */
    @JvmField
    var buyQuantity = 0

    /**
     * 角色自定义id
     */
    @JvmField
    var customId = ""

    override fun toString(): String {
        return "MiniGameOrderBean(mode='$mode', " +
                "env=$env, " +
                "currencyType='$currencyType', " +
                "zoneId='$zoneId', " +
                "buyQuantity=$buyQuantity, " +
                "customId='$customId')"
    }

    companion object {
        /**
         * 取支付返回
         *
         * @param json 返回json串
         * @return 支付返回的对象
         */
        fun toBean(json: String): MiniGameOrderBean? {
            if (TextUtils.isEmpty(json)) return null
            val pay = MiniGameOrderBean()
            // The text is parsed separately for order_id and for official_pay_info, so malformed
            // JSON throws JSONException from either call; optString yields "" when order_id is
            // absent.
            pay.order_id = JSONObject(json).optString("order_id")
            // optJSONObject gives null when the key is missing or is not an object, and the log
            // line then prints null.
            val officialPayInfo = JSONObject(json).optJSONObject("official_pay_info")
            Logger.logHandler("\n MiniGameOrderBean official_pay_info :${officialPayInfo}")
            if (JsonUtils.hasJsonKey(officialPayInfo, "mode")) pay.mode =
                officialPayInfo.optString("mode")
            if (JsonUtils.hasJsonKey(officialPayInfo, "env")) pay.env =
                officialPayInfo.optInt("env")
            if (JsonUtils.hasJsonKey(officialPayInfo, "currencyType")) pay.currencyType =
                officialPayInfo.optString("currencyType")
            if (JsonUtils.hasJsonKey(officialPayInfo, "zoneId")) pay.zoneId = officialPayInfo
                .optString("zoneId")
            // env and buyQuantity use optInt, so a non-numeric value becomes 0 instead of
            // throwing.
            if (JsonUtils.hasJsonKey(officialPayInfo, "buyQuantity")) pay.buyQuantity =
                officialPayInfo.optInt("buyQuantity")
            // Unlike the other fields, customId is read with getString, which throws JSONException
            // where optString would return a fallback.
            if (JsonUtils.hasJsonKey(officialPayInfo, "customId")) pay.customId = officialPayInfo
                .getString("customId")
            return pay
        }
    }
}
