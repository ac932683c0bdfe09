/*
 * Runs channel 10 login through the qs_dysq_login button and checks the DataLinkReportService log.
 * That log must show active, then register and login with the session's open_id, then a pay entry
 * after payNotify. Logout is then checked both from the game and from the real-name page.
 */
package com.alvitia.qc.channel;

import static org.junit.Assert.assertTrue;

import com.alvitia.qc.AppCase;
import com.unity3d.player.UnityPlayer;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;

import org.junit.Test;
import org.robolectric.annotation.Config;

import server.StandInServer;

@Config(manifest = "channel-10")
public class DouyinChannelTest extends AppCase {

    @Test
    public void authorisedLoginReportsPayAndLogout() throws Exception {
        // realNameUrl gives the real-name page whose switchLogin is called at the end.
        server.realNameUrl = StandInServer.BASE + "/realname";
        game();
        phone.run("call loginSdk x");
        phone.run("click qs_dysq_login");
        String openId = session().getString("open_id");
        DataLinkReportService reports = DataLinkReportService.getInstance();
        assertTrue(reports.reports.contains("active"));
        assertTrue(reports.reports.contains("register " + openId));
        assertTrue(reports.reports.contains("login " + openId));

        phone.run("call createRoleLog " + ROLE);
        phone.run("call pay " + PAY);
        phone.run("js jimiJS payNotify ok");
        until(() -> "ok".equals(last("SDKPayResultCallBack")));
        assertTrue(reports.reports.stream().anyMatch(r -> r.startsWith("pay ")));

        phone.settle(1600);
        phone.run("call logout");
        assertTrue(unity("LogoutSdkCallBack(0)"));
        // Messages are cleared so that the second LogoutSdkCallBack(0) can only come from the
        // real-name page.
        UnityPlayer.messages.clear();
        phone.run("js realName switchLogin");
        assertTrue(unity("LogoutSdkCallBack(0)"));
    }
}
