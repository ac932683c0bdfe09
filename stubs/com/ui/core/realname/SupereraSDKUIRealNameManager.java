/*
 * Stand-in for the Superera UI kit's guide page: it is shown at once and reports success, or
 * failure when a test sets guideFails.
 */
package com.ui.core.realname;

import android.app.Activity;

import com.ui.core.CommonListener;

public class SupereraSDKUIRealNameManager {
    private static final SupereraSDKUIRealNameManager INSTANCE = new SupereraSDKUIRealNameManager();
    public int guideShown;
    public boolean guideFails;

    public static SupereraSDKUIRealNameManager getInstance() {
        return INSTANCE;
    }

    public void showGuidPageView(Activity activity, CommonListener<Object, Object> listener) {
        guideShown++;
        if (guideFails) {
            listener.failed(null);
        } else {
            listener.success(null);
        }
    }
}
