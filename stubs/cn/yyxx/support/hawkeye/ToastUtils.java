/*
 * Small working replacement for the cn.yyxx.support library (toast helper).
 */
package cn.yyxx.support.hawkeye;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void toastInfo(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
