package com.alvitia.qc;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the host activity and its context for the Android helpers Unity calls.
 */
public class AndroidHelper {
    private static Activity mActivity;
    private static Context mContext;

    public static void init(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }
}
