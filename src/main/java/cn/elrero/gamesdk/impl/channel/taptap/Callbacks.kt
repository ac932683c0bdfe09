package cn.elrero.gamesdk.impl.channel.taptap

import android.app.Activity
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.core.ICallback
import com.taptap.sdk.login.TapTapLogin

/** Core init result; on success TapTap is set up with the channel's client id and token. */
class InitializeCallback(
    private val callback: IImplCallback,
    private val activity: Activity,
    private val channel: ChannelSdkTaptap
) : ICallback {
    override fun onResult(code: Int, result: String) {
        if (code == 0) TapTapLogin.init(activity, channel.clientId, channel.clientToken)
        callback.onResult(code, result)
    }
}

/** Core pay result. */
class ChargeCallback(private val callback: IImplCallback) : ICallback {
    override fun onResult(code: Int, result: String) = callback.onResult(code, result)
}

/** Core exit dialog result; "继续游戏" (continue) goes on as 1, so the game keeps running. */
class OpenExitViewCallback(private val callback: IImplCallback) : ICallback {
    override fun onResult(code: Int, result: String) = callback.onResult(if (result == "继续游戏") 1 else code, result)
}
