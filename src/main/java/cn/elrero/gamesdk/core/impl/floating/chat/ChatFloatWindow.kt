/*
 * Shows and removes a draggable floating chat view that is added directly to the activity's window
 * manager. showChatView inflates the layout, wires the drag, contact and close listeners and adds
 * the view, while removeChatView detaches it only while it is attached. chatShown links the two,
 * so a second show call is forwarded to ChatFloatManager instead of adding another view. The
 * red-point methods toggle a badge that is looked up during showChatView, so they need a prior
 * show.
 */
package cn.elrero.gamesdk.core.impl.floating.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import cn.yyxx.support.ResUtils

class ChatFloatWindow(private val activity: Activity) {

    /**
     * Null until the first showChatView; each show replaces it with a freshly inflated view.
     */
    private var chatView: View? = null
    private var windowManager: WindowManager = activity.windowManager
    private var chatShown = false
    private lateinit var redPointView: View
    private var contextActivity:Activity? = activity;

    /**
     * 移除客服浮窗
     */
    fun removeChatView() {
        if (!chatView.isNull()) {    //防止闪退
            // A view that is attached to a window has a window token, so a null token means the
            // view is already removed and removeView is skipped.
            if (!chatView?.windowToken.isNull() && !windowManager.isNull()) { // 防止重复隐藏 重复执行
                windowManager.removeView(chatView)
            }
        }
        chatShown = false
    }

    fun Any?.isNull(): Boolean {
        return this == null
    }

    /**
     * 隐藏红点view
     */
    fun hideRedPoint() {
        redPointView.visibility = View.INVISIBLE
    }

    /**
     * 展示悬浮客服窗口
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showChatView() {
        if (chatShown) {    // 已经展示了
            ChatFloatManager.instance.onChatViewShownAgain()
            return
        }
        val params = WindowManager.LayoutParams().apply {
            // 不能抢占聚焦点
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

            // 透明
            format = PixelFormat.RGBA_8888
            gravity = Gravity.LEFT
            // y starts at 0, so the window is offset by -200 on y; this same params object is
            // handed to the drag listener together with the window manager.
            y -= 200
        }


        val li = LayoutInflater.from(contextActivity)
        chatView = li.inflate(ResUtils.getResId(activity, "qs_chat_float_view", "layout"), null)
        chatView?.setOnTouchListener(FloatDragTouchListener(params, windowManager)) // 监听拖拽轨迹

        //联系客服点击事件
        chatView?.let {
            val tv_onlineKFu = it.findViewById<TextView>(ResUtils.getResId(activity, "tv_online_kefu", "id"))
            tv_onlineKFu?.setOnClickListener(KefuClickListener(tv_onlineKFu, 1000L))
        }
        redPointView = chatView?.findViewById<View>(ResUtils.getResId(activity, "v_red_point", "id"))!!
        chatView?.let {
            val iv_close = it.findViewById<ImageView>(ResUtils.getResId(activity, "iv_close_chat_view", "id"))
            iv_close?.setOnClickListener(CloseClickListener(iv_close, 1000L, this))
        }
        // The flag is set before addView, so from this point on a repeat showChatView takes the
        // early-return branch.
        chatShown = true
        windowManager.addView(chatView, params)
    }

    /**
     * 展示红点view
     */
    fun showRedPoint() {
        redPointView.visibility = View.VISIBLE
    }
}
