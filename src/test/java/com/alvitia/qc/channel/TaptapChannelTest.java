/*
 * Runs channel 9 with TapTapLogin. A missing client id fails login with a message, and a set one
 * logs in and opens the real-name dialog. Closing the cashier page cancels payment, and cancelling
 * the exit dialog keeps the activity running. The real-name page can also force a logout.
 */
package com.alvitia.qc.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvitia.qc.AppCase;
import com.alvitia.qc.activity.UnityMainActivity;
import com.taptap.sdk.login.TapTapLogin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;


@Config(manifest = "channel-9")
public class TaptapChannelTest extends AppCase {

    @Test
    public void loginRealNamePayExitAndForcedLogout() throws Exception {
        server.realNameUrl = StandInServer.BASE + "/realname";
        UnityMainActivity activity = game();
        assertEquals("qc-local-client", TapTapLogin.clientId);

        // A failed TapTap login reaches the game.
        TapTapLogin.clientId = null;
        phone.run("call loginSdk x");
        assertEquals("TapTap is not initialized", last("LoginSdkCallBack"));
        // The client id is restored and messages cleared, so the next LoginSdkCallBack belongs to
        // the retry. A 1600 ms settle separates the two logins.
        TapTapLogin.clientId = "qc-local-client";
        UnityPlayer.messages.clear();
        phone.settle(1600);
        phone.run("call loginSdk x");
        assertTrue(session().has("game_token"));
        // The real-name dialog is matched by its simple class name.
        assertTrue(ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("RealNameDialog"));

        phone.run("call createRoleLog " + ROLE);
        phone.run("call pay " + PAY);
        // Closing the cashier page through tv_colse_view reports 支付取消.
        phone.run("click tv_colse_view");
        until(() -> "支付取消".equals(last("SDKPayResultCallBack")));

        phone.run("call showExitDialog");
        phone.run("click qs_core_btn_cancel");
        assertFalse(activity.isFinishing());

        // The real-name page's switchLogin sends LogoutSdkCallBack(0) to Unity.
        phone.run("js realName switchLogin");
        assertTrue(unity("LogoutSdkCallBack(0)"));
    }
}
