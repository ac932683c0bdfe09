/*
 * Small working replacement for the cn.yyxx.support library (log helper).
 */
package cn.yyxx.support.hawkeye;

import android.util.Log;

public class LogUtils {
    public static boolean DEBUG = false;

    public static void i(String msg) {
        if (DEBUG) {
            Log.i("yyxx", msg);
        }
    }
}
