package cn.elrero.gamesdk.base.utils

import android.content.Context
import java.util.UUID

/**
 * A random device UUID, made once and kept in SharedPreferences.
 */
object UUIDUtils {
    @JvmStatic
    fun getUUID(context: Context): String {
        val prefs = context.getSharedPreferences("qs_uuid", Context.MODE_PRIVATE)
        return prefs.getString("uuid", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("uuid", it).apply()
        }
    }
}
