/*
 * Gives Unity static access to device state and platform actions: storage, memory, temperature,
 * battery, volume, permissions, image saving and picking, app settings, a review link and game kit
 * calls. init must run first, since most methods read the stored activity or context. Image
 * picking is split in two: pickImage starts a system picker, and onActivityResult copies the
 * chosen image to a PNG file and sends its path to Unity through SdkUnityFunction.CBUnity;
 * permission results travel back the same way.
 */
package com.alvitia.qc;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.huawei.game.gamekit.GameManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

public class DeviceHelper {

    /**
     * Set by init and read by pickImage, openApplicationSetting and openReviewInTapTap to start
     * activities.
     */
    private static Activity mActivity;
    /**
     * Set by init; used for system services, the content resolver, the package name and file
     * directories.
     */
    private static Context mContext;

    public static void init(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    /**
     * Free bytes on external storage, counted as available blocks times block size; for example
     * 1000 blocks of 4096 bytes give 4,096,000.
     */
    public static long getAvailableSpace() {
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath(); //拿到存储目录
        StatFs statFs = new StatFs(sdcard);
        long blockSize = statFs.getBlockSizeLong();//拿到每个block的大小
        long availableBlocks = statFs.getAvailableBlocksLong();//可用块数
        long space = availableBlocks * blockSize;
        return space;
    }

    /**
     * Reads a fresh ActivityManager.MemoryInfo on each call; availMem is system-wide free memory
     * in bytes.
     */
    public static long getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);//获取内存状态信息
        return info.availMem;
    }

    public static long getTotalMemory() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);//获取内存状态信息
        return info.totalMem;
    }

    /**
     * getTotalPss reports kilobytes, so multiplying by 1024 gives bytes; for example 51200 kB
     * gives 52,428,800. Returns -1 when the lookup throws or yields no entry.
     */
    public static long getTotalPSS() {
        try {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            android.os.Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            if (memInfos.length > 0) {
                return memInfos[0].getTotalPss() * 1024L;
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    public static boolean isLowMemory() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);//获取内存状态信息
        return info.lowMemory;
    }

    /**
     * Reads the first line of thermal zone 0 and divides it by 1000, so 42500 gives 42.5; any read
     * or parse failure returns 0.
     */
    public static float getCpuTemperature() {
        try {
            RandomAccessFile reader = new RandomAccessFile("/sys/class/thermal/thermal_zone0/temp", "r");
            String load = reader.readLine();
            reader.close();
            return Float.parseFloat(load) / 1000.0f;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds the hidden PowerProfile class by reflection to read the rated battery capacity; any
     * failure, such as a missing class or method, leaves the result at 0.
     */
    public static double getBatteryCapacity() {
        Object mPowerProfile_ = null;
        double batteryCapacity = 0;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        try {
            Class<?> powerProfileClass = Class.forName(POWER_PROFILE_CLASS);
            mPowerProfile_ = powerProfileClass.getConstructor(Context.class).newInstance(mContext);
            batteryCapacity = (Double) powerProfileClass.getMethod("getBatteryCapacity").invoke(
                    mPowerProfile_);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryCapacity;
    }

    public static double getElectricCurrent() {
        BatteryManager batteryManager = (BatteryManager) mContext
                .getSystemService(Context.BATTERY_SERVICE);
        int chargeCounterMicroampere = 0;
        // The current property exists only from API 21, so older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            chargeCounterMicroampere = batteryManager
                    .getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        }
        // Divides by 1000, so a reading of -350000 gives -350.0.
        return chargeCounterMicroampere / 1000.0;
    }

    public static double getVoltage() {
        // The raw voltage extra is divided by 1000, so 3850 gives 3.85.
        int voltage = getBatteryIntExtra(BatteryManager.EXTRA_VOLTAGE);
        return voltage / 1000.0;
    }

    public static int getBatteryIntExtra(String key) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing and just returns the last sticky battery
        // intent, or null if there is none, in which case 0 is returned.
        Intent batteryStatus = mContext.registerReceiver(null, intentFilter);
        if (batteryStatus != null) {
            return batteryStatus.getIntExtra(key, 0);
        }
        return 0;
    }

    public static boolean saveImageToAlbum(String path) {
        PermissionsUtil.checkStoragePermission();

        File file = new File(path);
        if (!file.exists()) {
            Log.e("", "保存失败，图片不存在：" + path);
            return false;
        }
        // Text before the first dot becomes the display name and text after the last dot becomes
        // the type. For example, "shot.final.png" gives "shot" and "png".
        String[] nameParts = file.getName().split("\\.");
        String picName = nameParts[0];
        String picType = nameParts[nameParts.length - 1].toLowerCase();
        // Only a png extension maps to image/png; jpg, webp or a name with no dot all get
        // image/jpeg.
        String savePicType = picType.equals("png") ? "image/png" : "image/jpeg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, picName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, savePicType);
        Uri uri;
        ContentResolver resolver = mContext.getContentResolver();
        // A new media row is inserted first, then its output stream receives the file bytes in 1
        // KB chunks; an IOException during the copy returns false.
        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream os = mContext.getContentResolver().openOutputStream(uri);
            FileInputStream fis = new FileInputStream(path);
            int len = 0;
            byte[] buf = new byte[1024];
            while ((len = fis.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
            os.flush();
            os.close();
            fis.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static final int PICK_IMAGE_REQUEST = 1;

    public static void pickImage() {
        PermissionsUtil.checkStoragePermission();

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and null data send nothing to Unity.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // The path is empty when the chosen content can't be decoded as a bitmap.
            String savedPath = saveImageToInternalStorage(selectedImage);
            SdkUnityFunction.CBUnity(SdkUnityFunction.OnPickImageCallBack, savedPath);
        }
    }

    /**
     * Decodes the chosen image and re-encodes it as PNG at quality 100 into report.png in the
     * app's external pictures directory, replacing any earlier pick. Returns an empty string if
     * decoding fails and wraps an IOException in a RuntimeException.
     */
    private static String saveImageToInternalStorage(Uri selectedImage) {
        try (InputStream inputStream = mContext.getContentResolver().openInputStream(selectedImage)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            String path = "";
            if (bitmap != null) {
                File picturesDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File file = new File(picturesDir, "report.png");

                OutputStream outputStream = null;
                // Both branches open the same file for writing; Files.newOutputStream is only
                // available from API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    outputStream = Files.newOutputStream(file.toPath());
                } else {
                    outputStream = new FileOutputStream(file);
                }
                try (OutputStream out = outputStream) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                path = file.getAbsolutePath();
            }
            return path;

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void requestAudioPermission() {
        PermissionsUtil.requireRecordAudioPermission();
    }

    /**
     * Joins both values with '#', so request code 3 and result 0 reach Unity as "3#0".
     */
    public static void onRequestPermissionResult(int requestCode, int result) {
        SdkUnityFunction.CBUnity(SdkUnityFunction.OnRequestPermissionCallBack, requestCode + "#" + result);
    }

    public static void openApplicationSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the settings screen open on this app's details page.
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        mActivity.startActivity(intent);
    }

    public static boolean hasStoragePermission() {
        return PermissionsUtil.hasStoragePermission();
    }

    public static void requestStoragePermission() {
        // The request code comes back in the permission callback string.
        PermissionsUtil.requirePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionsUtil.WRITE_EXTERNAL_STORAGE_PERMISSION_RESULT_CODE);
    }

    public static int getVolume() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Music stream volume as a whole percentage with integer division; for example 7 of 15
        // gives 46.
        return current * 100 / max;
    }

    /**
     * Opens the review tab of the given app through a taptap URI in a new task; returns true once
     * the activity starts, false if starting it throws, for example when nothing handles the URI.
     */
    public static boolean openReviewInTapTap(String appId) {
        try {
            if (appId == null || appId.length() == 0) {
                appId = "YOUR_TAPTAP_APP_ID";
            }
            String url = "taptap://taptap.com/app?tab_name=review&app_id=" + appId;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Registers this package with GameManager, then logs and returns its answer.
     */
    public static boolean hwRegisterGame() {
        boolean value = GameManager.getGameManager().registerGame(mContext.getPackageName(), null);
        LogUtil.d("hwRegisterGame: " + value);
        return value;
    }

    public static void hwUpdateGameAppInfo(String appInfo) {
        GameManager.getGameManager().updateGameAppInfo(appInfo);
        LogUtil.d("hwUpdateGameAppInfo: " + appInfo);
    }

    /**
     * Returns the phone info string from GameManager as is, after logging it.
     */
    public static String hwGetPhoneInfo() {
        String value = GameManager.getGameManager().getPhoneInfo();
        LogUtil.d("hwGetPhoneInfo: " + value);
        return value;
    }
}
