package cn.elrero.gamesdk.base.utils

import android.app.Application
import android.util.Log
import cn.yyxx.support.hawkeye.LogUtils

/**
 * SDK log. Debug and info lines are written only while LogUtils.DEBUG is on; errors always.
 */
object Logger {
    private var tag = "QSGameSdk"

    @JvmStatic
    fun initZap(application: Application) {
        tag = "QSGameSdk-" + application.packageName
    }

    @JvmStatic
    fun d(msg: String) {
        if (LogUtils.DEBUG) Log.d(tag, msg)
    }

    @JvmStatic
    fun i(msg: String) {
        if (LogUtils.DEBUG) Log.i(tag, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun logHandler(msg: String) {
        d(msg)
    }
}
