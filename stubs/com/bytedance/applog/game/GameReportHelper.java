/* Stand-in for ByteDance AppLog's game events: it records each one in adsdk.AdEvents. */
package com.bytedance.applog.game;

import adsdk.AdEvents;

public class GameReportHelper {
    public static void onEventLogin(String method, boolean success) {
        AdEvents.record("applog", "login", method);
    }

    public static void onEventRegister(String method, boolean success) {
        AdEvents.record("applog", "register", method);
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
                                       String currency, boolean success, int amount) {
        // Only id and amount are recorded; AppLog also sends the other arguments, including the
        // success flag.
        AdEvents.record("applog", "purchase", id + " " + amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        AdEvents.record("applog", "create_role", roleId);
    }
}
