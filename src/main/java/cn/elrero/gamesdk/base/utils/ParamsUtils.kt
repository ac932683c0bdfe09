/*
 * Reads game configuration values from qs_cfg.properties through PropertiesUtils, one method per
 * key, with every method passing the same file name and "qs_game" argument. Every method catches
 * any exception, prints its stack trace and returns a fallback: 0 for the analytics id, an empty
 * string for the text values and false for the share flag, so callers never see a read or parse
 * error.
 */
package cn.elrero.gamesdk.base.utils

import android.content.Context
import android.text.TextUtils
import cn.yyxx.support.PropertiesUtils

object ParamsUtils {
    @JvmStatic
    fun getQSAnalyticsId(context: Context): Int {
        try {
            val value4Properties = PropertiesUtils.getValue4Properties(
                context,
                "qs_cfg.properties",
                "qs_game",
                "QS_ANALYTICS_ID"
            )
            // An empty or null value maps to 0 here instead of reaching parseInt, which would
            // throw on it.
            return if (TextUtils.isEmpty(value4Properties)) {
                0
            } else {
                // Non-numeric or out-of-range text throws NumberFormatException, which is caught
                // below, so "42" gives 42 but "42a" or "3000000000" gives 0.
                Integer.parseInt(value4Properties)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }
    @JvmStatic
    fun getQSAppId(context: Context): String {
        try {
            // Unlike getQSAnalyticsId, the text is returned as read, with no empty check or
            // trimming; only an exception is turned into the empty string below.
            return PropertiesUtils.getValue4Properties(
                context,
                "qs_cfg.properties",
                "qs_game",
                "QS_APP_ID"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // Every string getter uses this same fallback, so an empty result can mean either a
            // failed read or a value that is empty.
            return ""
        }
    }
    @JvmStatic
    fun getQSAppKey(context: Context): String {
        try {
            return PropertiesUtils.getValue4Properties(
                context,
                "qs_cfg.properties",
                "qs_game",
                "QS_APP_KEY"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
    @JvmStatic
    fun getQSCampaignId(context: Context): String {
        try {
            return PropertiesUtils.getValue4Properties(
                context,
                "qs_cfg.properties",
                "qs_game",
                "QS_CAMPAIGN_ID"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
    @JvmStatic
    fun getQSChannelId(context: Context): String {
        try {
            return PropertiesUtils.getValue4Properties(
                context,
                "qs_cfg.properties",
                "qs_game",
                "QS_CHANNEL_ID"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
    @JvmStatic
    fun getQSOneKeyLoginKey(context: Context): String {
        try {
            return PropertiesUtils.getValue4Properties(
                context,
                "qs_cfg.properties",
                "qs_game",
                "QS_ONE_KEY_LOGIN_KEY"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
    @JvmStatic
    fun getQSPackageVersion(context: Context): String {
        try {
            return PropertiesUtils.getValue4Properties(
                context,
                "qs_cfg.properties",
                "qs_game",
                "QS_PACKAGE_VERSION"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
    @JvmStatic
    fun getQsGcpId(context: Context): String {
        try {
            return PropertiesUtils.getValue4Properties(
                context,
                "qs_cfg.properties",
                "qs_game",
                "QS_GCP_ID"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
    @JvmStatic
    fun getQsOnlineEnv(context: Context): String {
        // Online and test environment values come from separate keys, and neither method picks
        // between them.
        try {
            return PropertiesUtils.getValue4Properties(
                context,
                "qs_cfg.properties",
                "qs_game",
                "QS_ONLINE_ENV"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    @JvmStatic
    fun getQsTestEnv(context: Context): String {
        try {
            return PropertiesUtils.getValue4Properties(
                context,
                "qs_cfg.properties",
                "qs_game",
                "QS_TEST_ENV"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    @JvmStatic
    fun getShareSdkSupport(context: Context): Boolean {
        try {
            val value4Properties = PropertiesUtils.getValue4Properties(
                context,
                "qs_cfg.properties",
                "qs_game",
                "SHARE_IS_SUPPORT"
            )
            // An empty or null value counts as unsupported before any parsing.
            return if (TextUtils.isEmpty(value4Properties)) {
                false
            } else {
                // Kotlin's toBoolean is true only for "true" in any letter case, so "TRUE" enables
                // sharing while "1" or "yes" give false.
                value4Properties.toBoolean()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
