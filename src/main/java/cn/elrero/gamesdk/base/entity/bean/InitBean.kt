/*
 * Turns the SDK initialization response into one object of feature switches, intervals and page
 * URLs. toBean is the only code that fills the class. It returns null for an empty string;
 * otherwise it starts from a new instance and overwrites a field only when its key passes the
 * JsonUtils.hasJsonKey check. Absent keys therefore keep the field defaults, which are 0 or empty
 * except skin and regFlowType, which start at 1. Several URL keys arrive Base64-encoded and are
 * decoded to UTF-8 text, while other strings are kept as sent. Reading access_token also updates
 * ApiRequester.instance.tag and the SdkDrive client signature, so toBean changes shared request
 * state as well as building the bean.
 */
package cn.elrero.gamesdk.base.entity.bean

import android.text.TextUtils
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.network.ApiRequester
import cn.yyxx.support.JsonUtils
import cn.yyxx.support.encryption.Base64Utils
import org.json.JSONArray
import org.json.JSONObject

/**
 * SDK初始化回调返回内容
 *
 */
class InitBean {
    /**
     * access_token
     * 授权信息
     */
    private var accessToken: String = ""


    /**
     * 是否开启角色停留时长统计
     * 0-不开启
     * 1-开启
     */
    @JvmField
    var isLogOn = 0

    /**
     * 用户token过期时间
     * 登录账户信息时效预期，0为不限制时效
     */
    @JvmField
    var expired = 0

    /**
     * 是否展示"SDK"悬浮窗  0不展示;  1展示
     */
    @JvmField
    var isSdkFloatOn = 0

    /**
     * 是否展示"用户中心"悬浮窗 0不展示; 1展示
     */
    @JvmField
    var isUserFloatOn = 0

    /**
     * 退出游戏时是否展示悬浮窗  0不展示;  1展示
     */
    @JvmField
    var isLogoutFloatOn = 0

    /**
     * 是否开启注册成功直接登录模式 0默认关闭 1默认开启
     */
    @JvmField
    var isRegLoginOn = 0

    /**
     * 是否开启游客模式
     * 0-不开启
     * 1-开启
     */
    @JvmField
    var isVisitorOn = 0

    /**
     * 是否开启手机号登录
     * 0-不开启
     * 1-开启
     */
    @JvmField
    var isVisitorOnPhone = 0

    /**
     * 是否开启登录门槛
     * 0-不开启
     * 1-开启
     */
    @JvmField
    var isAutoLoginOn = 0

    /**
     * 是否开启防沉迷  0不开启;  1开启
     */
    @JvmField
    var isShm = 0

    /**
     * 默认登录面板 0默认传统登录 1默认手机号登录
     */
    @JvmField
    var switchLogin = 0

    /**
     * 游戏H5版本地址
     */
    @JvmField
    var h5GameUrl: String = ""

    /**
     * 皮肤 1官方 2折扣 3封测
     */
    @JvmField
    var skin = 1
    /**
     * 悬浮提示
     * 0 无现象
     * 1 悬浮
     */
    @JvmField
    var floatGift = 0

    /**
     * 是否展示"客服"悬浮窗 0不展示; 1展示
     */
    @JvmField
    var isServiceFloatOn = 0

    /**
     * 渠道功能开关列表
     */
    @JvmField
    var channelSdkList: JSONObject? = null

    /**
     * 手机区号列表
     * 区号（字典）
     */
    @JvmField
    var codeAreaList: JSONArray? = null
    /**
     * 注册流程
     * 0默认流程（手机号注册3流程）
     * 1四流程
     * 2三流程
     * 3云流程
     */
    @JvmField
    var regFlowType = 1

    /**
     * 用户协议地址 'user_agreement_url'
     */
    @JvmField
    var userAgreementUrl = ""

    /**
     * 全局Js脚本地址
     */
    @JvmField
    var addGlobalScriptUrl = ""

    /**
     * 在线统计间隔
     */
    @JvmField
    var onlineReportInterval = 0

    /**
     * 统计事件间隔
     */
    @JvmField
    var eventCheckInterval = 0

    /**
     * 初始化后要显示的页面 'show_url_after_init'
     */
    @JvmField
    var showUrlAfterInit = ""

    /**
     * 忘记密码的URL 'forget_password_url'
     */
    @JvmField
    var forgetPasswordUrl = ""

    /**
     * 配置值 'u_p_init'
     */
    @JvmField
    var uPInit = 0

    /**
     * 设置客服页地址 'customer_service_url'
     */
    @JvmField
    var customerServiceUrl = ""

