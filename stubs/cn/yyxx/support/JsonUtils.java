/*
 * Small working replacement for the cn.yyxx.support library (JSON helper).
 */
package cn.yyxx.support;

import org.json.JSONObject;

public class JsonUtils {

    /** True when the object has the key with a non-null value. */
    public static boolean hasJsonKey(JSONObject json, String key) {
        return json != null && json.has(key) && !json.isNull(key);
    }
}
