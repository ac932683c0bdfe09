/* Stand-in for Baidu's action reporting: it records each action in adsdk.AdEvents. */
package com.baidu.mobads.action;

import android.app.Application;

import org.json.JSONObject;

import adsdk.AdEvents;

public class BaiduAction {
    public static void init(Application application, long sdkId, String sdkKey) {
        AdEvents.record("baidu", "init", sdkId);
    }

    public static void setActivateInterval(Application application, int days) {
    }

    /**
     * The OAID is dropped here; Baidu's SDK sends it with its reports.
     */
    public static void setOaid(String oaid) {
    }

    public static void setPrivacyStatus(int status) {
        AdEvents.record("baidu", "privacy", status);
    }

    public static void enableClip(boolean enable) {
    }

    public static void setPrintLog(boolean enable) {
    }

    public static void disenableMiit(boolean disable) {
    }

    public static void logAction(String action) {
        AdEvents.record("baidu", action, null);
    }

    public static void logAction(String action, JSONObject params) {
        AdEvents.record("baidu", action, params);
    }
}
