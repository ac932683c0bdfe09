/*
 * Small working replacement for the cn.yyxx.support library: resources by name in the app's package.
 */
package cn.yyxx.support;

import android.content.Context;

public class ResUtils {

    /** The resource id, or 0 when there is none of that name and type. */
    public static int getResId(Context context, String name, String type) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
