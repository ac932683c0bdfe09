/*
 * Drives the logged-in game through the SDK's floating ball and the dialogs it opens. Each test
 * first sets fields on server so that login brings the ball or the notices, then calls loggedIn.
 * After that it issues text commands through phone.run: clicks by view id name, calls into the
 * game, and js lines that call a named bridge method on the topmost web page. Results are read
 * from toasts, ShadowDialog, phone.unhandled, shadow web views and messages sent to Unity. Most
 * assertions use ShadowDialog.getLatestDialog, so whichever step opens a dialog must run before
 * the check on it.
 */
package com.alvitia.qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvitia.qc.activity.UnityMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.core.impl.floating.CommWbviewDialog;
import cn.elrero.gamesdk.core.impl.floating.FloatCenterDialog;
import cn.elrero.gamesdk.core.impl.floating.TurnableDialog;
import cn.elrero.gamesdk.core.widget.dialog.AfterLoginNoticeDialog;
import cn.elrero.gamesdk.core.widget.dialog.LoginNoticeDialog;
import cn.elrero.gamesdk.qiyu.QYManager;
import cn.yyxx.support.encryption.Md5Utils;
import cn.yyxx.support.ui.GifView;
import server.StandInServer;

/** The floating ball, the float centre's page actions, the chat float, notices and stored images. */
public class FloatTest extends AppCase {

