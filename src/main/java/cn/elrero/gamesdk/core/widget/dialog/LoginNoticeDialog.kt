/*
 * Shows the notice text in the qs_core_tips_dialog layout, with a confirm view that closes the
 * dialog.
 */
package cn.elrero.gamesdk.core.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import cn.yyxx.support.ResUtils

/**
 * 登录公告: the notice the server sends with the login.
 */
class LoginNoticeDialog(activity: Activity, notice: String) :
    Dialog(activity, ResUtils.getResId(activity, "qs_base_style_dialog", "style")) {

    init {
        // No title bar, so only the layout shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "qs_core_tips_dialog", "layout"), null)
        setContentView(view)
        view.findViewById<TextView>(ResUtils.getResId(context, "qs_core_tv_content", "id")).text = notice
        // Confirm only dismisses. Since setCancelable is left at its default, a back press closes
        // this dialog too, unlike ExitDialog.
        view.findViewById<TextView>(ResUtils.getResId(context, "qs_core_tv_confirm", "id"))
            .setOnClickListener { dismiss() }
    }
}
