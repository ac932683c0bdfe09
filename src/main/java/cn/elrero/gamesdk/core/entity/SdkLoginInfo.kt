package cn.elrero.gamesdk.core.entity

import org.json.JSONObject

/**
 * The account logged in to the core SDK, from the login answer.
 */
class SdkLoginInfo private constructor() {
    companion object {
        @JvmField
        val instance = SdkLoginInfo()

        @JvmStatic
        fun getInstance(): SdkLoginInfo = instance

        /** The logged-in account as the record pages show it. */
        val accountInfo: AccountInfo
            get() = AccountInfo().apply {
                uid = instance.uid
                uname = instance.uname
                upass = instance.password
            }
    }

    var uid: String = ""
    var uname: String = ""
    var password: String = ""
    var token: String = ""
    var loginNotice: String = ""
    var afterLoginNotice: String = ""
    var customContent: String = ""
    var benefitInfo: String = ""
    var newUserFlag: Int = 0
    var isSwitchAccount: Boolean = false

    // QSCoreSdk and the record page read the same values under these names.
    val registerFlag: Int get() = newUserFlag
    val userId: String get() = uid
    val userName: String get() = uname

    fun parseData(data: String) {
        val jObj = JSONObject(data)
        uid = jObj.optString("uid")
        uname = jObj.optString("uname")
        password = jObj.optString("password")
        token = jObj.optString("token")
        loginNotice = jObj.optString("login_notice")
        afterLoginNotice = jObj.optString("after_login_notice")
        customContent = jObj.optString("custom_content")
        benefitInfo = jObj.optString("benefit_info")
        isSwitchAccount = false
    }

    /**
     * The login result handed to the game.
     */
    fun toJson(): String = JSONObject().put("open_id", uid).put("game_token", token).put("uname", uname).toString()

    fun clear() {
        uid = ""
        uname = ""
        password = ""
        token = ""
        loginNotice = ""
        afterLoginNotice = ""
        customContent = ""
        benefitInfo = ""
        newUserFlag = 0
    }

    fun clearInfo() = clear()
}
