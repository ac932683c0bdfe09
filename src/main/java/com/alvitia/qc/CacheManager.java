/*
 * Clears all of the app's user data through ActivityManager from API 19 up, returning 1 after the
 * call and 0 on older versions, where nothing happens.
 */
package com.alvitia.qc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class CacheManager {

    public static int clearAppUserData()
    {
        ActivityManager am = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= 19)
        {
            am.clearApplicationUserData();
            return 1;
        }
        return 0;
    }


}
