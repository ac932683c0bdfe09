/*
 * Drives the login screens through the phone's run commands and checks what the test server stored
 * and what Unity got back. server.skin picks the screen the login call opens: the default 8 gives
 * v3, 9 gives v4, 10 gives v5 and 11 gives v6. switchLogin 1 is set for the phone-and-SMS tests.
 * Saved accounts are written before game() so the quick-login list has rows, and Unity's messages
 * are cleared before a second login because session() returns the latest LoginSdkCallBack. The
 * last tests cover paying, sharing and the exit dialog after a role log, and a logout with no
 * session.
 */
package com.alvitia.qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.alvitia.qc.activity.UnityMainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo;
import cn.elrero.gamesdk.base.entity.ShareInfo;
import cn.elrero.gamesdk.core.impl.login.v3.V3LoginActivity;
import cn.elrero.gamesdk.core.impl.login.v4.V4LoginActivity;
import cn.elrero.gamesdk.core.impl.login.v5.V5LoginActivity;
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginActivity;
import cn.elrero.gamesdk.core.impl.login.v4.widget.V4VerifyCodeEditText;
import cn.elrero.gamesdk.core.impl.login.v5.widget.V5VerifyCodeEditText;
import cn.elrero.gamesdk.core.entity.AccountInfo;
import cn.elrero.gamesdk.core.utils.LoginRecordStore;
import cn.elrero.gamesdk.core.widget.EventEditText;
import cn.elrero.gamesdk.core.widget.dialog.ExitDialog;
import cn.elrero.gamesdk.qiyu.QYManager;

/** Channel 1: the core SDK's own login screens and the jobs that need a logged-in player. */
public class CoreLoginTest extends AppCase {

    /**
     * Opens the login through the game's call and waits until the top activity is the expected
     * screen before handing it back.
     */
    private <T extends Activity> T openLogin(Class<T> type) throws Exception {
        phone.run("call loginSdk x");
        until(() -> type.isInstance(top()));
        return type.cast(top());
    }

    private void type(String id, String text) {
        ((EventEditText) phone.find(id)).getEditText().setText(text);
    }

    /** Saves an account login as the newest record. */
    private static void saveAccount(String uid, String name) {
        // Initialises the store with the application first, as this runs before game() in some
        // tests.
        LoginRecordStore.init(RuntimeEnvironment.getApplication());
        AccountInfo account = new AccountInfo();
        account.setUid(uid);
        account.setUname(name);
        account.setLoginType(1);
        LoginRecordStore.saveAccount(account);
    }

    @Test
    public void v3GuestThenQuickLoginWithSavedToken() throws Exception {
        game();
        // The init request reached the server and its answer was stored before any login.
        assertTrue(server.calls.contains("/v1/app/init"));
        assertNotNull(SdkBackgroundInfo.getInstance().getInitBean());
        openLogin(V3LoginActivity.class);
        // With nothing saved v3 opens on the register page; its login link leads to the quick page.
        phone.run("click qs_core_tv_login");
        phone.settle(100);
        assertTrue(top() instanceof V3LoginActivity);
        assertTrue(phone.find("qs_v3_tv_other").isShown());
        phone.run("click qs_v3_tv_other");
        phone.run("click qs_core_tv_guest");
        phone.run("click qs_v3_btn_enter");
        JSONObject first = session();
        // The open_id Unity got must be the one the SDK now holds, and a game token must be
        // issued.
        assertEquals(first.getString("open_id"), QSGameSdk.getInstance().getCurrentOpenId());
        assertFalse(first.getString("game_token").isEmpty());

        phone.settle(1600);
        phone.run("call logout");
        assertTrue(unity("LogoutSdkCallBack(0)"));
        phone.settle(1600);
        // Clearing Unity's messages makes the next session() wait for a new LoginSdkCallBack
        // instead of returning the first.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        // Saving the guest again after old makes it the newest record, so the account field opens
        // on the guest's name.
        AccountInfo guest = LoginRecordStore.getLatestAccount();
        saveAccount("u-old", "old");
        LoginRecordStore.saveAccount(guest);
        openLogin(V3LoginActivity.class);
        assertEquals(first.getString("uname"), ((EventEditText) phone.find("qs_v3_eet_account")).getEditText().getText().toString());
        // The list holds both rows and a divider; a row's delete icon removes that row.
        ((EventEditText) phone.find("qs_v3_eet_account")).getRightImageView().performClick();
        ViewGroup rows = (ViewGroup) phone.find("qs_v3_ll_account_list");
        assertEquals(3, rows.getChildCount());
        // Deletes one row, leaving one row and the divider.
        phone.run("click qs_v3_iv_right");
        assertEquals(2, rows.getChildCount());
        phone.run("click qs_v3_btn_login");
        // The remaining record logs in with the guest's open_id.
        assertEquals(first.getString("open_id"), session().getString("open_id"));
    }

