/*
 * Wraps android.util.Log with a level gate and a default tag. logLevel is public and mutable, so
 * any caller can change filtering for every later call.
 */
package com.alvitia.qc;

import android.util.Log;

public class LogUtil {
    private static final String tag = "XYSDK";

    /**
     * Setting this to Log.ERROR silences d but keeps e; Log.ASSERT silences both.
     */
    public static int logLevel = Log.DEBUG;


    public static void d(String tag, String msg) {
        if (LogUtil.logLevel <= Log.DEBUG)
            Log.d(tag, msg);
    }


    public static void e(String tag, String msg) {
        if (LogUtil.logLevel <= Log.ERROR)
            Log.e(tag, msg);
    }

    public static void d(String msg) {
        d(tag, msg);
    }


    public static void e(String msg) {
        e(tag, msg);
    }
}
