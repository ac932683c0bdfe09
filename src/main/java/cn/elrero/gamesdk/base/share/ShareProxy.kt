package cn.elrero.gamesdk.base.share

import android.app.Activity
import android.content.Intent
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.entity.ShareInfo
import cn.elrero.gamesdk.base.internal.IShare

class ShareProxy : IShare {
    private val version: Int = 20251015

    companion object {
        /**
         * The holder object is initialised on the first call, so the JVM creates exactly one
         * ShareProxy, lazily and thread-safely.
         */
        fun getInstance() : ShareProxy {
            return SingletonHolder.shared
        }
    }

    private object SingletonHolder {
        val shared = ShareProxy()
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent
    ) {     }

    override fun shareSdkInit(activity: Activity) {
        // This must run before invokeMethod because it loads the bridge class; without it every
        // bridged call fails.
        ShareSdkBridgeLoader.getBridge(activity)
        ShareSdkBridgeLoader.invokeMethod("shareSdkInit", arrayOf(Activity::class.java), arrayOf(activity))
    }

    /**
     * When the bridge is not loaded, or its call fails, the callback gets -1 at once.
     */
    override fun shareToSdk(activity: Activity, shareInfo: ShareInfo, callback: ICallback) {
        // 这里我们创建一个新的回调适配器，在反射调用时处理
        if (!ShareSdkBridgeLoader.invokeMethod(
            "shareToSdk",
            arrayOf(Activity::class.java, ShareInfo::class.java, ICallback::class.java),
            arrayOf(activity, shareInfo, ShareCallbackWrapper(callback))
        )) {
            callback.onResult(-1, "分享失败")
        }
    }

    // 简单的回调包装器
    private class ShareCallbackWrapper(private val callback: ICallback) : ICallback {
        override fun onResult(code: Int, result: String) {
            callback.onResult(code, result)
        }
    }
}
