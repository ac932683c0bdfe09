/*
 * Clips each frame of a WebView to a rectangle with 12 dp corners.
 */
package cn.elrero.gamesdk.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView drawn with rounded corners.
 */
class RoundedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {
    private val radius = 12 * resources.displayMetrics.density
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        path.reset()
        // The rectangle starts at scrollY because the canvas is in content coordinates; without it
        // the rounded corners would scroll away with the page.
        path.addRoundRect(RectF(0f, scrollY.toFloat(), width.toFloat(), (scrollY + height).toFloat()),
            radius, radius, Path.Direction.CW)
        // Clipping before super.onDraw keeps the page from drawing into the corners.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
