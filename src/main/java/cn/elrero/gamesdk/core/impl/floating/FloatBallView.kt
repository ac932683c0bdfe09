/*
 * Puts a fixed-size image over the current activity that opens the float centre dialog on tap. The
 * init block picks the picture from a cached file named by the MD5 of the icon url. It falls back
 * to a bundled drawable when that file is missing or cannot be decoded. show and release pair up
 * through the added flag, so each one adds or removes the view at most once.
 */
package cn.elrero.gamesdk.core.impl.floating

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.yyxx.support.ResUtils
import cn.yyxx.support.encryption.Md5Utils
import java.io.File

/**
 * 悬浮球: a ball over the game, in the activity's window, that opens the float centre. It shows
 * the stored float icon when it is an image, else the qs_core_float_ball drawable.
 */
class FloatBallView(private val activity: Activity, private val floatIconUrl: String) {
    private val windowManager: WindowManager = activity.windowManager
    private val ballView = ImageView(activity)
    /**
     * True while ballView is attached to the window manager.
     */
    private var added = false

    init {
        ballView.id = ResUtils.getResId(activity, "qs_core_float_ball", "id")
        val icon = File(activity.getExternalFilesDir("image"), Md5Utils.encodeByMD5(floatIconUrl))
        // decodeFile gives null for a file it cannot read as an image, and that case also falls
        // back to the drawable.
        val bitmap = if (icon.exists()) BitmapFactory.decodeFile(icon.path) else null
        if (bitmap != null) {
            ballView.setImageBitmap(bitmap)
        } else {
            ballView.setImageResource(ResUtils.getResId(activity, "qs_core_float_ball", "drawable"))
        }
        ballView.setOnClickListener {
            val initBean = SdkBackgroundInfo.getInstance().initBean
            // With no init data, the dialog gets an empty loading url.
            FloatCenterDialog(activity, floatIconUrl, initBean?.webLoadingUrl ?: "").show()
        }
    }

    fun show() {
        // Adding the same view twice would throw, so repeated show calls do nothing.
        if (added) return
        // 48 dp converted to pixels; for example, density 3.0 gives a 144 px square.
        val size = (48 * activity.resources.displayMetrics.density).toInt()
        val params = WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888)
        params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        windowManager.addView(ballView, params)
        added = true
    }

    fun release() {
        // Skips removal when the ball was never shown.
        if (added) {
            windowManager.removeView(ballView)
            added = false
        }
    }
}
