/*
 * Inflates the heart-beat layout into a dialog that cannot be cancelled, so its confirm button is
 * the only way to close it.
 */
package cn.elrero.gamesdk.base.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import cn.yyxx.support.ResUtils

/**
 * 防沉迷提示: shows the server's message when play time is up; its button closes it and calls onExit.
 */
class HeartBeatDialog(context: Context, msg: String, private val onExit: () -> Unit) :
    Dialog(context, ResUtils.getResId(context, "qs_base_style_dialog", "style")) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        val view = LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "qs_base_heart_beat_dialog", "layout"), null)
        setContentView(view)
        view.findViewById<TextView>(ResUtils.getResId(context, "qs_base_tv_content", "id")).text = msg
        view.findViewById<TextView>(ResUtils.getResId(context, "qs_base_btn_confirm", "id"))
            .setOnClickListener {
                // The dialog is dismissed before onExit runs, so it is already closed whatever
                // onExit goes on to do.
                dismiss()
                onExit()
            }
    }
}
