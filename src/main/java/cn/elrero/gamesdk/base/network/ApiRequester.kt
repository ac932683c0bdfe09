/*
 * Builds JSON request bodies for the SDK backend and posts them through VolleyRequest to endpoints
 * held in ApiUrls, with each result going to the caller's IRequestCallback. Most methods pass the
 * JSON text through SdkDrive.invokeSdkRequest and parse the returned string back into a JSONObject
 * before posting, while fetchPrivacy posts its fields directly. There is a single shared instance,
 * reached through the companion. ApiUrls.init must have run first so that the paths carry the base
 * URL.
 */
package cn.elrero.gamesdk.base.network

import android.content.Context
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.yyxx.support.device.DeviceInfoUtils
import cn.elrero.gamesdk.base.msa.MsaDeviceIdsHandler
import org.json.JSONException
import org.json.JSONObject

/**
 * api requester
 */
class ApiRequester private constructor() {
    /**
     * Exposes the one instance; because of JvmStatic, Java callers can read it through a static
     * getter.
     */
    companion object {
        @JvmStatic
        val instance: ApiRequester
            get() = InstanceHolder.instance
    }

    /**
     * The holder's instance is created when it is first reached through the companion getter, so
     * the requester is not built before its first use.
     */
    private object InstanceHolder {
        val instance: ApiRequester = ApiRequester()
    }

    var tag = ""

    //create order
    fun createOrder(context: Context, chargeInfo: QSChargeInfo,channelExt:String, callback: IRequestCallback) {
        // These key names are the wire format of the order request, so renaming one changes what
        // the server receives. ext carries cpCallbackInfo, and channel_ext carries the caller's
        // string unchanged.
        val jsonObject = JSONObject().apply {
            put("openid", chargeInfo.openId)
            put("product_label", chargeInfo.productId)
            put("role_id", chargeInfo.roleId)
            put("role_name", chargeInfo.roleName)
            put("level", chargeInfo.roleLevel)
            put("gender", chargeInfo.roleGender)
            put("server_no", chargeInfo.serverNo)
            put("server_name", chargeInfo.serverName)
            put("balance", chargeInfo.balance)
            put("power", chargeInfo.power)
            put("vip_level", chargeInfo.vipLevel)
            put("cp_order_id", chargeInfo.cpOrderId)
            put("order_name", chargeInfo.productName)
            put("amount", chargeInfo.amount)
            put("ext", chargeInfo.cpCallbackInfo)
            put("channel_ext", channelExt)
        }
        // The body is passed with false as the third argument. The returned string must be JSON
        // object text, or the org.json constructor throws JSONException before any request is
        // sent.
        val encryptedData = SdkDrive.invokeSdkRequest(context, jsonObject.toString(), false)
        val request = JSONObject(encryptedData)
        VolleyRequest.post(context, ApiUrls.odCreatePath, request, callback)
    }

    //report role online
    fun reportRoleOnline(context: Context, roleInfo: QSRoleInfo, callback: IRequestCallback) {
        val jsonObject = JSONObject().apply {
            put("openid", roleInfo.openId)
            put("role_id", roleInfo.roleId)
            put("role_name", roleInfo.roleName)
            // online_seconds is a fixed 300 in every report and is not taken from roleInfo.
            put("online_seconds", 300)
            put("level", roleInfo.roleLevel)
            put("gender", roleInfo.roleGender)
            put("server_no", roleInfo.serverNo)
            put("server_name", roleInfo.serverName)
            put("balance", roleInfo.balance)
            put("power", roleInfo.power)
            put("vip_level", roleInfo.vipLevel)
            put("ext", roleInfo.ext)
        }
        val encryptedData = SdkDrive.invokeSdkRequest(context, jsonObject.toString(), false)
        val request = JSONObject(encryptedData)
        VolleyRequest.post(context, ApiUrls.roleOnlinePath, request, callback)
    }

    fun reportRole(
        context: Context, roleInfo: QSRoleInfo, type: String,
        callback: IRequestCallback
    ) {
        val jsonObject = JSONObject().apply {
            put("openid", roleInfo.openId)
            // type is supplied by the caller and sent as given; the other fields match
            // reportRoleOnline without online_seconds.
            put("type", type)
            put("role_id", roleInfo.roleId)
            put("role_name", roleInfo.roleName)
            put("level", roleInfo.roleLevel)
            put("gender", roleInfo.roleGender)
            put("server_no", roleInfo.serverNo)
            put("server_name", roleInfo.serverName)
            put("balance", roleInfo.balance)
            put("power", roleInfo.power)
            put("vip_level", roleInfo.vipLevel)
            put("ext", roleInfo.ext)
        }
        val encryptedData = SdkDrive.invokeSdkRequest(context, jsonObject.toString(), false)
        val request = JSONObject(encryptedData)
        VolleyRequest.post(context, ApiUrls.roleReportPath, request, callback)
    }