    /**
     * sk
     */
    @JvmField
    var sk = ""

    /**
     * 悬浮球图标跳转 'float_icon_url'

     */
    @JvmField
    var floatIconUrl = ""

    /**
     * webView 漂浮模式 游戏加载页背景图片
     */
    @JvmField
    var webLoadingUrl = ""

    /**
     * gameId byte (全局参数)
     */
    @JvmField
    var hgu = ""

    /**
     * nothing Tag:"nothing"
     */
    @JvmField
    var nothing = 0

    /**
     * one_key_login  是否开启一键登录   Tag:"one_key_login" 0不展示; 1展示
     */
    @JvmField
    var oneKeyLogin = 0

    /**
     * ahsdk 集成appkey Tag:"ah_sdk_key"
     */
    @JvmField
    var ahSdkKey = ""

    /**
     * is_account_reg_on 是否开启铂金号注册  Tag:"is_account_reg_on"   0不展示; 1展示
     */
    @kotlin.jvm.JvmField
    var isAccountRegOn = 0

    /**
     * hideLoginAgreement 是否开启隐藏登录页协议 Tag:"hide_login_agreement"   0展示; 1隐藏
     */
    @kotlin.jvm.JvmField
    var hideLoginAgreement = 0

    /**
     * 是否内嵌 TapTap 登录
     */
    @JvmField
    var embedTaptapLogin = 0

    /**
     * Builds a one-line field dump for logging; it prints accessToken and sk exactly as stored, so
     * the output holds the values received from the init response.
     */
    override fun toString(): String {
        return "InitBean(expired=$expired," +
                " isSdkFloatOn=$isSdkFloatOn," +
                " isUserFloatOn=$isUserFloatOn," +
                " isLogoutFloatOn=$isLogoutFloatOn," +
                " isRegLoginOn=$isRegLoginOn," +
                " isVisitorOn=$isVisitorOn," +
                " isVisitorOnPhone=$isVisitorOnPhone," +
                " isAutoLoginOn=$isAutoLoginOn," +
                " isLogOn=$isLogOn," +
                " isShm=$isShm," +
                " switchLogin=$switchLogin," +
                " h5GameUrl='$h5GameUrl', " +
                "skin=$skin, " +
                "floatGift=$floatGift, " +
                "isServiceFloatOn=$isServiceFloatOn, " +
                "channelSdkList=$channelSdkList, " +
                "codeAreaList=$codeAreaList, " +
                "regFlowType=$regFlowType," +
                " userAgreementUrl='$userAgreementUrl'," +
                " addGlobalScriptUrl='$addGlobalScriptUrl'," +
                " onlineReportInterval=$onlineReportInterval," +
                " showUrlAfterInit='$showUrlAfterInit'," +
                " forgetPasswordUrl='$forgetPasswordUrl'," +
                " uPInit=$uPInit," +
                " customerServiceUrl='$customerServiceUrl'," +
                " sk='$sk'," + " floatIconUrl='$floatIconUrl'," + " webLoadingUrl='$webLoadingUrl'," +
                " hgu='$hgu'," + " nothing=$nothing," + " accessToken='$accessToken'," + " oneKeyLogin=$oneKeyLogin," +
                " ahSdkKey='$ahSdkKey', isAccountRegOn=$isAccountRegOn, hideLoginAgreement=$hideLoginAgreement)"
    }


