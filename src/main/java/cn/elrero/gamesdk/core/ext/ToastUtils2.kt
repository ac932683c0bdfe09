/*
 * Every entry, including the top-level show, ends in showToast, which shows one short system
 * Toast, so all the styles look alike.
 */
package cn.elrero.gamesdk.core.ext

import android.content.Context
import android.widget.Toast

/**
 * Toasts of the login screens; each skin (9, 10, 11, default) has its own entry.
 */
object ToastUtils2 {
    fun showToast(context: Context?, msg: String) {
        // A null context shows nothing.
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun show(context: Context?, msg: String) = showToast(context, msg)

    fun showDefaultToast(context: Context?, msg: String) = showToast(context, msg)

    fun showToastStyle9(context: Context?, msg: String) = showToast(context, msg)

    fun showToastStyle10(context: Context?, msg: String) = showToast(context, msg)

    fun showToastStyle11(context: Context?, msg: String) = showToast(context, msg)
}

fun show(context: Context?, msg: String) = ToastUtils2.showToast(context, msg)
