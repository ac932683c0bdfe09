package cn.elrero.gamesdk.base.impl

import android.app.Activity
import android.view.View
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.base.widget.dialog.AgreementDialog

/**
 * Accepting the agreement: persist it, tell the channel and the server, then go on with code 0.
 * Clicks within interval ms of the last one are ignored.
 */
class AgreementConfirmClick(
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
        impl.agreementGranted = true
        MMKVUtils.getInstance().getAgreementKV().encode("status", true)
        impl.notifyRequestAgreement()
        impl.reportPrivacy(activity, impl.privacyOpen, true)
        dialog.dismiss()
        callback.onResult(0, "用户同意协议")
    }
}
