package cn.elrero.gamesdk.base.entity

import cn.elrero.gamesdk.base.entity.bean.InitBean
import org.json.JSONObject

/**
 * Process-wide SDK state: screen orientation, the server's init data and the logged-in session.
 */
class SdkBackgroundInfo private constructor() {
    companion object {
        @JvmField
        val instance = SdkBackgroundInfo()

        @JvmStatic
        fun getInstance(): SdkBackgroundInfo = instance
    }

    var isLandscape: Boolean = true
    var initBean: InitBean? = null
    var openId: String = ""
    var gameToken: String = ""

    /**
     * The login result handed to the game.
     */
    fun toJsonString(): String {
        return JSONObject().put("open_id", openId).put("game_token", gameToken).toString()
    }

    fun resetLoginInfo() {
        openId = ""
        gameToken = ""
    }
}
