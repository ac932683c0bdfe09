/* Stand-in for Tencent GDT's action reporting: it records each action in adsdk.AdEvents. */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import adsdk.AdEvents;

public class GDTAction {
    static PrivateController controller = new PrivateController();

    public static void setPrivateController(PrivateController privateController) {
        controller = privateController;
    }

    public static void init(Context context, String trackId, String trackKey) {
        AdEvents.record("gdt", "init", trackId + " phoneState=" + controller.isCanUsePhoneState());
    }

    public static void start() {
    }

    public static void logAction(String action) {
        AdEvents.record("gdt", action, null);
    }

    public static void logAction(String action, JSONObject params) {
        AdEvents.record("gdt", action, params);
    }
}
