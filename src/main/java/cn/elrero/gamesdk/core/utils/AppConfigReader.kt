/*
 * Reads assets/qs_app_config.json as text through one shared instance.
 */
package cn.elrero.gamesdk.core.utils

import android.content.Context

/**
 * Reads the ad analytics settings from assets/qs_app_config.json.
 */
class AppConfigReader private constructor() {
    companion object {
        @JvmField
        val instance = AppConfigReader()
    }

    /**
     * Returns the file's whole text, or null when it is missing or cannot be read.
     */
    fun read(context: Context): String? = try {
        context.assets.open("qs_app_config.json").bufferedReader().use { it.readText() }
    } catch (e: Exception) {
        null
    }
}
