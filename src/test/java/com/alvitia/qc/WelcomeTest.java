/*
 * Covers the agreement dialog on the welcome screen. Confirming it starts the game and is
 * remembered, so a later launch reaches the game with no dialog. Cancelling finishes the app with
 * the agreement not accepted. A server privacyOpen of 0 skips the dialog altogether.
 */
package com.alvitia.qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alvitia.qc.activity.UnityMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.base.WelcomeActivity;
import cn.elrero.gamesdk.base.widget.dialog.AgreementDialog;

public class WelcomeTest extends AppCase {

    @Test
    public void confirmStartsGameAndIsKeptForNextStart() throws Exception {
        phone.launch();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        // game() goes on from the shown agreement into the game, which must have resumed and
        // reported /v1/report/channel.
        game();
        assertTrue(unity("AppLifeCycleCallBack(Resume)"));
        assertTrue(server.calls.contains("/v1/report/channel"));
        assertTrue(QSGameSdk.getInstance().requestAgreement());

        phone.close();
        // The dialog count before the second launch must be unchanged after it, which shows no new
        // dialog appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        phone.launch();
        until(() -> phone.top() instanceof UnityMainActivity);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void cancelEndsTheApp() throws Exception {
        phone.launch();
        // Cancel leaves WelcomeActivity finishing and requestAgreement false.
        phone.find("qs_base_btn_cancel").performClick();
        assertTrue(top() instanceof WelcomeActivity);
        assertTrue(top().isFinishing());
        assertFalse(QSGameSdk.getInstance().requestAgreement());
        // Destroying the welcome screen now would end the test's process, as it ends the app's.
        phone = null;
    }

    @Test
    public void closedPrivacyNeedsNoDialog() throws Exception {
        server.privacyOpen = 0;
        phone.launch();
        until(() -> phone.top() instanceof UnityMainActivity);
        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog may be of another kind or already closed. Only a showing
        // AgreementDialog fails the test.
        assertFalse(latest instanceof AgreementDialog && latest.isShowing());
    }
}
