package cn.elrero.gamesdk.core.entity

import org.json.JSONObject

/**
 * A saved login: the account name, password, phone and token, and how it logged in
 * (loginType 1 account, 2 guest, 3 phone).
 */
class AccountInfo {
    var uid: String = ""
    var uname: String = ""
    var upass: String = ""
    var token: String = ""
    var loginType: Int = 0
    var phoneNum: String = ""

    // The login pages read the same values under these names.
    val account: String get() = uname
    val username: String get() = uname
    val userName: String get() = uname
    val password: String get() = upass
    val phone: String get() = phoneNum
    val mobile: String get() = phoneNum
    val type: Int get() = loginType

    fun toJson(): JSONObject = JSONObject().put("uid", uid).put("uname", uname).put("upass", upass)
        .put("token", token).put("loginType", loginType).put("phoneNum", phoneNum)

    companion object {
        fun parse(json: JSONObject): AccountInfo = AccountInfo().apply {
            uid = json.optString("uid")
            uname = json.optString("uname")
            upass = json.optString("upass")
            token = json.optString("token")
            loginType = json.optInt("loginType")
            phoneNum = json.optString("phoneNum")
        }
    }
}
