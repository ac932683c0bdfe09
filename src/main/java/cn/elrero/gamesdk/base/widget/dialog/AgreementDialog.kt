/*
 * Inflates the agreement layout into a title-less dialog that back presses and outside touches
 * cannot dismiss. It shows the content rendered from HTML and exposes the cancel and confirm
 * views.
 */
package cn.elrero.gamesdk.base.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import cn.yyxx.support.ResUtils

/**
 * 隐私协议弹框. The buttons are public so the caller sets their click listeners before show().
 */
class AgreementDialog(activity: Activity, content: String) :
    Dialog(activity, ResUtils.getResId(activity, "qs_base_style_dialog", "style")) {

    val btnCancel: View
    val btnConfirm: View

    init {
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        val view = LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "qs_base_agreement_dialog", "layout"), null)
        setContentView(view)
        // The server sends the agreement as HTML.
        view.findViewById<TextView>(ResUtils.getResId(context, "qs_base_tv_content", "id")).text =
            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        // Both ids must exist in the inflated layout for these non-null fields to be set.
        btnCancel = view.findViewById(ResUtils.getResId(context, "qs_base_btn_cancel", "id"))
        btnConfirm = view.findViewById(ResUtils.getResId(context, "qs_base_btn_confirm", "id"))
    }
}
