/*
 * Runs channel 11 through the TT class: filtering of the launch query, a stored uuid, login with
 * phone grant, order creation, shortcut and sidebar, logout, and switching login. A second test
 * makes one TT call fail at a time through TT.fails and checks the message Unity receives.
 */
package com.alvitia.qc.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvitia.qc.AppCase;
import com.bytedance.minigamesdk.TT;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.elrero.gamesdk.base.impl.SdkDrive;
import cn.elrero.gamesdk.impl.channel.cloud_douyin.ChannelSdkCLoudDouyin;
import com.unity3d.player.UnityPlayer;

@Config(manifest = "channel-11")
public class CloudDouyinChannelTest extends AppCase {

    @Test
    public void launchQueryUuidLoginMiniOrderShortcutAndSidebar() throws Exception {
        // Only from is kept from the launch query. ad_params is dropped, leaving {"from":"feed"}
        // as query_param.
        TT.launchQuery = "{\"from\":\"feed\",\"ad_params\":\"x\"}";
        game();
        phone.settle(500);
        // Init must be requested exactly once.
        assertEquals(1, server.calls.stream().filter("/v1/app/init"::equals).count());
        assertEquals("{\"from\":\"feed\"}", SdkDrive.getParams("query_param"));
        // The uuid is saved as 32 characters in the cdy_info preferences and is also exposed
        // through SdkDrive as cdy_uuid.
        String uuid = phone.app.getSharedPreferences("cdy_info", Context.MODE_PRIVATE).getString("cdy_uuid", "");
        assertEquals(32, uuid.length());
        assertEquals(uuid, SdkDrive.getParams("cdy_uuid"));

        phone.run("call loginSdk x");
        assertTrue(session().has("open_id"));
        assertTrue(TT.phoneAuthorized);

        phone.run("call createRoleLog " + ROLE);
        phone.run("call pay " + PAY);
        until(() -> !server.orders.isEmpty());
        // The order is tagged with channel tt and platform android, and with no payment made the
        // game receives unpaid.
        JSONObject order = server.orders.values().iterator().next();
        assertEquals("tt", order.getString("channel"));
        assertEquals("android", order.getString("platform"));
        until(() -> "unpaid".equals(last("SDKPayResultCallBack")));

        phone.run("call yunDouAddToDesktop");
        assertTrue(TT.shortcutExists);
        phone.run("call yunDouAddSidebar");
        assertTrue(TT.scenes.contains("sidebar"));

        phone.settle(1600);
        phone.run("call logout");
        assertTrue(unity("LogoutSdkCallBack(0)"));
        // Messages are cleared so that the second LogoutSdkCallBack(0) can only come from
        // switchLogin.
        UnityPlayer.messages.clear();
        ChannelSdkCLoudDouyin.getInstance().switchLogin();
        phone.settle(200);
        assertTrue(unity("LogoutSdkCallBack(0)"));
    }

    @Test
    public void failedLaunchOptionsLoginAndPhoneGrant() throws Exception {
        // A failing getLaunchOptionsSync must not stop game() from starting. Failures of login and
        // grantPhoneNumber reach LoginSdkCallBack as the call's name followed by failed.
        TT.fails = "getLaunchOptionsSync";
        game();
        TT.fails = "login";
        phone.run("call loginSdk x");
        assertEquals("login failed", last("LoginSdkCallBack"));
        phone.settle(1600);
        TT.fails = "grantPhoneNumber";
        phone.run("call loginSdk x");
        assertEquals("grantPhoneNumber failed", last("LoginSdkCallBack"));
    }
}