    /**
     * Reports whether the floating-ball view can be found. An IllegalStateException from
     * phone.find counts as absent, so an assertion of false holds instead of the test failing with
     * an exception.
     */
    private boolean ballShown() {
        try {
            return phone.find("qs_core_float_ball") != null;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Sends two accelerometer readings to every registered listener, x = 0 and then x = 60, with
     * the other axes at 0. The test below expects this jump of 60 on one axis to count as a shake
     * that brings the ball back.
     */
    private void shake(SensorManager sensors, Sensor accelerometer) throws Exception {
        for (float x : new float[]{0f, 60f}) {
            // The sleep before each reading keeps the two samples 100 ms apart in real time.
            Thread.sleep(100);
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0f, 0f}).build());
        }
    }

    @Test
    public void ballFollowsLoginPauseResumeShakeAndLogout() throws Exception {
        // A sdkFloatOn of 1 is the server setting that the ball assertions depend on. The
        // accelerometer is added to the shadow SensorManager before loggedIn, so it is already
        // present while login runs.
        server.sdkFloatOn = 1;
        SensorManager sensors = (SensorManager) phone.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        UnityMainActivity activity = loggedIn();
        File images = activity.getExternalFilesDir("image");
        // Downloaded images are stored in the external image directory under the MD5 of their full
        // URL. Both the ball icon and the loading GIF must therefore have been fetched by the end
        // of login.
        assertTrue(new File(images, Md5Utils.encodeByMD5(StandInServer.BASE + "/img/qs_core_float_ball.png")).exists());
        assertTrue(new File(images, Md5Utils.encodeByMD5(StandInServer.BASE + "/img/qs_core_loading_img2.gif")).exists());
        assertTrue(ballShown());
        // Pausing removes the ball, and a shake while paused brings it back along with the 浮标已回归
        // toast.
        QSGameSdk.getInstance().onPause(activity);
        assertFalse(ballShown());
        shake(sensors, accelerometer);
        assertTrue(ShadowToast.showedToast("浮标已回归"));
        assertTrue(ballShown());
        // A pause followed at once by a resume restores the ball without any shake.
        QSGameSdk.getInstance().onPause(activity);
        QSGameSdk.getInstance().onResume(activity);
        assertTrue(ballShown());
        // The same 1600 ms settle comes before each logout and each repeated call in these tests.
        phone.settle(1600);
        phone.run("call logout");
        assertFalse(ballShown());
    }

    /**
     * Opens the float centre once for each action, because the actions close the latest dialog or
     * open another one over it. Each test step then checks the effect of one bridge call.
     */
    @Test
    public void floatCentrePageActions() throws Exception {
        server.sdkFloatOn = 1;
        loggedIn();
        phone.run("click qs_core_float_ball");
        FloatCenterDialog centre = (FloatCenterDialog) ShadowDialog.getLatestDialog();
        // The loading GifView is the container's last child, so it is drawn above the web view.
        ViewGroup container = centre.findViewById(phone.app.getResources().getIdentifier("qs_core_webview_container", "id", "com.alvitia.qc"));
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof GifView);

        // These two open actions only show the install toasts here. loadUrlByBrowser sends its URL
        // in an intent that ends up in phone.unhandled.
        phone.run("js jimiJS openq0q0 mqqwpa://");
        assertTrue(ShadowToast.showedToast("请先安装QQ"));
        phone.run("js jimiJS openw0x0");
        assertTrue(ShadowToast.showedToast("请先安装微信"));
        phone.run("js jimiJS loadUrlByBrowser https://example.invalid/news");
        assertEquals("https://example.invalid/news", phone.unhandled.get(phone.unhandled.size() - 1).getDataString());
        // The turntable opens as a TurnableDialog. That dialog is dismissed and the ball clicked
        // again before the next action.
        phone.run("js jimiJS JavascriptOpenTurntable " + StandInServer.BASE + "/turntable");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TurnableDialog);
        ShadowDialog.getLatestDialog().dismiss();
        phone.run("click qs_core_float_ball");
        // A customView of type common opens a CommWbviewDialog, whose web view loads the given
        // url.
        phone.run("js jimiJS customView {\"type\":\"common\",\"url\":\"" + StandInServer.BASE + "/page\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommWbviewDialog);
        assertEquals(StandInServer.BASE + "/page", shadowOf((WebView) phone.find("qs_core_webview")).getLastLoadedUrl());
        ShadowDialog.getLatestDialog().dismiss();
        phone.run("click qs_core_float_ball");
        // goBack and closeWebView each leave the latest dialog no longer showing.
        phone.run("js jimiJS goBack");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        phone.run("click qs_core_float_ball");
        phone.run("js jimiJS closeWebView");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        phone.run("click qs_core_float_ball");
        // With an unreadCount of 2, getQYStatus answers true. The answer goes back to the page as
        // the JavaScript call wk.getQYStatus with a JSON string argument.
        QYManager.last.unreadCount = 2;
        phone.run("js jimiJS getQYStatus");
        assertEquals("javascript:wk.getQYStatus('{\"data\": true}')",
                shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(phone.app.getResources()
                        .getIdentifier("qs_core_webview", "id", "com.alvitia.qc"))).getLastEvaluatedJavascript());
        // openQY opens the service exactly once, as counted on QYManager.last.
        phone.run("js jimiJS openQY");
        assertEquals(1, QYManager.last.serviceOpened);

        phone.run("click qs_core_float_ball");
        // A customView of type chat shows a floating chat view. The DOWN and then MOVE to (40, 60)
        // on its root view drags it, and the later click on tv_online_kefu must still open a
        // CommWbviewDialog.
        phone.run("js jimiJS customView {\"type\":\"chat\",\"url\":\"" + StandInServer.BASE + "/chat\"}");
        View chat = phone.find("tv_online_kefu");
        assertNotNull(chat);
        chat.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        chat.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 60, 0));
        phone.run("click tv_online_kefu");
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommWbviewDialog);
        ShadowDialog.getLatestDialog().dismiss();
        phone.run("click qs_core_float_ball");
        // When the chat view is opened again, v_red_point is visible while
        // QYManager.last.unreadCount is still 2.
        phone.run("js jimiJS customView {\"type\":\"chat\",\"url\":\"" + StandInServer.BASE + "/chat\"}");
        assertEquals(View.VISIBLE, phone.find("v_red_point").getVisibility());
        phone.run("click iv_close_chat_view");

        phone.run("click qs_core_float_ball");
        // JavascriptSwitchUser logs the user out: Unity receives LogoutSdkCallBack(0) and the ball
        // is removed.
        phone.run("js jimiJS JavascriptSwitchUser");
        assertTrue(unity("LogoutSdkCallBack(0)"));
        assertFalse(ballShown());
    }

    /**
     * Login with both notices set must show the login notice and then the after-login notice page.
     * The switch and close actions of that page are then checked.
     */
    @Test
    public void noticesAfterLoginAndTheirSwitchAccount() throws Exception {
        server.loginNotice = "维护公告";
        server.afterLoginNotice = StandInServer.BASE + "/notice";
        loggedIn();
        boolean notice = false;
        // The after-login notice is shown after the login notice, so every shown dialog is
        // searched for the login notice, not only the latest one.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) notice |= d instanceof LoginNoticeDialog;
        assertTrue(notice);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AfterLoginNoticeDialog);
        phone.run("js jimiJS JavascriptSwitchUser");
        assertTrue(unity("LogoutSdkCallBack(0)"));

        // A new AfterLoginNoticeDialog on the top activity gives closeWebView its own dialog to
        // close after the account switch.
        AfterLoginNoticeDialog again = new AfterLoginNoticeDialog(top(), StandInServer.BASE + "/notice");
        again.show();
        phone.run("js jimiJS closeWebView");
        assertFalse(again.isShowing());
    }
}
