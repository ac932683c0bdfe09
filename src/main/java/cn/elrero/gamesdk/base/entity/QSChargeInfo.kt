/*
 * Holds one charge request. toBean fills it from a JSON object with snake_case keys, and each
 * absent key leaves that field at its default. toJsonString writes every field back under the same
 * keys. orderBean and miniOrderBean are outside this JSON mapping: they are set directly and
 * appear only in toString.
 */
package cn.elrero.gamesdk.base.entity

import cn.elrero.gamesdk.base.entity.bean.MiniGameOrderBean
import cn.elrero.gamesdk.base.entity.bean.OrderBean
import cn.yyxx.support.JsonUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 充值信息
 */
class QSChargeInfo() {
    /**
     *  用户唯一标识
     */
    var openId: String = ""

    /**
     *  角色ID
     */
    var roleId: String = ""

    /**
     *  角色名称
     */
    var roleName: String = ""

    /**
     *  角色等级
     */
    var roleLevel: String = ""

    /**
     *  角色性别
     */
    var roleGender: String = ""

    /**
     *  服务器编号
     */
    var serverNo: String = ""

    /**
     *  服务器名称
     */
    var serverName: String = ""

    /**
     *  游戏内货币余额
     */
    var balance: String = ""

    /**
     *  战力
     */
    var power: String = ""

    /**
     *  Vip等级
     */
    var vipLevel: String = ""

    /**
     *  游戏订单号
     */
    var cpOrderId: String = ""

    /**
     *  商品名称
     */
    var productName: String = ""

    /**
     *  商品id
     */
    var productId: String = ""

    /**
     *  充值金额
     */
    var amount: Int = 0

    /**
     *  充值回调参数
     */
    var cpCallbackInfo: String = ""

    /**
     *  扩展信息，JSON格式
     */
    var channelReqExt: JSONObject? = null

    /**
     * This field is neither read by toBean nor written by toJsonString, so it must be assigned
     * after parsing.
     */
    var orderBean: OrderBean? = null

    var miniOrderBean: MiniGameOrderBean? = null

    companion object {

        @JvmStatic
        @Throws(JSONException::class)
        fun toBean(json: String): QSChargeInfo {
            // Parsing starts from the defaults: empty strings, amount 0 and a null channelReqExt.
            // For example, {"role_id":"7"} yields roleId "7" with every other field left at its
            // default.
            var info = QSChargeInfo()
            // Malformed text throws JSONException here, and that exception propagates to the
            // caller.
            val jsonObject = JSONObject(json)
            if (JsonUtils.hasJsonKey(jsonObject, "open_id")) {
                info.openId = jsonObject.getString("open_id")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_id")) {
                info.roleId = jsonObject.getString("role_id")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_name")) {
                info.roleName = jsonObject.getString("role_name")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_level")) {
                info.roleLevel = jsonObject.getString("role_level")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_gender")) {
                info.roleGender = jsonObject.getString("role_gender")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "server_no")) {
                info.serverNo = jsonObject.getString("server_no")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "server_name")) {
                info.serverName = jsonObject.getString("server_name")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "balance")) {
                // getString converts numbers to text, so "balance":100 becomes "100".
                info.balance = jsonObject.getString("balance")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "power")) {
                info.power = jsonObject.getString("power")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "vip_level")) {
                info.vipLevel = jsonObject.getString("vip_level")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "cp_order_id")) {
                info.cpOrderId = jsonObject.getString("cp_order_id")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "product_name")) {
                info.productName = jsonObject.getString("product_name")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "product_id")) {
                info.productId = jsonObject.getString("product_id")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "amount")) {
                // getInt accepts numbers and numeric strings: "amount":"600" gives 600 and 6.9
                // gives 6. Non-numeric text throws JSONException.
                info.amount = jsonObject.getInt("amount")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "cp_callback_info")) {
                info.cpCallbackInfo = jsonObject.getString("cp_callback_info")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "channel_req_ext")) {
                // getJSONObject throws JSONException if this value is not a JSON object, for
                // example a plain string.
                info.channelReqExt = jsonObject.getJSONObject("channel_req_ext")
            }

            return info
        }
    }

    @Throws(JSONException::class)
    fun toJsonString(): String {
        // Every field is written, including empty strings and amount 0, so the output always
        // carries each string key.
        val jsonObject = JSONObject()
        jsonObject.put("open_id", openId)
        jsonObject.put("role_id", roleId)
        jsonObject.put("role_name", roleName)
        jsonObject.put("role_level", roleLevel)
        jsonObject.put("role_gender", roleGender)
        jsonObject.put("server_no", serverNo)
        jsonObject.put("server_name", serverName)
        jsonObject.put("balance", balance)
        jsonObject.put("power", power)
        jsonObject.put("vip_level", vipLevel)
        jsonObject.put("cp_order_id", cpOrderId)
        jsonObject.put("product_name", productName)
        jsonObject.put("product_id", productId)
        // The amount is written as a JSON number, not as text.
        jsonObject.put("amount", amount)
        jsonObject.put("cp_callback_info", cpCallbackInfo)
        // Putting a null value removes the key, so channel_req_ext is absent from the output while
        // channelReqExt is null. Parsing that output gives null again.
        jsonObject.put("channel_req_ext", channelReqExt)
        return jsonObject.toString()
    }

    /**
     * Unlike toJsonString, this also includes orderBean and miniOrderBean.
     */
    override fun toString(): String {
        return "QSChargeInfo(openId='$openId', roleId='$roleId', roleName='$roleName', roleLevel='$roleLevel', roleGender='$roleGender', serverNo='$serverNo', serverName='$serverName', balance='$balance', power='$power', vipLevel='$vipLevel', cpOrderId='$cpOrderId', productName='$productName', productId='$productId', amount=$amount, cpCallbackInfo='$cpCallbackInfo', channelReqExt=$channelReqExt, orderBean=$orderBean, miniOrderBean=$miniOrderBean)"
    }
}
