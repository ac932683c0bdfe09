/* Stand-in for ByteDance AppLog: it records each event in adsdk.AdEvents. */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import adsdk.AdEvents;

public class AppLog {
    /**
     * Ignored here, unlike AppLog, where it switches upload encryption and compression.
     */
    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        AdEvents.record("applog", "init", config.appId);
    }

    public static void setUserUniqueID(String id) {
        AdEvents.record("applog", "user", id);
    }

    public static void onEventV3(String event, JSONObject params) {
        AdEvents.record("applog", event, params);
    }

    public static void onResume(Context context) {
        AdEvents.record("applog", "resume", null);
    }

    public static void onPause(Context context) {
        AdEvents.record("applog", "pause", null);
    }
}
