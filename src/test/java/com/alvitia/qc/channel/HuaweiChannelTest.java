/*
 * Runs channel 2 with the com.huawei.hms classes. Startup calls init, shows the offered update and
 * shows the buoy. Pause hides the buoy and resume shows it again. Sign-in yields a game token.
 * Payment first reports cancellation and then, with Iap.paid set, a result that contains
 * developerPayload.
 */
package com.alvitia.qc.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvitia.qc.AppCase;
import com.alvitia.qc.activity.UnityMainActivity;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.support.account.AccountAuthManager;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.elrero.gamesdk.base.QSGameSdk;

@Config(manifest = "channel-2")
public class HuaweiChannelTest extends AppCase {

    @Test
    public void signInPayLogoutBuoyAndUpdate() throws Exception {
        // The same ApkUpgradeInfo object must reach JosApps.shownUpdate.
        JosApps.update = new ApkUpgradeInfo("2.0");
        UnityMainActivity activity = game();
        assertTrue(server.calls.contains("/v1/app/init"));
        until(() -> JosApps.shownUpdate == JosApps.update);
        assertTrue(Games.buoyShown);
        QSGameSdk.getInstance().onPause(activity);
        assertFalse(Games.buoyShown);
        QSGameSdk.getInstance().onResume(activity);
        assertTrue(Games.buoyShown);

        // signInAs chooses the account that signs in, and the session must then hold a non-empty
        // game_token.
        AccountAuthManager.signInAs = "hw-alice";
        phone.run("call loginSdk x");
        assertFalse(session().getString("game_token").isEmpty());
        assertEquals("hw-alice", AccountAuthManager.signedIn);

        phone.run("call createRoleLog " + ROLE);
        phone.run("call pay " + PAY);
        // While Iap.paid is false, the pay result is 支付取消.
        until(() -> last("SDKPayResultCallBack") != null);
        assertEquals("支付取消", last("SDKPayResultCallBack"));
        Iap.paid = true;
        // The 1600 ms settle separates the two pay calls.
        phone.settle(1600);
        phone.run("call pay " + PAY);
        until(() -> last("SDKPayResultCallBack").contains("developerPayload"));

        phone.settle(1600);
        phone.run("call logout");
        assertTrue(unity("LogoutSdkCallBack(0)"));
    }
}
