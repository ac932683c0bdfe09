/*
 * Builds the row in code as one horizontal LinearLayout with its four child views added in order.
 * Callers reach and style the children through the public fields. The divider and the text button
 * start hidden.
 */
package cn.elrero.gamesdk.core.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * An input row of the login pages: the text field, then an optional divider and text button, then
 * an icon button (list arrow, password eye, delete).
 */
class EventEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val editText: EditText = EditText(context)
    val rightDivide: View = View(context)
    val rightTextView: TextView = TextView(context)
    val rightImageView: ImageView = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        editText.setSingleLine()
        editText.setBackgroundColor(Color.TRANSPARENT)
        // Width 0 with weight 1 lets the text field take all the width the right-hand views leave.
        addView(editText, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        rightDivide.setBackgroundColor(Color.parseColor("#4D505050"))
        rightDivide.visibility = GONE
        // The divider is 2 px wide, whatever the screen density.
        addView(rightDivide, LayoutParams(2, LayoutParams.MATCH_PARENT))
        rightTextView.visibility = GONE
        rightTextView.setPadding(16, 0, 16, 0)
        addView(rightTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // 28 dp in pixels, so at density 3 the square icon is 84 px on each side.
        val size = (28 * resources.displayMetrics.density).toInt()
        addView(rightImageView, LayoutParams(size, size))
    }
}
