/*
 * Calls QSGameSdk and related SDK classes directly from the running game instead of through Unity
 * commands. It covers the questionnaire page, system sharing, permission requests, the channel
 * methods reached by ReflectBridge, and signature checking on posted requests. Each test starts
 * the game with game() and collects callback codes into lists, so both the values and their order
 * can be asserted.
 */
package com.alvitia.qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alvitia.qc.activity.UnityMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.base.entity.ResultInfo;
import cn.elrero.gamesdk.base.entity.ShareInfo;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.impl.ReflectBridge;
import cn.elrero.gamesdk.base.impl.SdkDrive;
import cn.elrero.gamesdk.base.internal.IRequestCallback;
import cn.elrero.gamesdk.base.network.VolleyRequest;
import cn.elrero.gamesdk.base.widget.dialog.FullScreenCommDialog;
import server.StandInServer;

public class SdkTest extends AppCase {
    /**
     * All tests use the one QSGameSdk instance.
     */
    private final QSGameSdk sdk = QSGameSdk.getInstance();

    @Test
    public void questionnaireReportsCompletionAndClose() throws Exception {
        UnityMainActivity activity = game();
        List<String> results = new ArrayList<>();
        // The callback keeps only the code. Completion followed by closing must yield 0 and then
        // 1.
        sdk.openQuestionnaire(activity, StandInServer.BASE + "/survey", (code, msg) -> results.add(code + ""));
        // settle(100) lets the questionnaire dialog show before it is inspected.
        phone.settle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FullScreenCommDialog);
        phone.run("js jimiJS notifyCompletion");
        phone.run("click tv_colse_view");
        assertEquals(java.util.Arrays.asList("0", "1"), results);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareToSystemSendsImageThroughFileProvider() throws Exception {
        UnityMainActivity activity = game();
        // A real file is needed because an image share sends a content URI from the
        // com.alvitia.qc.fileprovider authority. The started activity's EXTRA_INTENT holds the
        // actual send intent.
        File image = new File(activity.getExternalFilesDir(null), "share.png");
        assertTrue(image.createNewFile());
        sdk.shareToSystem(activity, new ShareInfo(null, null, null, image.getPath(), 0), null);
        Intent send = shadowOf(phone.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.alvitia.qc.fileprovider", uri.getAuthority());

        // With no image path but a url, the url is sent as EXTRA_TEXT.
        sdk.shareToSystem(activity, new ShareInfo("t", null, "https://example.invalid/x", null, 0), null);
        send = shadowOf(phone.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.invalid/x", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void requestPermissionAndSmallGetters() throws Exception {
        Activity activity = game();
        List<String> codes = new ArrayList<>();
        // Allowing RECORD_AUDIO makes the callback report 0 and then 1.
        sdk.requestPermission(activity, Collections.singletonList(android.Manifest.permission.RECORD_AUDIO),
                (code, msg) -> codes.add(code + ""));
        phone.settle(200);
        phone.run("allow");
        assertEquals(java.util.Arrays.asList("0", "1"), codes);
        assertTrue(sdk.isSupportShare(activity));
        assertEquals("2.1.9", sdk.getCurrentSdkVersion());
        assertTrue(sdk.requestAgreement());
    }

    /**
     * For channel 1, hasExitView answers true. createOrder has no method matching these argument
     * types and yields null without throwing.
     */
    @Test
    public void bridgeLoadsOnlyKnownChannelsAndSkipsMissingMethods() throws Exception {
        Activity activity = game();
        Class<?>[] types = {Activity.class};
        assertEquals(true, ReflectBridge.INSTANCE.callForResult("hasExitView", types, new Object[]{activity}));
        assertNull(ReflectBridge.INSTANCE.callForResult("createOrder", new Class<?>[]{Activity.class, QSChargeInfo.class},
                new Object[]{activity, new QSChargeInfo()}));
        // Once channel 3 is loaded, the same call yields null.
        ReflectBridge.INSTANCE.loadChannel("3");
        assertNull(ReflectBridge.INSTANCE.callForResult("hasExitView", types, new Object[]{activity}));
        // Channel 1 is loaded again because ReflectBridge.INSTANCE is shared by every test.
        ReflectBridge.INSTANCE.loadChannel("1");
    }

    @Test
    public void serverRefusesATamperedSignature() throws Exception {
        Activity activity = game();
        // invokeSdkRequest turns the role JSON into a signed request body, and posting it
        // unchanged returns code 0.
        JSONObject body = new JSONObject(SdkDrive.invokeSdkRequest(activity, "{\"role_id\":\"r1\"}", false));
        List<ResultInfo> answers = new ArrayList<>();
        IRequestCallback collect = answers::add;
        VolleyRequest.INSTANCE.post(activity, StandInServer.BASE + "/v1/role/report", body, collect);
        // The tampered body is a copy built from the text, so the first post's object is not
        // changed. Altering role_id after signing makes the server answer 400.
        VolleyRequest.INSTANCE.post(activity, StandInServer.BASE + "/v1/role/report",
                new JSONObject(body.toString()).put("role_id", "r2"), collect);
        // Answers arrive asynchronously, and the assertions expect them in the order the posts
        // were sent.
        until(() -> answers.size() == 2);
        assertEquals(0, answers.get(0).code);
        assertEquals(400, answers.get(1).code);
    }
}
