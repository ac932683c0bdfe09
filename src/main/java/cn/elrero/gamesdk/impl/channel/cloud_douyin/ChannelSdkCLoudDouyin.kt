/*
 * Wraps a cloud mini-game SDK (the TT object) behind the host SDK's channel interfaces: startup,
 * login with phone-number authorization, login verification, payment, shortcuts, a sidebar scene
 * and logout notices. initialize must run before any other method that touches tt, because it
 * creates the lateinit object. Startup chains initSDK, then launch options, then
 * getSystemInfoAndInit, which fills platform and cdy_uuid and hands them to SdkDrive.setParams
 * before it reports success. login chains into checkIsAuth, onLoginVerify keeps the openid, and
 * charge later builds its PayParams from that openid and platform. The companion keeps one lazily
 * made instance and the logout callback that logout and switchLogin both call.
 */
package cn.elrero.gamesdk.impl.channel.cloud_douyin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILoginVerify
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.yyxx.support.JsonUtils
import cn.yyxx.support.encryption.Md5Utils
import com.bytedance.minigamesdk.TT
import com.bytedance.minigamesdk.api.PayParams
import com.bytedance.minigamesdk.api.TTSDKInitListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class ChannelSdkCLoudDouyin : IChannel, IApplication, IFloatLogout, ILoginVerify {

    private var act: Activity? = null

    /**
     * Assigned only in initialize; any earlier call that reaches tt throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tt: TT

    /**
     * Set only by onLoginVerify, and charge sends it as the buyer id, so it must run before
     * charge.
     */
    private var channel_open_id: String = ""

    /**
     * The "Android" start value is replaced from system info; charge chooses payment or customer
     * service by this value.
     */
    private var platform: String = "Android"

    /**
     * Saved under "cdy_uuid" in the "cdy_info" preferences, so once made it is reused on later
     * launches and not generated again.
     */
    private var cdy_uuid: String = ""

    /**
     * Written only by checkIsAuth, and holds the result of the most recent auth check.
     */
    private var is_auth: Boolean = false

    override fun getChannelName(): String = "cloud_douyin"

    override fun getChannelVersion(): String = "1.3.5"


    override fun initApplication(application: Application) {
        QSCoreSdk.instance.initApplication(application)
    }

    override fun attachBaseContext(application: Application, context: Context) {
    }

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        tt = TT()
        act = activity
        // An empty value here means no id was saved yet, and getSystemInfoAndInit then makes one.
        cdy_uuid = activity.getSharedPreferences("cdy_info", Context.MODE_PRIVATE).getString("cdy_uuid", "").toString()
        Logger.i("initialize cdy_uuid :" + cdy_uuid)

        tt.initSDK(activity, object : TTSDKInitListener {
            override fun onCloudSDKInitResult(code: Int, msg: String?) {
                // Launch options are read only after cloud init reports code 0.
                // getSystemInfoAndInit runs after them, with or without them.
                if (code == 0) {
                    Logger.i("sdk初始化完成，所有sdk能力可用，用户信息可用，执行后续初始化逻辑---$msg")
                    // Both the success and the failure lambda end in getSystemInfoAndInit, so the
                    // callback's result comes from there; the third lambda only logs.
                    tt.getLaunchOptionsSync( { options ->
                        Logger.i("sdk获取归因参数成功---$options")
                        val json_query: String = options.optString("query")
                        // A missing key, the text "null" and an empty string are all treated as no
                        // query, since optString yields "" for a missing key.
                        if (TextUtils.isEmpty(json_query) or (json_query == "null") or (json_query == "")){
                            Logger.i("sdk获取query为空")
                            getSystemInfoAndInit(activity, callback)
                        }else {
                            Logger.i("sdk获取query成功")
                            val json_info_1  = JSONObject(json_query)
                            Logger.i("query中string 转 json成功")
                            // Only the other query keys reach "query_param"; for example
                            // {"cid":"7","ad_params":"x"} is stored as {"cid":"7"}.
                            json_info_1.remove("ad_params")
                            Logger.i("json_info_1 remove ad_params 成功 " + json_info_1)
                            SdkDrive.setParams("query_param",json_info_1.toString())
                            getSystemInfoAndInit(activity, callback)
                        }
                    }, { errCode, msg ->
                        // Without the launch options the init goes on without the query.
                        Logger.i("sdk获取归因参数失败---$msg")
                        getSystemInfoAndInit(activity, callback)
                    }, {
                        Logger.i("fun getLaunchOptionsSync invoke ：finish")
                    })
                } else {
                    Logger.i("sdk初始化失败，建议弹窗提示用户重启游戏---$msg")
                    // If msg is null, a fixed message is reported instead.
                    callback.onResult(-1, msg ?: "初始化失败")
                }
            }

            // This listener only logs; the init callback is answered from onCloudSDKInitResult
            // alone.
            override fun onEnvInitResult(code: Int, isInCloud: Boolean, msg: String?) {
                if (code == 0) {
                    if (isInCloud) {
                        Logger.i("游戏在云端运行，但此时云端能力不可用，并且用户信息不可用，这里可以执行一些初始化---$msg")
                    } else {
                        Logger.i("游戏在本地运行，执行本地初始化逻辑---$msg")
                    }
                } else {
                    Logger.i("初始化错误，建议弹窗提示用户重启游戏---$msg")
                }
            }
        })
    }

    /**
     * Init succeeds once the device id and platform are set from the system info.
     */
    fun getSystemInfoAndInit(activity: Activity, callback: IImplCallback) {
        tt.getSystemInfo(activity,
                { data ->
                    if (TextUtils.isEmpty(cdy_uuid)){
                        // The new id is the MD5 of the system-info text, "&" and the current Unix
                        // seconds, so two devices with the same info still differ by time; apply
                        // writes the preference in the background.
                        cdy_uuid = Md5Utils.encodeByMD5(data.toString()+"&"+System.currentTimeMillis()/1000)
                        val editor = activity.getSharedPreferences("cdy_info", Context.MODE_PRIVATE).edit()
                        editor.putString("cdy_uuid",cdy_uuid)
                        editor.apply()
                    }
                    Logger.i("getSystemInfo cdy_uuid :" + cdy_uuid)
                    SdkDrive.setParams("cdy_uuid",cdy_uuid)
                    // If the info has no "platform" key, optString yields "" and charge then takes
                    // the customer-service branch.
                    platform = data.optString("platform")
                    SdkDrive.setParams("minigame_platform",platform)
                    callback.onResult(0, "初始化成功")
                },{ errCode, errMsg ->
                    callback.onResult(-1, errMsg)
                },{
                })
    }

    /**
     * inner_json is changed in place by adding "is_auth" before it is serialized for the callback.
     */
    fun checkIsAuth(inner_json: JSONObject, callback: IImplCallback) {
        /**
         * 检查手机号授权状态，未授权时请求授权
         */
        tt.getPhoneNumberAuthState({
            // The login callback gets the JSON only when is_auth is true. Otherwise the user is
            // first asked to grant the phone number, and a refusal or failure fails the login.
            is_auth = it.optBoolean("is_auth")
            if (is_auth) {
                inner_json.put("is_auth", is_auth)
                val json_string: String = inner_json.toString()
                callback.onResult(0, json_string)
            } else {
                tt.grantPhoneNumber({
                    is_auth = it.optBoolean("is_auth")
                    // The grant result is checked again because the user can refuse; is_auth keeps
                    // that answer.
                    if (is_auth) {
                        inner_json.put("is_auth", is_auth)
                        val json_string: String = inner_json.toString()
                        callback.onResult(0, json_string)
                    } else {
                        callback.onResult(-1, "手机号未授权")
                    }
                }, { _, errMsg ->
                    callback.onResult(-1, errMsg)
                }, {
                })
            }
        }, { _, errMsg ->
            callback.onResult(-1, errMsg)
        }, {
        })
    }

    /**
     *用户登录
     */
    override fun login(activity: Activity, callback: IImplCallback) {
        //包含手机号登陆授权
        tt.login(
                true,
                {
                    // Only anonymousCode and code are passed on; a missing key becomes "" through
                    // optString.
                    val inner_json = JSONObject()
                    inner_json.put("anonymousCode", it.optString("anonymousCode"))
                    inner_json.put("code", it.optString("code"))
                    checkIsAuth(inner_json, callback)
                }, { _, errMsg ->
                    callback.onResult(-1, errMsg)
        }, {
        })
    }

    @Throws(JSONException::class)
    override fun onLoginVerify(activity: Activity, channelLoginResp: String) {
        // An empty response is ignored, and a response without "openid" leaves the previous
        // channel_open_id in place.
        if (!TextUtils.isEmpty(channelLoginResp)) {
            val jsonObject = JSONObject(channelLoginResp)
            if (JsonUtils.hasJsonKey(jsonObject, "openid")) {
                channel_open_id = jsonObject.optString("openid")
            }
        }
    }

    fun switchLogin(){
        Logger.i("fun switchLogin()")
        // The notice is posted to the main thread; if no callback was registered, nothing happens.
        CoroutineScope(Dispatchers.Main).launch {
            sFloatLogoutCallback?.onResult(0,"实名强制登出")
        }
    }

    override fun navigateToScene(){
        // Opens the "sidebar" scene; success and failure are only logged and reach no caller.
        tt.navigateToScene("sidebar",{
            Logger.i("fun navigateToScene success")
        },{errCode,errMsg ->
            Logger.i("fun navigateToScene fail"+errMsg)
        },{
        })
    }

    /**
     * Returning false tells the host there is no exit view, which fits the empty openExitView.
     */
    override fun hasExitView(activity: Activity): Boolean {
        return false
    }

    override fun openExitView(activity: Activity, callback: IImplCallback) {

    }

    override fun logout(activity: Activity, callback: IImplCallback) {
        // Unlike switchLogin, this calls the registered callback at once on the caller's thread,
        // and the passed callback is not used.
        sFloatLogoutCallback?.onResult(0,"用户游戏内切换")
    }

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // Each miniOrderBean!! throws NullPointerException when the order has no mini order bean,
        // before any request is sent.
        val params =
            PayParams(
                chargeInfo.miniOrderBean!!.mode,
                chargeInfo.miniOrderBean!!.env,
                chargeInfo.miniOrderBean!!.currencyType,
                platform,
                chargeInfo.miniOrderBean!!.buyQuantity,
                chargeInfo.miniOrderBean!!.zoneId,
                chargeInfo.miniOrderBean!!.customId,
                channel_open_id,
                null,
                null,
                null
            )
        // Both spellings count as Android. Any other platform value sends the same PayParams to
        // customer service instead of requesting payment. Either way the caller gets the outcome.
        if (platform == "android" || platform == "Android") {
            tt.requestGamePayment(
                params,
                {
                    callback.onResult(0, "支付成功")
                },
                { errCode, errMsg ->
                    callback.onResult(-1, errMsg)
                },{
                }
            )
        }else{
            // This branch reports the same success text as a real payment, so the caller cannot
            // tell the two paths apart.
            tt.openAwemeCustomerService(params,
                {
                    callback.onResult(0, "支付成功")
                },
                { errCode, errMsg -> callback.onResult(-1, errMsg) },
                {
                })
        }

    }

    override fun onDestroy(activity: Activity) {

    }

    // 创建快捷方式
    override fun addShortcut() {
        // A shortcut is added when none exists, or when one exists but needUpdate is true; a
        // missing status object does nothing.
        tt.checkShortcut(
                {
                    val status = it.optJSONObject("status")
                    if (status != null) {
                        if (status.optBoolean("exist")) {
                            Logger.i("checkShortcut: $status")
                            if (status.optBoolean("needUpdate")) {
                                add()
                            }
                        } else {
                            add()
                        }
                    }
                },
                { errCode, errMsg -> Logger.i("checkShortcut fail: ${errMsg}") },
                {
                })
    }

    fun add() {
        // The result is only logged; addShortcut's caller gets no outcome.
        tt.addShortcut(
                { result ->
                    Logger.i("addShortcut success: $result")
                },
                { errCode, errMsg -> Logger.i("addShortcut addShortcut fail: $errMsg") },
                {
                }
        )
    }

    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        // Kept in the companion, so every instance shares it and a later registration replaces the
        // earlier one.
        sFloatLogoutCallback = callback
    }

    companion object {
        /**
         * Gives Java callers a static getter for the single instance.
         */
        @JvmStatic
        val instance: ChannelSdkCLoudDouyin
            get() {
                return ChannelSdkCLoudDouyinSdkHolder.INSTANCE
            }

        internal var sFloatLogoutCallback: IImplCallback? = null

        /**
         * The holder's INSTANCE is built when the holder is first used, so the instance is made on
         * the first read of instance.
         */
        private object ChannelSdkCLoudDouyinSdkHolder {
            val INSTANCE = ChannelSdkCLoudDouyin()
        }
    }

}
