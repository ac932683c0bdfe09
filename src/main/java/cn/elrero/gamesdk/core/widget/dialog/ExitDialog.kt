/*
 * Builds an untitled, non-cancelable dialog from the qs_core_exit_dialog layout and exposes its
 * exit and cancel views for the caller to wire up.
 */
package cn.elrero.gamesdk.core.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import cn.yyxx.support.ResUtils

/**
 * 退出游戏 / 继续游戏. The caller sets the buttons' listeners. All login skins share one layout.
 */
class ExitDialog(activity: Activity, skin: Int) :
    Dialog(activity, ResUtils.getResId(activity, "qs_base_style_dialog", "style")) {

    val btnExit: View
    val btnCancel: View

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps do not close it, so it closes only through code, such as a
        // button's listener.
        setCancelable(false)
        val view = LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "qs_core_exit_dialog", "layout"), null)
        setContentView(view)
        // Both views are looked up once, when the dialog is built, so the layout must contain both
        // ids.
        btnExit = view.findViewById(ResUtils.getResId(context, "qs_core_btn_exit", "id"))
        btnCancel = view.findViewById(ResUtils.getResId(context, "qs_core_btn_cancel", "id"))
    }
}
