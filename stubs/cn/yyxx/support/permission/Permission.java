/*
 * Small working replacement for the cn.yyxx.support library (permission groups).
 */
package cn.yyxx.support.permission;

import android.Manifest;

public class Permission {
    public static class Group {
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
