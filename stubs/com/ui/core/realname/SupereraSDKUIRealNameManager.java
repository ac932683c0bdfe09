/* Stand-in for the Superera UI kit's guide page: it is shown at once and reports success. */
package com.ui.core.realname;

import android.app.Activity;

import com.ui.core.CommonListener;

public class SupereraSDKUIRealNameManager {
    private static final SupereraSDKUIRealNameManager INSTANCE = new SupereraSDKUIRealNameManager();
    public int guideShown;

    public static SupereraSDKUIRealNameManager getInstance() {
        return INSTANCE;
    }

    public void showGuidPageView(Activity activity, CommonListener<Object, Object> listener) {
        guideShown++;
        listener.success(null);
    }
}