    //event check
    fun checkEvent(
        context: Context,
        callback: IRequestCallback
    ) {
        // No fields are built here: an empty string is passed as the payload, and the posted body
        // comes entirely from invokeSdkRequest's result.
        val encryptedData = SdkDrive.invokeSdkRequest(context, "", false)
        val request = JSONObject(encryptedData);
        VolleyRequest.post(context, ApiUrls.eventCheckPath, request, callback)
    }

    @Throws(JSONException::class)
    fun channelLogin(
        context: Context,
        loginData: String,
        callback: IRequestCallback
    ) {
        // loginData is forwarded as given, with no fields added here.
        val encryptedData = SdkDrive.invokeSdkRequest(context, loginData, false)
        val request = JSONObject(encryptedData)
        VolleyRequest.post(context, ApiUrls.channelLoginPath, request, callback)
    }

    @Throws(JSONException::class)
    fun reportEvent(
        context: Context,
        event: String,
        eventParams: JSONObject,
        isGranted: Boolean,
        callback: IRequestCallback
    ) {
        val fields = JSONObject().apply {
            put("appid", ParamsUtils.getQSAppId(context))
            // The device identifier is read only when isGranted is true; otherwise an empty device
            // string is sent. The oaid and the openId from SdkBackgroundInfo are included either
            // way.
            if (isGranted) {
                put("device", DeviceInfoUtils.getImei(context))
            } else {
                put("device", "")
            }
            put("oaid", MsaDeviceIdsHandler.oaid)
            put("who", SdkBackgroundInfo.instance.openId)
            put("event", event)
            put("campaign_id", ParamsUtils.getQSCampaignId(context))
            put("sub_channel", "")
            // eventParams is nested as a string rather than as a JSON object, so the server
            // receives event_detail as escaped text.
            put("event_detail", eventParams.toString())
            put("account_info", "")
        }
        val encryptedData = SdkDrive.invokeSdkRequest(context, fields.toString(), false)
        val request = JSONObject(encryptedData)
        VolleyRequest.post(context, ApiUrls.channelReportPath, request, callback)
    }

    fun createWxMiniGameOrder(
        context: Context,
        chargeInfo: QSChargeInfo,
        channelExt: String,
        callback: IRequestCallback
    ) {
        val fields = JSONObject().apply {
            // This differs from createOrder only in the platform value (read from SdkDrive params
            // under minigame_platform), the fixed channel value and the endpoint.
            put("platform", SdkDrive.getParams("minigame_platform"))
            put("channel", "tt")
            put("openid", chargeInfo.openId)
            put("product_label", chargeInfo.productId)
            put("role_id", chargeInfo.roleId)
            put("role_name", chargeInfo.roleName)
            put("level", chargeInfo.roleLevel)
            put("gender", chargeInfo.roleGender)
            put("server_no", chargeInfo.serverNo)
            put("server_name", chargeInfo.serverName)
            put("balance", chargeInfo.balance)
            put("power", chargeInfo.power)
            put("vip_level", chargeInfo.vipLevel)
            put("cp_order_id", chargeInfo.cpOrderId)
            put("order_name", chargeInfo.productName)
            put("amount", chargeInfo.amount)
            put("ext", chargeInfo.cpCallbackInfo)
            put("channel_ext", channelExt)
        }
        val encryptedData = SdkDrive.invokeSdkRequest(context, fields.toString(), false)
        val request = JSONObject(encryptedData)
        VolleyRequest.post(context, ApiUrls.wxMiniGameCreatePath, request, callback)
    }

    fun fetchPrivacy(context: Context, callback: IRequestCallback) {
        val fields = JSONObject().apply {
            put("campaign_id", ParamsUtils.getQSCampaignId(context))
            put("package_version", ParamsUtils.getQSPackageVersion(context))
        }
        // Unlike the other methods, these fields are posted as plain JSON without going through
        // invokeSdkRequest.
        VolleyRequest.post(context, ApiUrls.privacyPath, fields, callback)
    }

    fun initSdk(context: Context, callback: IRequestCallback) {
        // This is the only call that passes true as the third argument to invokeSdkRequest, and it
        // sends an empty payload.
        val encryptedData = SdkDrive.invokeSdkRequest(context, "", true)
        val request = JSONObject(encryptedData)
        VolleyRequest.post(context, ApiUrls.initPath, request, callback)
    }
}
