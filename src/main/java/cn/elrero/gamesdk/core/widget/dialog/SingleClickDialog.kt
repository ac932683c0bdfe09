/*
 * Shows a fixed-width, centred message dialog with one confirm button, picking its layout and view
 * ids from a skin number. All setup happens in the constructor. The layout is inflated by resource
 * name, the message is filled in, and the confirm button closes the dialog. A confirm tap is
 * ignored if it comes within one second of the last accepted tap. The button is exposed, so a
 * caller may attach its own listener, which replaces the built-in one.
 */
package cn.elrero.gamesdk.core.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import cn.yyxx.support.DensityUtils
import cn.yyxx.support.ResUtils

class SingleClickDialog @JvmOverloads constructor(context: Context, message: String, skinType: Int = 8) :
    Dialog(context) {

    /**
     * Assigned in init before any use; public so callers can change its text or listener.
     */
    var tvConfirm: TextView

    init {
        setCanceledOnTouchOutside(false)
        if (window != null) {
            window!!.setBackgroundDrawable(
                ColorDrawable(
                    0
                )
            )
        }
        // Must come before setContentView, as Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 判断主题
        val tip: String
        val content: String
        val confirm: String
        // Skins 9, 10 and 11 map to the v4, v5 and v6 resource names, and any other value, the
        // default 8 included, uses the core names; skinType 10, for example, inflates
        // qs_v5_tips_dialog.
        when (skinType) {
            10 -> {
                tip = "qs_v5_tips_dialog"
                content = "qs_v5_tv_content"
                confirm = "qs_v5_tv_confirm"
            }

            11 -> {
                tip = "qs_v6_tips_dialog"
                content = "qs_v6_tv_content"
                confirm = "qs_v6_tv_confirm"
            }

            9 -> {
                tip = "qs_v4_tips_dialog"
                content = "qs_v4_tv_content"
                confirm = "qs_v4_tv_confirm"
            }

            else -> {
                tip = "qs_core_tips_dialog"
                content = "qs_core_tv_content"
                confirm = "qs_core_tv_confirm"
            }
        }
        val rootView = LayoutInflater.from(context)
            .inflate(
                ResUtils.getResId(
                    context,
                    tip,
                    "layout"
                ), null
            )
        setContentView(rootView)
        if (window != null) {
            if (window!!.attributes != null) {
                window!!.attributes.gravity = Gravity.CENTER
                // Only the width is set, 250 dp converted to pixels; the height stays at the
                // window default.
                window!!.attributes.width = DensityUtils.dip2px(context, 250f)
            }
        }
        val tvContent = rootView.findViewById<TextView>(
            ResUtils.getResId(
                context,
                content,
                "id"
            )
        )
        tvContent.text = message
        tvConfirm =
            rootView.findViewById(
                ResUtils.getResId(
                    context,
                    confirm,
                    "id"
                )
            )
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            // Starts at 0, so the first tap always passes the check.
            private var lastClickTime = 0L

            override fun onClick(v: View?) {
                val now = System.currentTimeMillis()
                // 1000ms 内的重复点击忽略
                if (now - lastClickTime > 1000L) {
                    // Example: taps at t, t+600 and t+1200 ms; the second is ignored and the third
                    // dismisses again, since the time is only updated on accepted taps.
                    lastClickTime = now
                    dismiss()
                }
            }
        })
    }
}
