package cn.elrero.gamesdk.base.impl

import android.app.Activity
import android.view.View
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.widget.dialog.AgreementDialog

/**
 * Refusing the agreement: tell the server, then answer code 4, which ends the app.
 * Clicks within interval ms of the last one are ignored.
 */
class AgreementCancelClick(
    private val view: View,
    private val interval: Int,
    private val impl: QSGameSdkImpl,
    private val activity: Activity,
    private val callback: ICallback,
    private val dialog: AgreementDialog
) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < interval) return
        lastClickTime = now
        impl.agreementGranted = false
        impl.reportPrivacy(activity, impl.privacyOpen, false)
        dialog.dismiss()
        callback.onResult(4, "用户拒绝协议")
    }
}
