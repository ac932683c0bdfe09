/* Stand-in for GDT's role actions: it records each one in adsdk.AdEvents. */
package com.qq.gdt.action;

import adsdk.AdEvents;

public class ActionUtils {
    public static void onCreateRole(String roleName) {
        AdEvents.record("gdt", "create_role", roleName);
    }

    public static void onUpdateLevel(int level) {
        AdEvents.record("gdt", "update_level", level);
    }
}
