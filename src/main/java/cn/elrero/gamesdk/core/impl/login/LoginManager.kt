/*
 * Keeps one shared LoginManager that holds the latest LoginConfig and result callback. login
 * stores both before starting the skin's activity, so the login screens can read them from the
 * instance. logout only forwards the server's answer.
 */
package cn.elrero.gamesdk.core.impl.login

import android.app.Activity
import android.content.Intent
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.core.impl.login.v3.V3LoginActivity
import cn.elrero.gamesdk.core.impl.login.v4.V4LoginActivity
import cn.elrero.gamesdk.core.impl.login.v5.V5LoginActivity
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginActivity
import cn.elrero.gamesdk.core.network.SdkRequest
import cn.elrero.gamesdk.core.utils.LoginRecordStore

/**
 * Opens the login screen of the server's skin (9 v4, 10 v5, 11 v6, else v3) and hands its result
 * to the caller.
 */
class LoginManager private constructor() {
    companion object {
        @JvmField
        val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }

    /**
     * The property's Java getter is renamed because the declared getConfig() would clash with it
     * on the JVM.
     */
    @get:JvmName("loginSettings")
    var config = LoginConfig()
    val loginConfig: LoginConfig get() = config
    /**
     * Does nothing until login sets the caller's callback.
     */
    var implCallback: (Int, String) -> Unit = { _, _ -> }

    fun getConfig(): LoginConfig = config

    fun login(activity: Activity, config: LoginConfig, callback: (code: Int, data: String) -> Unit) {
        this.config = config
        implCallback = callback
        // The record store is set up before the page starts.
        LoginRecordStore.init(activity)
        // For example, skin 10 opens V5LoginActivity, while 8 or any unlisted value opens
        // V3LoginActivity.
        val page = when (config.skin) {
            9 -> V4LoginActivity::class.java
            10 -> V5LoginActivity::class.java
            11 -> V6LoginActivity::class.java
            else -> V3LoginActivity::class.java
        }
        activity.startActivity(Intent(activity, page))
    }

    /**
     * Leaves config and implCallback as they are; the callback gets the server's code and msg.
     */
    fun logout(activity: Activity, callback: (Int, String) -> Unit) {
        SdkRequest.instance.requestLogout(activity, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                callback(resultInfo.code, resultInfo.msg)
            }
        })
    }
}
