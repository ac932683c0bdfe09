/*
 * Checks the game host around Unity. The activity embeds UnityPlayer and forwards lifecycle,
 * multi-window and permission events to Unity as messages. The static helpers Unity calls cover
 * the clipboard, picked and saved images, device and emulator data, files, store review, restart
 * and quitting. Results come from unity(...) message checks, Robolectric shadows of the package
 * manager, content resolver and started activities, and files on disk. The last two tests check
 * startup cleanup of il2cpp and the choice of SDK manager from Config.agentCode.
 */
package com.alvitia.qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.alvitia.qc.activity.UnityMainActivity;
import com.alvitia.qc.sdk.SdkProxyManager;
import com.alvitia.qc.sdk.test.TestSdkManager;
import com.unity3d.player.UnityPlayer;

import cn.elrero.gamesdk.base.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ShellTest extends AppCase {

    @Test
    public void gameShowsUnityAndReportsLifecycle() throws Exception {
        UnityMainActivity activity = game();
        // UnityPlayer must be the content view's first child, and UnityPlayer.currentActivity must
        // be this activity.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertTrue(UnityPlayer.currentActivity == activity);
        // Closing the phone pauses the activity, which Unity receives as
        // AppLifeCycleCallBack(Pause). A multi-window change to true arrives as 1.
        phone.close();
        assertTrue(unity("AppLifeCycleCallBack(Pause)"));
        activity.onMultiWindowModeChanged(true, null);
        assertTrue(unity("OnMultiWindowModeChanged(1)"));
    }

    @Test
    public void clipboardCopiesAndPastes() throws Exception {
        UnityMainActivity activity = game();
        activity.copyTextToClipboard("gift-code-42");
        assertEquals("gift-code-42", activity.getTextFromClipboard());
    }

    @Test
    public void permissionResultsReachUnity() throws Exception {
        UnityMainActivity activity = game();
        // 0 means not yet granted. After allow, Unity gets the request code and result joined by
        // #, as in 100001#1, and a denied storage request gives 100002#-1.
        assertEquals(0, activity.checkIsRecordAudioPermissionGranted());
        phone.run("call requireRecordAudioPermission");
        phone.run("allow");
        assertTrue(unity("OnRequestPermissionCallBack(100001#1)"));
        assertEquals(1, activity.checkPermissionGranted(android.Manifest.permission.RECORD_AUDIO));

        phone.run("call DeviceHelper.requestStoragePermission");
        phone.run("deny");
        assertTrue(unity("OnRequestPermissionCallBack(100002#-1)"));
    }

    @Test
    public void pickedImageIsSavedAndImagesGoToTheAlbum() throws Exception {
        Context context = game();
        File picked = new File(context.getCacheDir(), "shot.final.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 4x4 PNG is written so the picked file decodes as an image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        phone.run("call DeviceHelper.pickImage");
        phone.run("pick " + picked);
        // The picked image is saved as report.png in the external pictures directory, whatever the
        // source name, and that path is sent to Unity.
        File saved = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "report.png");
        assertTrue(unity("OnPickImageCallBack(" + saved.getAbsolutePath() + ")"));
        assertTrue(saved.exists());

        // Saving to the album inserts one MediaStore row. The name shot.final.png becomes the
        // DISPLAY_NAME shot, cut at the first dot, with the MIME type image/png. A path that does
        // not exist returns false.
        assertTrue(DeviceHelper.saveImageToAlbum(picked.getPath()));
        ContentValues values = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("shot", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertFalse(DeviceHelper.saveImageToAlbum(new File(context.getCacheDir(), "none.png").getPath()));
    }

    @Test
    public void helpersAnswerUnity() throws Exception {
        UnityMainActivity activity = game();
        // GetPhysicalScreenInches returns an array of 7 values.
        assertEquals("com.alvitia.qc", DeviceInfo.GetPackageName());
        assertEquals(7, DeviceInfo.GetPhysicalScreenInches(activity).length);
        // With no known emulator package installed the name is empty, and installing the package
        // com.mumu.acc makes it mumu.
        assertEquals("", EmulatorUtil.getEmulatorName(activity));
        PackageInfo mumu = new PackageInfo();
        mumu.packageName = "com.mumu.acc";
        shadowOf(activity.getPackageManager()).installPackage(mumu);
        assertEquals("mumu", EmulatorUtil.getEmulatorName(activity));
        // abc must hash to its well-known MD5 value, written in lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getBytesMD5String("abc".getBytes(StandardCharsets.UTF_8)));
        // A JSON file written to the external files directory reads back as a JSONObject.
        FileUtil.createFileInExternalFilesDir(activity, "note.json", "{\"a\":1}");
        assertEquals(1, FileUtil.loadJsonFromExternalFilesDir(activity, "note.json").getInt("a"));
        assertEquals("30001", activity.getGameChannelId());
        assertEquals("10001", activity.getAppId());
        // setLogLevel stores the level in LogUtil.logLevel.
        activity.setLogLevel(3);
        assertEquals(3, LogUtil.logLevel);
    }

    @Test
    public void huaweiKitTapTapReviewAndClearData() throws Exception {
        game();
        // hwGetPhoneInfo returns JSON with the package name and the exact string last passed to
        // hwUpdateGameAppInfo.
        assertTrue(DeviceHelper.hwRegisterGame());
        DeviceHelper.hwUpdateGameAppInfo("{\"scene\":1}");
        JSONObject info = new JSONObject(DeviceHelper.hwGetPhoneInfo());
        assertEquals("com.alvitia.qc", info.getString("package"));
        assertEquals("{\"scene\":1}", info.getString("appInfo"));

        // The review intent uses the taptap scheme with tab_name=review and the given app_id.
        assertTrue(DeviceHelper.openReviewInTapTap("1234"));
        Intent review = shadowOf(phone.app).getNextStartedActivity();
        assertEquals("taptap://taptap.com/app?tab_name=review&app_id=1234", review.getDataString());
        assertEquals(1, CacheManager.clearAppUserData());
    }

    @Test
    public void quitAndRestart() throws Exception {
        UnityMainActivity activity = game();
        // restartApp(0) finishes the activity at once. The 300 ms sleep gives the WelcomeActivity
        // relaunch time to be queued, and peekNextStartedActivity leaves it in the queue.
        activity.restartApp(0);
        assertTrue(activity.isFinishing());
        Thread.sleep(300);
        Intent relaunch = shadowOf(phone.app).peekNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), relaunch.getComponent().getClassName());
        phone.close();

        activity = game();
        // quitApp destroys the activity within the 100 ms settle.
        activity.quitApp();
        phone.settle(100);
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void newerPackClearsIl2cpp() throws Exception {
        // The files are written through phone.app before game() starts the activity, so startup
        // finds them. With a stored packDateTime of 1, startup deletes the files under il2cpp.
        Context context = phone.app;
        File external = context.getExternalFilesDir("");
        Files.write(new File(external, "pack.json").toPath(), "{\"packDateTime\": 1}".getBytes(StandardCharsets.UTF_8));
        File il2cpp = new File(external, "il2cpp");
        assertTrue(il2cpp.mkdirs());
        File old = new File(il2cpp, "old.dat");
        assertTrue(old.createNewFile());
        game();
        assertFalse(old.exists());
    }

    @Test
    public void testManagerInitsAndExits() {
        // An agentCode of test makes SdkProxyManager return a TestSdkManager. Its initSdk accepts
        // a null activity, and exitGame sends SdkExitSuccessCallBack() to Unity.
        Config.agentCode = "test";
        ISdkManager manager = SdkProxyManager.GetInstance();
        assertTrue(manager instanceof TestSdkManager);
        manager.initSdk(null, phone.app);
        manager.exitGame();
        assertTrue(unity("SdkExitSuccessCallBack()"));
        assertNotNull(manager.getAppId(null, phone.app));
    }
}
