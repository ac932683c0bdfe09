/*
 * Checks and requests runtime permissions against an Activity stored by init, which must be called
 * first for the other methods to act. Request methods pass fixed or caller-supplied request codes.
 * The answer arrives later in the Activity's onRequestPermissionsResult, where those codes
 * identify which request it belongs to. Below API 23 every check reports granted.
 */
package com.alvitia.qc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsUtil {
    /**
     * Request codes echoed back to onRequestPermissionsResult; callers compare against them to
     * recognise the audio or storage request.
     */
    public static final int RECORD_AUDIO_PERMISSION_RESULT_CODE = 100001;
    public static final int WRITE_EXTERNAL_STORAGE_PERMISSION_RESULT_CODE = 100002;
    private static Context mContext;
    private static Activity mActivity;
    private static final String emptyString = "";

    public static void init(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    /**
     * Returns false when init has not run or when the permission is null or empty.
     */
    public static boolean checkIsOnePermissionGranted(String permission) {
        boolean isGranted = false;
        if (mActivity == null || permission == null || emptyString.equals(permission))
            return isGranted;
        isGranted = hasPermissions(permission);
        return isGranted;
    }

    /**
     * Unlike checkIsOnePermissionGranted, this reports granted when init has not run.
     */
    public static boolean checkIsRecordAudioPermissionGranted() {
        boolean isGranted = true;
        if (mActivity == null)
            return isGranted;
        isGranted = checkIsOnePermissionGranted(Manifest.permission.RECORD_AUDIO);
        return isGranted;
    }

    public static void requireRecordAudioPermission() {
        if (mActivity == null)
            return;
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_PERMISSION_RESULT_CODE);
    }

    public static void requirePermission(String permission,int requestCode){
        if (mActivity == null)
            return;
        ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
    }

    /**
     * Returns true only if every listed permission is granted, stopping at the first that is not;
     * with no arguments it returns true. On API 23 and above it reads mActivity, so init must have
     * run first.
     */
    public static boolean hasPermissions(String... permissions) {
        // ignore super low api
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // check all permission if has
        boolean hasPermissions = true;

        for (String permission : permissions) {
            final int permissionState = ContextCompat.checkSelfPermission(mActivity, permission);
            final boolean has = permissionState == PackageManager.PERMISSION_GRANTED;
            if (!has) {
                hasPermissions = false;
                break;
            }
        }

        return hasPermissions;
    }

    /**
     * Requests both storage permissions together and only when at least one is missing. Nothing is
     * requested when init has not run.
     */
    public static void checkStoragePermission() {
        if (mActivity == null)
            return;
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(permissions))
            ActivityCompat.requestPermissions(mActivity, permissions, WRITE_EXTERNAL_STORAGE_PERMISSION_RESULT_CODE);
    }

    /**
     * Only checks the two storage permissions and never prompts, unlike checkStoragePermission.
     */
    public static boolean hasStoragePermission() {
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        return hasPermissions(PERMISSIONS);
    }

    private static final String[] NECESSARY_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
