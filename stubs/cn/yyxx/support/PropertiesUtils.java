/*
 * Small working replacement for the cn.yyxx.support library: reads a key from a properties file in
 * assets. The section names the group of keys the file is for; the file holds only that group.
 */
package cn.yyxx.support;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {

    public static String getValue4Properties(Context context, String fileName, String section, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            return "";
        }
        return properties.getProperty(key, "").trim();
    }
}
