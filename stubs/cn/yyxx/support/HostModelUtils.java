/*
 * Small working replacement for the cn.yyxx.support library: the host model (1 dev, 2 test,
 * 3 online) kept in SharedPreferences "yyxx_host_model", key "host_model", default online.
 */
package cn.yyxx.support;

import android.content.Context;

public class HostModelUtils {

    public static int getHostModel(Context context) {
        return context.getSharedPreferences("yyxx_host_model", Context.MODE_PRIVATE).getInt("host_model", 3);
    }
}
