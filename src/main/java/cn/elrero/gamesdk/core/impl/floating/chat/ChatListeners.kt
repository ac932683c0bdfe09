/*
 * Moves the chat float window by the finger's travel. Each move adds the raw screen distance since
 * the previous event to the window's x and y. It then pushes the changed params to the window
 * manager.
 */
package cn.elrero.gamesdk.core.impl.floating.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import cn.elrero.gamesdk.core.impl.login.v4.fragment.DebouncedClickListener

/**
 * Drags the chat float with the finger.
 */
class FloatDragTouchListener(
    private val params: WindowManager.LayoutParams,
    private val windowManager: WindowManager
) : View.OnTouchListener {
    /**
     * Raw screen coordinates of the previous event, reset on each ACTION_DOWN.
     */
    private var lastX = 0f
    private var lastY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // For example, a down at rawX 100 and then a move to 130 adds 30 to params.x. The
                // last point becomes 130, so the next move counts from there.
                params.x += (event.rawX - lastX).toInt()
                params.y += (event.rawY - lastY).toInt()
                lastX = event.rawX
                lastY = event.rawY
                windowManager.updateViewLayout(v, params)
            }
        }
        // Returning false leaves the event to the view's own handling, so its click listener can
        // still fire.
        return false
    }
}

/** 联系客服: opens the chat page. */
class KefuClickListener(view: TextView, interval: Long) :
    DebouncedClickListener(view, interval, { ChatFloatManager.instance.showChatPage(view.context as Activity) })

/** Closes the chat float. */
class CloseClickListener(view: ImageView, interval: Long, window: ChatFloatWindow) :
    DebouncedClickListener(view, interval, { window.removeChatView() })
