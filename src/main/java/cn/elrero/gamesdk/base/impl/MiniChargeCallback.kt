package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.internal.IImplCallback

/**
 * Passes the mini-game payment result on to the charge caller.
 */
class MiniChargeCallback(private val callback: (Int, String) -> Unit) : IImplCallback {
    override fun onResult(code: Int, result: String) {
        callback(code, result)
    }
}
