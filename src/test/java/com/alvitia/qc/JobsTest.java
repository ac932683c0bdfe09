/*
 * Checks the SDK's timed background work against the server's log of request paths. One test
 * covers the role heartbeat: it starts after a role login, stops at logout and can end play time.
 * The other runs under manifest channel-1a2 and follows a paid order through the order query and
 * the event check until the purchase reaches AdEvents.
 */
package com.alvitia.qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import adsdk.AdEvents;
import cn.elrero.gamesdk.base.widget.dialog.HeartBeatDialog;
import cn.elrero.gamesdk.qiyu.QYManager;
import server.StandInServer;

/** The background jobs of channel 1: heartbeat, event check and order polling. */
public class JobsTest extends AppCase {

    /**
     * Counts logged requests to one path. It holds the list's lock while streaming, so requests
     * recorded at the same time do not disturb the count.
     */
    private int count(String path) {
        synchronized (server.calls) {
            return (int) server.calls.stream().filter(path::equals).count();
        }
    }

    @Test
    public void heartbeatRunsAfterRoleLaunchUntilLogoutAndEndsThePlayTime() throws Exception {
        // A report interval of 1 lets two beats arrive within the wait. loginLog is called twice
        // with the same role before the beats are counted.
        server.onlineReportInterval = 1;
        loggedIn();
        phone.run("call loginLog " + ROLE);
        phone.run("call loginLog " + ROLE);
        assertEquals("r1", QYManager.last.roleId);
        until(() -> count("/v1/role/online") >= 2);
        phone.settle(1600);
        phone.run("call logout");
        assertEquals("", QYManager.last.userId);
        // The count taken after logout must not rise during the next 2500 ms, which shows the
        // heartbeat stopped.
        int beats = count("/v1/role/online");
        phone.settle(2500);
        assertEquals(beats, count("/v1/role/online"));

        phone.settle(1600);
        // With playTimeUp set, a heartbeat after the next role login leads to a HeartBeatDialog.
        // Confirming that dialog sends SdkExitSuccessCallBack() to Unity.
        server.playTimeUp = true;
        phone.run("call loginSdk x");
        phone.run("click qs_v3_btn_login");
        phone.run("call loginLog " + ROLE);
        until(() -> ShadowDialog.getLatestDialog() instanceof HeartBeatDialog);
        phone.run("click qs_base_btn_confirm");
        assertTrue(unity("SdkExitSuccessCallBack()"));
    }

    @Test
    @Config(manifest = "channel-1a2")
    public void paidOrderFoundByEventCheckReachesAnalytics() throws Exception {
        // An event check interval of 1 makes the check run while the test waits.
        server.eventCheckInterval = 1;
        loggedIn();
        phone.run("call createRoleLog " + ROLE);
        phone.run("call pay " + PAY);
        until(() -> !server.orders.isEmpty());
        // The server holds exactly one order at this point, so its id is the first key. The
        // cashier page URL carries that id as order_id.
        String orderId = server.orders.keySet().iterator().next();
        WebView cashier = ShadowDialog.getLatestDialog().findViewById(
                phone.app.getResources().getIdentifier("qs_core_webview", "id", "com.alvitia.qc"));
        assertEquals(StandInServer.BASE + "/cashier?order_id=" + orderId, shadowOf(cashier).getLastLoadedUrl());
        // The order is marked paid on the server before the page reports payNotify paid. The later
        // order query and event check must then pass a gdt PURCHASE event with value 600 to
        // AdEvents.
        server.markPaid(orderId);
        phone.run("js jimiJS payNotify paid");
        assertEquals("paid", last("SDKPayResultCallBack"));
        until(() -> count("/v1/od/query") > 0);
        until(() -> AdEvents.events.contains("gdt PURCHASE {\"value\":600}"));
        assertTrue(count("/v1/report/event_check") > 0);
    }
}
