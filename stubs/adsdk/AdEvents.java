/*
 * Shared record of the ad SDK stand-ins (ByteDance AppLog and Hume, GDT and vasdolly, Kwai, Gism,
 * Baidu, iQiyi): each call they receive is kept as "sdk event detail" and printed.
 */
package adsdk;

import java.util.ArrayList;
import java.util.List;

public final class AdEvents {
    public static final List<String> events = new ArrayList<>();

    public static void record(String sdk, String event, Object detail) {
        String line = sdk + " " + event + (detail == null ? "" : " " + detail);
        synchronized (events) {
            events.add(line);
        }
        System.out.println("[ad] " + line);
    }
}
