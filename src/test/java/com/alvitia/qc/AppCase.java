package com.alvitia.qc;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.alvitia.qc.activity.UnityMainActivity;
import com.bytedance.minigamesdk.TT;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.support.account.AccountAuthManager;
import com.superera.sdk.purchase.SupereraSDKPaymentManager;
import com.ui.core.realname.SupereraSDKUIRealNameManager;
import com.alvitia.qc.example.Phone;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import adsdk.AdEvents;
import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo;
import cn.elrero.gamesdk.base.network.ApiUrls;
import cn.elrero.gamesdk.core.impl.login.v3.V3LoginActivity;
import cn.elrero.gamesdk.base.widget.dialog.AgreementDialog;
import server.StandInServer;

/**
 * Runs the app on the host example's Phone. Robolectric keeps a class's statics between tests, so
 * the SDK singleton's state and the server's settings go back to their start here.
 */
@RunWith(AppRunner.class)
public abstract class AppCase {
    protected Phone phone;
    protected StandInServer server;

    @Before
    public void startPhone() throws Exception {
        for (String name : new String[]{"initialized", "lastLoginTime", "lastLogoutTime", "lastChargeTime"}) {
            Field field = QSGameSdk.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(QSGameSdk.getInstance(), field.getType() == boolean.class ? (Object) false : (Object) 0L);
        }
        SdkBackgroundInfo.getInstance().resetLoginInfo();
        SdkBackgroundInfo.getInstance().setInitBean(null);
        phone = new Phone();
        server = Phone.server;
        server.privacyOpen = 1;
        server.skin = 8;
        server.switchLogin = 0;
        server.sdkFloatOn = 0;
        server.onlineReportInterval = 0;
        server.eventCheckInterval = 0;
        server.playTimeUp = false;
        server.orders.clear();
        synchronized (server.calls) {
            server.calls.clear();
        }
        server.loginNotice = "";
        server.afterLoginNotice = "";
        server.realNameUrl = "";
        server.devices.clear();
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    @After
    public void closePhone() {
        if (phone != null) {
            phone.close();
        }
        synchronized (AdEvents.events) {
            AdEvents.events.clear();
        }
        // What tests set on the stand-ins and the shell goes back to its start.
        Config.agentCode = "elrero";
        Iap.paid = false;
        SupereraSDKPaymentManager.paid = false;
        TT.paid = false;
        TT.launchQuery = "";
        TT.phoneAuthorized = false;
        TT.shortcutExists = false;
        TT.fails = "";
        SupereraSDKUIRealNameManager.getInstance().guideFails = false;
        Games.buoyShown = false;
        JosApps.update = null;
        JosApps.shownUpdate = null;
        AccountAuthManager.signInAs = "hw_player";
        AccountAuthManager.signedIn = null;
        // The platform caches SharedPreferences in a static map, so stored consent would reach the
        // next test's app.
        RuntimeEnvironment.getApplication().getSharedPreferences("agreement", Context.MODE_PRIVATE).edit().clear().commit();
        // ApiUrls prefixes its paths once per process; each test's app would prefix them again.
        for (Field field : ApiUrls.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                field.setAccessible(true);
                try {
                    field.set(null, ((String) field.get(null)).replaceFirst("^https?://[^/]+(/v1(?=/))?", ""));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Launches the app, accepts the agreement and waits for the game activity. */
    protected void launched() throws Exception {
        phone.launch();
        if (!QSGameSdk.getInstance().requestAgreement()) {
            until(() -> ShadowDialog.getLatestDialog() instanceof AgreementDialog);
            phone.run("click qs_base_btn_confirm");
        }
        until(() -> phone.top() instanceof UnityMainActivity);
    }

    /** The launched game once the SDK's init is done. */
    protected UnityMainActivity game() throws Exception {
        launched();
        // Calls made before the SDK has handled the init answer are refused.
        Field initialized = QSGameSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        until(() -> {
            try {
                return initialized.getBoolean(QSGameSdk.getInstance());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        return (UnityMainActivity) phone.top();
    }

    /** The game with a new guest logged in through the SDK's own (v3) login screen. */
    protected UnityMainActivity loggedIn() throws Exception {
        UnityMainActivity activity = game();
        phone.run("call loginSdk x");
        until(() -> top() instanceof V3LoginActivity);
        phone.run("click qs_core_tv_guest");
        phone.run("click qs_v3_btn_enter");
        session();
        return activity;
    }

    /** Lets time pass until the condition holds, for at most 10 s. */
    protected void until(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            phone.settle(100);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected static final String ROLE = "{\"userId\":\"u1\",\"serverId\":\"1\",\"serverName\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLv\":\"1\"}";
    protected static final String PAY = "{\"roleId\":\"r1\",\"serverId\":\"1\",\"orderId\":\"cp1\",\"productName\":\"gems\",\"productId\":\"p1\",\"amount\":600}";

    /** What Unity last got through method, or null. */
    protected static String last(String method) {
        String found = null;
        synchronized (UnityPlayer.messages) {
            for (String m : UnityPlayer.messages) {
                if (m.startsWith("AppGameDriver." + method + "(")) {
                    found = m.substring(method.length() + 15, m.length() - 1);
                }
            }
        }
        return found;
    }

    /** Waits for the game's login result and returns it. */
    protected JSONObject session() throws Exception {
        until(() -> last("LoginSdkCallBack") != null);
        return new JSONObject(last("LoginSdkCallBack"));
    }

    protected static boolean unity(String message) {
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.contains("AppGameDriver." + message);
        }
    }

    protected Activity top() {
        return phone.top();
    }
}
