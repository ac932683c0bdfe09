/*
 * Stand-in for the optional SDK share module that ShareSdkBridgeLoader loads by name. It shares
 * nothing: shareToSdk answers the callback with the share type it was asked for.
 */
package cn.yuan.gamesdk.share;

import android.app.Activity;
import android.content.Context;

import cn.elrero.gamesdk.base.ICallback;
import cn.elrero.gamesdk.base.entity.ShareInfo;

public class ShareSdkBridge {
    private boolean initialized;

    public ShareSdkBridge(Context context) {
    }

    public void shareSdkInit(Activity activity) {
        initialized = true;
    }

    public void shareToSdk(Activity activity, ShareInfo shareInfo, ICallback callback) {
        if (!initialized) {
            callback.onResult(-1, "share sdk not initialized");
            return;
        }
        callback.onResult(0, "shared " + shareInfo.getShareType());
    }
}
