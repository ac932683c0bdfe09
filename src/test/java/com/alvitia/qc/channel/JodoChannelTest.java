/*
 * Runs channel 6 with the Superera classes. The real-name guide page must succeed before init is
 * requested. Login gives an open_id, and an unpaid order reports 支付失败. Logout from the login
 * manager's own view reaches Unity.
 */
package com.alvitia.qc.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvitia.qc.AppCase;
import com.superera.core.SupereraSDKCore;
import com.ui.core.login.SupereraSDKUILoginManager;
import com.ui.core.realname.SupereraSDKUIRealNameManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(manifest = "channel-6")
public class JodoChannelTest extends AppCase {

    @Test
    public void guidePageLoginUnpaidPayAndLogouts() throws Exception {
        game();
        assertEquals(1, SupereraSDKUIRealNameManager.getInstance().guideShown);
        assertTrue(server.calls.contains("/v1/app/init"));
        // Startup forwards resume to SupereraSDKCore as its latest lifecycle call.
        assertEquals("resume", SupereraSDKCore.getInstance().lastLifecycle);

        phone.run("call loginSdk x");
        assertTrue(session().has("open_id"));

        phone.run("call createRoleLog " + ROLE);
        phone.run("call pay " + PAY);
        until(() -> last("SDKPayResultCallBack") != null);
        assertEquals("支付失败", last("SDKPayResultCallBack"));

        SupereraSDKUILoginManager.getInstance().logoutFromView();
        assertTrue(unity("LogoutSdkCallBack(0)"));
    }

    @Test
    public void failedGuidePageFailsInit() throws Exception {
        // When the guide page fails, /v1/app/init is still not called after launch and a 1000 ms
        // settle.
        SupereraSDKUIRealNameManager.getInstance().guideFails = true;
        launched();
        phone.settle(1000);
        assertFalse(server.calls.contains("/v1/app/init"));
    }
}