    @Test
    public void v4RegisterWrongPasswordEmptyFieldAndDelete() throws Exception {
        // Skin 9 opens v4, and the old account is saved before init so the list starts with one
        // record.
        server.skin = 9;
        saveAccount("u-old", "old");
        game();
        openLogin(V4LoginActivity.class);
        phone.run("click qs_v4_btn_login");
        // Login with both fields empty gives the empty-field toast at once, without waiting.
        assertTrue(ShadowToast.showedToast("账号或密码不能为空"));
        phone.run("click qs_v4_ll_register");
        type("qs_core_eet_account", "player1");
        type("qs_core_eet_pwd", "secret");
        phone.run("click qs_core_btn_register");
        assertEquals("player1", session().getString("uname"));

        phone.settle(1600);
        phone.run("call logout");
        phone.settle(1600);
        openLogin(V4LoginActivity.class);
        assertEquals("player1", ((EventEditText) phone.find("qs_v4_eet_account")).getEditText().getText().toString());
        type("qs_v4_eet_pwd", "wrong");
        phone.run("click qs_v4_btn_login");
        // The wrong-password toast follows the server's answer, hence the wait.
        until(() -> ShadowToast.showedToast("账号或密码错误"));
        phone.run("click qs_v4_tv_forget");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        ((EventEditText) phone.find("qs_v4_eet_account")).getRightImageView().performClick();
        phone.run("click qs_v4_iv_right");
        assertEquals(1, LoginRecordStore.getAccountList().size());
        assertEquals("", ((EventEditText) phone.find("qs_v4_eet_account")).getEditText().getText().toString());

        // The player leaves the screen before the login answers.
        type("qs_v4_eet_account", "player1");
        type("qs_v4_eet_pwd", "secret");
        // Clearing first lets session() below catch only the answer to this login.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        phone.find("qs_v4_btn_login").performClick();
        // The last entry of phone.activities is the top screen; it is taken out and driven to
        // destroyed while the request is pending.
        phone.activities.remove(phone.activities.size() - 1).pause().stop().destroy();
        assertEquals("player1", session().getString("uname"));
    }

    @Test
    public void v4PhoneLogin() throws Exception {
        server.skin = 9;
        server.switchLogin = 1;
        game();
        openLogin(V4LoginActivity.class);
        // Sending the code makes the server keep it under the number; the test then types that
        // code back.
        type("qs_v4_eet_phone", "13700137000");
        V4VerifyCodeEditText sms = (V4VerifyCodeEditText) phone.find("qs_v4_vc_sms");
        sms.getSendButton().performClick();
        until(() -> server.smsCodes.containsKey("13700137000"));
        sms.getCodeEditText().setText(server.smsCodes.get("13700137000"));
        phone.run("click qs_v4_btn_login");
        assertEquals("13700137000", session().getString("uname"));
    }

    @Test
    public void v5PhoneLoginWithSmsCode() throws Exception {
        server.skin = 10;
        server.switchLogin = 1;
        game();
        openLogin(V5LoginActivity.class);
        type("qs_v5_eet_phone", "12345");
        phone.run("click qs_v5_btn_login");
        assertTrue(ShadowToast.showedToast("请输入正确的手机号"));
        type("qs_v5_eet_phone", "13800138000");
        V5VerifyCodeEditText sms = (V5VerifyCodeEditText) phone.find("qs_v5_vc_sms");
        sms.getSendButton().performClick();
        until(() -> server.smsCodes.containsKey("13800138000"));
        // A code sure to differ from the server's: "111111" when the real one is "000000",
        // otherwise "000000".
        sms.getCodeEditText().setText("000000".equals(server.smsCodes.get("13800138000")) ? "111111" : "000000");
        phone.settle(1100);
        phone.run("click qs_v5_btn_login");
        // The wrong-code toast is awaited because it follows the server's answer.
        until(() -> ShadowToast.showedToast("验证码错误"));
        sms.getCodeEditText().setText(server.smsCodes.get("13800138000"));
        phone.settle(1100);
        phone.run("click qs_v5_btn_login");
        assertEquals("13800138000", session().getString("uname"));
    }

