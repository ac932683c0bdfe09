/*
 * Builds a title-less dialog from the loading layout that the player cannot cancel, and fills its
 * text view with the given message.
 */
package cn.elrero.gamesdk.base.widget.dialog

import android.content.Context
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import cn.yyxx.support.ResUtils

/**
 * 加载框: a spinner with an optional message, shown while a request runs.
 */
open class BaseScaleLoadingDialog(context: Context, msg: String) :
    Dialog(context, ResUtils.getResId(context, "qs_base_style_dialog", "style")) {

    init {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        val view = LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "qs_base_loading_dialog", "layout"), null)
        setContentView(view)
        view.findViewById<TextView>(ResUtils.getResId(context, "qs_base_tv_content", "id")).apply {
            text = msg
            // An empty message hides the text view, so only the spinner is shown.
            visibility = if (msg.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
