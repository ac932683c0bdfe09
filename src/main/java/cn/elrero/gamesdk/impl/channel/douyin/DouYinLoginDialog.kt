/*
 * Builds the untitled, transparent-background login dialog whose button starts authorization,
 * looking up its layout and button by resource name at runtime.
 */
package cn.elrero.gamesdk.impl.channel.douyin

import cn.yyxx.support.ResUtils.getResId
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.Button

class DouYinLoginDialog(
    context: Context
) : Dialog(context) {
    lateinit var qs_dysq_login: Button
    init {
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(0))
        // The title feature is requested before setContentView, as Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context)
            .inflate(getResId(context, "qs_impl_dysq_login_dialog", "layout"), null)
        this.setContentView(view)
        qs_dysq_login = view.findViewById(getResId(context, "qs_dysq_login", "id"))


    }
}
