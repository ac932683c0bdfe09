/*
 * Turns GBCommonSDK's init result into IImplCallback codes: 0 with "初始化成功" on success, and -1 with
 * the SDK's message on failure. The SDK's own failure code is not passed on.
 */
package cn.elrero.gamesdk.impl.channel.douyin

import android.app.Activity
import cn.elrero.gamesdk.base.internal.IImplCallback
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK

/** GBCommonSDK init result. */
class InitializeCallback(private val activity: Activity, private val callback: IImplCallback) : GBCommonSDK.InitCallback {
    override fun onSuccess() = callback.onResult(0, "初始化成功")

    override fun onFailed(code: Int, message: String) = callback.onResult(-1, message)
}