    @Test
    public void v6ChoosePagePrivacyAndPhoneLogin() throws Exception {
        server.skin = 11;
        game();
        openLogin(V6LoginActivity.class);
        // Both the privacy link and the service icon open a dialog that must show and is then
        // closed.
        for (String dialog : new String[]{"qs_v6_tv_privacy", "qs_v6_iv_service"}) {
            phone.run("click " + dialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        type("qs_v6_eet_phone", "13900139000");
        // The first next is followed by a confirm; then time passes and next is pressed again
        // before the code is awaited.
        phone.run("click qs_v6_btn_next");
        phone.run("click qs_core_tv_confirm");
        phone.settle(1100);
        phone.run("click qs_v6_btn_next");
        // The code is then typed into qs_v6_vc_sms, which is the v4 code widget type.
        until(() -> server.smsCodes.containsKey("13900139000"));
        ((V4VerifyCodeEditText) phone.find("qs_v6_vc_sms"))
                .getCodeEditText().setText(server.smsCodes.get("13900139000"));
        phone.run("click qs_v6_btn_login");
        assertEquals("13900139000", session().getString("uname"));
    }

    @Test
    public void v6QuickListRowHeightAndDelete() throws Exception {
        server.skin = 11;
        saveAccount("u-a", "a");
        saveAccount("u-b", "b");
        game();
        openLogin(V6LoginActivity.class);
        EventEditText account = (EventEditText) phone.find("qs_v6_eet_account");
        account.getRightImageView().performClick();
        ViewGroup rows = (ViewGroup) phone.find("qs_v6_ll_account_list");
        // Each quick-list row takes the account field's layout height.
        assertEquals(account.getLayoutParams().height, rows.getChildAt(0).getLayoutParams().height);
        // Two saved accounts give two rows plus a divider.
        assertEquals(3, rows.getChildCount());
        phone.run("click qs_v6_iv_right");
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void rolesPayExitAndShare() throws Exception {
        UnityMainActivity activity = loggedIn();
        // Amount 600 becomes 600.5 and no role has been logged yet; this pay gets the failure
        // callback.
        phone.run("call pay " + PAY.replace("600", "600.5"));
        assertTrue(unity("SDKPayResultCallBack(支付失败，角色未登录或登录失败)"));

        phone.run("call createRoleLog " + ROLE);
        phone.run("call loginLog " + ROLE);
        // The role logs reach the server and QYManager's last role.
        assertTrue(server.roles.containsKey("r1"));
        assertEquals("r1", QYManager.last.roleId);
        phone.settle(1600);
        phone.run("call pay " + PAY);
        until(() -> !server.orders.isEmpty());
        // The pay page's JS bridge reports success, which Unity receives unchanged.
        phone.run("js jimiJS payNotify {\"code\":0}");
        assertTrue(unity("SDKPayResultCallBack({\"code\":0})"));

        List<String> shared = new ArrayList<>();
        QSGameSdk.getInstance().shareToSdk(activity, new ShareInfo("t", null, "u", null, 3), (code, msg) -> shared.add(code + msg));
        // The share callback gets code 0 and message "shared 3", joined here.
        assertEquals("0shared 3", shared.get(0));

        phone.run("call showExitDialog");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        phone.run("click qs_core_btn_cancel");
        // Cancel keeps the game running; exit finishes it.
        assertFalse(activity.isFinishing());
        phone.run("call showExitDialog");
        phone.run("click qs_core_btn_exit");
        assertTrue(activity.isFinishing() || activity.isDestroyed());
    }

    @Test
    public void logoutRightAfterLoginIsRefused() throws Exception {
        UnityMainActivity activity = game();
        openLogin(V3LoginActivity.class);
        // Logout is called while the login screen is open and no session exists; after 0.5 s no
        // success callback has arrived.
        activity.logout();
        phone.settle(500);
        assertFalse(unity("LogoutSdkCallBack(0)"));
    }
}
