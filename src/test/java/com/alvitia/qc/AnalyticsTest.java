/*
 * Each test runs the channel package named in its @Config manifest and plays one session through
 * play. It then checks the events that package's ad SDK received, which are recorded in
 * AdEvents.events as strings led by the SDK's name. The baidu test goes on to check the privacy
 * status without consent, and a channel built on a context that has no assets.
 */
package com.alvitia.qc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import adsdk.AdEvents;
import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.core.QSCoreSdk;
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsManager;
import cn.elrero.gamesdk.core.impl.analytics.channel.AnalyticsImplBaidu;
import cn.elrero.gamesdk.core.widget.EventEditText;

/** Each QS_ANALYTICS_ID's ad SDK gets init, register, login, role and lifecycle events. */
public class AnalyticsTest extends AppCase {

    /** Registers a new account on the v3 screen, launches a role, and returns the events the SDK got. */
    private List<String> play(String sdk) throws Exception {
        game();
        phone.run("call loginSdk x");
        phone.run("click qs_core_tv_guest");
        phone.run("click qs_v3_btn_enter");
        session();
        phone.settle(1600);
        phone.run("call logout");
        phone.settle(1600);
        phone.run("call loginSdk x");
        // The other-account link leads to the form whose account and password fields are filled
        // next.
        phone.run("click qs_v3_tv_other");
        ((EventEditText) phone.find("qs_core_eet_account")).getEditText().setText("ad" + sdk);
        ((EventEditText) phone.find("qs_core_eet_pwd")).getEditText().setText("pw");
        phone.run("click qs_core_btn_register");
        // The callback carries the new account's name, so this waits for the second login rather
        // than matching the guest's.
        until(() -> last("LoginSdkCallBack").contains("ad" + sdk));
        phone.run("call createRoleLog " + ROLE);
        phone.run("call roleLvUpgradeLog " + ROLE);
        // Pausing and resuming the top activity gives the SDKs their pause and resume events.
        QSGameSdk.getInstance().onPause(phone.top());
        QSGameSdk.getInstance().onResume(phone.top());
        List<String> got = new ArrayList<>();
        // The event list is read under its own lock, as the clears in this code take it too.
        synchronized (AdEvents.events) {
            for (String e : AdEvents.events) {
                // Keeps only this SDK's events and drops the name: with sdk gdt, "gdt init 200003
                // phoneState=true" becomes "init 200003 phoneState=true".
                if (e.startsWith(sdk + " ")) got.add(e.substring(sdk.length() + 1));
            }
        }
        return got;
    }

    private static boolean has(List<String> events, String prefix) {
        return events.stream().anyMatch(e -> e.startsWith(prefix));
    }

    @Test
    @Config(manifest = "channel-1a1")
    public void jrtt() throws Exception {
        List<String> e = play("applog");
        // Each check is a prefix match, so extra words after an event name still pass; the whole
        // list is the failure message.
        assertTrue(e.toString(), has(e, "init 100001") && has(e, "register") && has(e, "login")
                && has(e, "create_gamerole") && has(e, "update_level") && has(e, "pause") && has(e, "resume"));
    }

    @Test
    @Config(manifest = "channel-1a2")
    public void gdt() throws Exception {
        List<String> e = play("gdt");
        assertTrue(e.toString(), has(e, "init 200003 phoneState=true") && has(e, "REGISTER") && has(e, "login")
                && has(e, "create_role") && has(e, "update_level 1") && has(e, "START_APP"));
    }

    @Test
    @Config(manifest = "channel-1a3")
    public void kwai() throws Exception {
        List<String> e = play("kwai");
        assertTrue(e.toString(), has(e, "init 300001") && has(e, "register") && has(e, "create_role")
                && has(e, "upgrade_role 1") && has(e, "pause") && has(e, "resume"));
    }

    @Test
    @Config(manifest = "channel-1a4")
    public void gism() throws Exception {
        List<String> e = play("gism");
        assertTrue(e.toString(), has(e, "init 400001") && has(e, "launch") && has(e, "register elrero"));
    }

    @Test
    @Config(manifest = "channel-1a5")
    public void baidu() throws Exception {
        List<String> e = play("baidu");
        assertTrue(e.toString(), has(e, "init 500001") && has(e, "privacy 1") && has(e, "REGISTER") && has(e, "LOGIN"));

        // Without the agreement the privacy status is 0; without credentials the channel is not ready.
        synchronized (AdEvents.events) {
            // Clearing first means the waits below see only events from this second activity
            // create.
            AdEvents.events.clear();
        }
        QSCoreSdk.getInstance().onRequestAgreement(false);
        AnalyticsManager.Companion.getInstance().onGameActivityCreate(phone.top());
        until(() -> AdEvents.events.contains("baidu privacy 0"));
        assertFalse(AdEvents.events.contains("baidu privacy 1"));
        // Any asset read on this context throws, so the channel gets no config from assets and its
        // create must answer false.
        ContextWrapper noConfig = new ContextWrapper(phone.app) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        };
        assertFalse(new AnalyticsImplBaidu(noConfig).onGameActivityCreate(phone.top()));
    }

    @Test
    @Config(manifest = "channel-1a6")
    public void iqiyi() throws Exception {
        List<String> e = play("iqiyi");
        // Here the init must be the very first iqiyi event, not just present.
        assertTrue(e.toString(), e.get(0).equals("init 600001 consent=true") && has(e, "register") && has(e, "login")
                && has(e, "create_role r1") && has(e, "upgrade_role 1") && has(e, "pause") && has(e, "resume"));
    }
}
