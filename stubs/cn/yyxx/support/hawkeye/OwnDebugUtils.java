/*
 * Small working replacement for the cn.yyxx.support library: debug is on when the properties key
 * is "true", or when <external files>/own.txt holds "own".
 */
package cn.yyxx.support.hawkeye;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import cn.yyxx.support.PropertiesUtils;

public class OwnDebugUtils {

    public static boolean isOwnDebug(Context context, String fileName, String section, String key) {
        if ("true".equalsIgnoreCase(PropertiesUtils.getValue4Properties(context, fileName, section, key))) {
            return true;
        }
        try {
            File own = new File(context.getExternalFilesDir(null), "own.txt");
            return own.exists() && "own".equals(new String(Files.readAllBytes(own.toPath())).trim());
        } catch (Exception e) {
            return false;
        }
    }
}
