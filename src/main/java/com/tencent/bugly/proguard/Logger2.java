/*
 * Passes debug and error messages, with their tag and the error's throwable, straight to Android's
 * Log.
 */
package com.tencent.bugly.proguard;

import android.util.Log;

/**
 * The monitor's log.
 */
public final class Logger2 {
    public static final Logger2 LOG = new Logger2();

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void e(String tag, String msg, Throwable th) {
        Log.e(tag, msg, th);
    }
}