    /**
     * Holds the toBean factory, which is called with the raw response body; each call creates a
     * new InitBean rather than updating an existing one.
     */
    companion object {
        /**
         * 取初始化信息
         *
         * @param json 请求返回数据
         * @return 初始化的对象
         */
        fun toBean(json: String): InitBean? {
            // TextUtils.isEmpty treats both null and zero length as empty, so this returns null
            // before any parsing; a caller must handle that null as well as exceptions thrown by
            // the steps below.
            if (TextUtils.isEmpty(json)) return null
            // A new instance supplies the defaults for every key the response leaves out; no field
            // is carried over from an earlier result.
            val sdk = InitBean()
            // JSONObject throws JSONException for text that is not a JSON object, such as a bare
            // array or a truncated body; toBean does not catch it, so the exception reaches the
            // caller.
            var tempJson = JSONObject(json)
            // The token is handled first: besides the private accessToken field, the same string
            // becomes ApiRequester.instance.tag and is passed to SdkDrive.setClientSignature.
            // These side effects happen before any other key is read, so if a later get call
            // throws, the shared tag and signature are already changed even though no InitBean is
            // returned.
            if (JsonUtils.hasJsonKey(tempJson, "access_token")) {
                sdk.accessToken = tempJson.getString("access_token")
                ApiRequester.instance.tag = tempJson.getString("access_token")
                SdkDrive.setClientSignature(tempJson.getString("access_token"))
            }
            // Every integer key uses getInt, which accepts a JSON number or a numeric string and
            // truncates a decimal (2.7 becomes 2). A non-numeric value such as "yes" throws
            // JSONException and aborts the whole parse rather than skipping the key.
            if (JsonUtils.hasJsonKey(tempJson, "expired")) {
                sdk.expired = tempJson.getInt("expired")
            }
            if (JsonUtils.hasJsonKey(tempJson, "is_sdk_float_on")) {
                sdk.isSdkFloatOn = tempJson.getInt("is_sdk_float_on")
            }
            if (JsonUtils.hasJsonKey(tempJson, "is_user_float_on")) {
                sdk.isUserFloatOn = tempJson.getInt("is_user_float_on")
            }
            if (JsonUtils.hasJsonKey(tempJson, "is_logout_float_on")) {
                sdk.isLogoutFloatOn = tempJson.getInt("is_logout_float_on")
            }
            if (JsonUtils.hasJsonKey(tempJson, "is_reg_login_on")) {
                sdk.isRegLoginOn = tempJson.getInt("is_reg_login_on")
            }
            if (JsonUtils.hasJsonKey(tempJson, "is_visitor_on")) {
                sdk.isVisitorOn = tempJson.getInt("is_visitor_on")
            }
            if (JsonUtils.hasJsonKey(tempJson, "is_visitor_on_phone")) {
                sdk.isVisitorOnPhone = tempJson.getInt("is_visitor_on_phone")
            }
            if (JsonUtils.hasJsonKey(tempJson, "is_auto_login_on")) {
                sdk.isAutoLoginOn = tempJson.getInt("is_auto_login_on")
            }
            if (JsonUtils.hasJsonKey(tempJson, "is_log_on")) {
                sdk.isLogOn = tempJson.getInt("is_log_on")
            }
            if (JsonUtils.hasJsonKey(tempJson, "is_shm")) {
                sdk.isShm = tempJson.getInt("is_shm")
            }
            if (JsonUtils.hasJsonKey(tempJson, "switch_login")) {
                sdk.switchLogin = tempJson.getInt("switch_login")
            }
            // skin starts at 1 rather than 0, so a response without this key leaves the first skin
            // value listed on the field.
            if (JsonUtils.hasJsonKey(tempJson, "skin")) {
                sdk.skin = tempJson.getInt("skin")
            }
            // Stored exactly as received, unlike the Base64-decoded URL keys further down.
            if (JsonUtils.hasJsonKey(tempJson, "h5_game_url")) {
                sdk.h5GameUrl = tempJson.getString("h5_game_url")
            }
            if (JsonUtils.hasJsonKey(tempJson, "float_gift")) {
                sdk.floatGift = tempJson.getInt("float_gift")
            }
            if (JsonUtils.hasJsonKey(tempJson, "is_service_float_on")) {
                sdk.isServiceFloatOn = tempJson.getInt("is_service_float_on")
            }
            // getJSONObject and getJSONArray throw JSONException when the value has another type,
            // for example a string where an object is expected. When the key is absent these
            // fields stay null, so readers of channelSdkList and codeAreaList must check for null.
            if (JsonUtils.hasJsonKey(tempJson, "channel_sdk_list")) {
                sdk.channelSdkList = tempJson.getJSONObject("channel_sdk_list")
            }
            if (JsonUtils.hasJsonKey(tempJson, "code_area_list")) {
                sdk.codeAreaList = tempJson.getJSONArray("code_area_list")
            }
            // regFlowType also defaults to 1; a response value of 0 replaces it, because any
            // present key overwrites the default.
            if (JsonUtils.hasJsonKey(tempJson, "reg_flow_type")) {
                sdk.regFlowType = tempJson.getInt("reg_flow_type")
            }
            if (JsonUtils.hasJsonKey(tempJson, "is_service_float_on")) {
                sdk.isServiceFloatOn = tempJson.getInt("is_service_float_on")
            }
            if (JsonUtils.hasJsonKey(tempJson, "is_service_float_on")) {
                sdk.isServiceFloatOn = tempJson.getInt("is_service_float_on")
            }
            // The value is Base64 text, and a present but empty string is skipped so the field
            // keeps "". String(decoded) uses Kotlin's UTF-8 decoding, so bytes that are not valid
            // UTF-8 become replacement characters rather than failing.
            if (JsonUtils.hasJsonKey(tempJson, "user_agreement_url")) {
                val url = tempJson.getString("user_agreement_url")
                if (!TextUtils.isEmpty(url)) {
                    val decoded = Base64Utils.decode(url)
                    sdk.userAgreementUrl = String(decoded)
                }
            }
            // Kept as sent, with no Base64 step, even though this key is also a URL.
            if (JsonUtils.hasJsonKey(tempJson, "add_global_script_url")) {
                sdk.addGlobalScriptUrl = tempJson.getString("add_global_script_url")
            }
            // Both intervals are copied as plain integers; their unit is not set here, and an
            // absent key leaves 0.
            if (JsonUtils.hasJsonKey(tempJson, "online_report_interval")) {
                sdk.onlineReportInterval = tempJson.getInt("online_report_interval")
            }
            if (JsonUtils.hasJsonKey(tempJson, "event_check_interval")) {
                sdk.eventCheckInterval = tempJson.getInt("event_check_interval")
            }
            // Same decode-if-not-empty rule as user_agreement_url; forget_password_url,
            // customer_service_url, float_icon_url and web_loading_url below follow it too.
            if (JsonUtils.hasJsonKey(tempJson, "show_url_after_init")) {
                val showUrl = tempJson.getString("show_url_after_init")
                if (!TextUtils.isEmpty(showUrl)) {
                    val decoded = Base64Utils.decode(showUrl)
                    sdk.showUrlAfterInit = String(decoded)
                }
            }
            if (JsonUtils.hasJsonKey(tempJson, "forget_password_url")) {
                val forgetPasswordUrl = tempJson.getString("forget_password_url")
                if (!TextUtils.isEmpty(forgetPasswordUrl)) {
                    val decoded = Base64Utils.decode(forgetPasswordUrl)
                    sdk.forgetPasswordUrl = String(decoded)
                }
            }
            if (JsonUtils.hasJsonKey(tempJson, "u_p_init")) {
                sdk.uPInit = tempJson.getInt("u_p_init")
            }
            if (JsonUtils.hasJsonKey(tempJson, "customer_service_url")) {
                val customerServiceUrl = tempJson.getString("customer_service_url")
                if (!TextUtils.isEmpty(customerServiceUrl)) {
                    val decoded = Base64Utils.decode(customerServiceUrl)
                    sdk.customerServiceUrl = String(decoded)
                }
            }
            // sk is stored as received, with no decoding.
            if (JsonUtils.hasJsonKey(tempJson, "sk")) {
                sdk.sk = tempJson.getString("sk")
            }
            if (JsonUtils.hasJsonKey(tempJson, "float_icon_url")) {
                val floatIconUrl = tempJson.getString("float_icon_url")
                if (!TextUtils.isEmpty(floatIconUrl)) {
                    val decoded = Base64Utils.decode(floatIconUrl)
                    sdk.floatIconUrl = String(decoded)
                }
            }
            if (JsonUtils.hasJsonKey(tempJson, "web_loading_url")) {
                val webLoadingUrl = tempJson.getString("web_loading_url")
                if (!TextUtils.isEmpty(webLoadingUrl)) {
                    val decoded = Base64Utils.decode(webLoadingUrl)
                    sdk.webLoadingUrl = String(decoded)
                }
            }
            if (JsonUtils.hasJsonKey(tempJson, "hgu")) {
                // hgu 不做 Base64 解码，原样保存
                sdk.hgu = tempJson.getString("hgu")
            }

            if (JsonUtils.hasJsonKey(tempJson, "nothing")) {
                sdk.nothing = tempJson.getInt("nothing")
            }

            if (JsonUtils.hasJsonKey(tempJson, "one_key_login")) {
                sdk.oneKeyLogin = tempJson.getInt("one_key_login")
            }
            // ah_sdk_key is stored as received, with no decoding or emptiness check, so an empty
            // value simply replaces the default with another empty string.
            if (JsonUtils.hasJsonKey(tempJson, "ah_sdk_key")) {
                sdk.ahSdkKey = tempJson.getString("ah_sdk_key")
            }

            if (JsonUtils.hasJsonKey(tempJson, "is_account_reg_on")) {
                sdk.isAccountRegOn = tempJson.getInt("is_account_reg_on")
            }

            if (JsonUtils.hasJsonKey(tempJson, "hide_login_agreement")) {
                sdk.hideLoginAgreement = tempJson.getInt("hide_login_agreement")
            }

            // Past the empty-input check the result is never null; a failed key lookup throws
            // instead of producing a partial bean.
            return sdk
        }
    }
}
