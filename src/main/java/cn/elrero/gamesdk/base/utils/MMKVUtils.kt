/*
 * Hands out SharedPreferences-backed stores through a single instance. init must receive the
 * Application before any store is requested.
 */
package cn.elrero.gamesdk.base.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's key-value stores. The agreement store keeps whether the player accepted it.
 */
class MMKVUtils private constructor() {
    companion object {
        private val instance = MMKVUtils()

        @JvmStatic
        fun getInstance(): MMKVUtils = instance
    }

    /**
     * Set by init. Calling getAgreementKV before init throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }

    fun getAgreementKV(): KV = KV(application.getSharedPreferences("agreement", Context.MODE_PRIVATE))

    class KV(private val prefs: SharedPreferences) {
        // commit writes synchronously and returns whether the write succeeded.
        fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

        fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)
    }
}
