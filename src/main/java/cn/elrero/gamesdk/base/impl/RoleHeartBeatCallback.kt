package cn.elrero.gamesdk.base.impl

import android.content.Context
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.widget.dialog.HeartBeatDialog

/**
 * Answer to the role heartbeat. When the server says play time is up (anti-addiction), the
 * heartbeat stops and HeartBeatDialog tells the player; closing it fires the auth-exit callback.
 */
class RoleHeartBeatCallback(private val impl: QSGameSdkImpl, private val context: Context) : IRequestCallback {
    override fun onResponse(resultInfo: ResultInfo) {
        if (resultInfo.code != ResultInfo.CODE_ANTI_ADDICTON_TIME_OUT) return
        impl.cancelRoleHeartBeatJob()
        impl.heartBeatDialog?.dismiss()
        val dialog = HeartBeatDialog(context, resultInfo.msg) {
            impl.authExitCallback?.invoke(resultInfo.code, resultInfo.msg)
        }
        impl.heartBeatDialog = dialog
        dialog.show()
    }
}
