package cn.elrero.gamesdk.impl.channel.jodo

import android.app.Activity
import cn.elrero.gamesdk.base.internal.IImplCallback
import com.ui.core.CommonListener

/** Superera init result. */
class InitializeCallback(private val activity: Activity, private val callback: IImplCallback) : CommonListener<Any, Any> {
    override fun success(result: Any?) = callback.onResult(0, "初始化成功")

    override fun failed(error: Any?) = callback.onResult(-1, "初始化失败")
}

/**
 * Superera login result. A "logout" from the login view is the player leaving the account: it goes
 * to the float logout callback.
 */
class LoginCallback(private val callback: IImplCallback, private val channel: ChannelSdkJodo) : CommonListener<Any, Any> {
    override fun success(result: Any?) = callback.onResult(0, result.toString())

    override fun failed(error: Any?) {
        if (error == "logout") {
            channel.floatLogoutCallback?.onResult(0, "账号已登出")
        } else {
            callback.onResult(-1, "登录失败")
        }
    }
}

/** Superera payment result. */
class ChargeCallback(private val callback: IImplCallback) : CommonListener<Any, Any> {
    override fun success(result: Any?) = callback.onResult(0, "支付成功")

    override fun failed(error: Any?) = callback.onResult(-1, "支付失败")
}
