package cn.elrero.gamesdk.core.impl.floating.chat

import android.app.Activity
import android.content.Intent
import cn.elrero.gamesdk.core.impl.floating.CommWbviewDialog
import cn.elrero.gamesdk.core.impl.floating.chat.qiyu.QiyuBridge
import cn.yyxx.support.ResUtils
import org.json.JSONObject

/**
 * The chat float: a small window over the game that opens the chat page the float centre chose.
 */
class ChatFloatManager private constructor() {
    companion object {
        @JvmField
        val instance = ChatFloatManager()

        @JvmStatic
        fun getInstance(): ChatFloatManager = instance
    }

    private var chatWindow: ChatFloatWindow? = null
    private var chatDialog: CommWbviewDialog? = null
    private var chatUrl = ""

    /**
     * Shows the chat float for the chat page in data (the page's customView JSON, whose "url" is
     * the page); its "在线客服" opens the page.
     */
    fun openChat(activity: Activity, data: String) {
        chatUrl = try {
            JSONObject(data).optString("url", data)
        } catch (e: Exception) {
            data
        }
        val window = chatWindow ?: ChatFloatWindow(activity).also { chatWindow = it }
        window.showChatView()
    }

    /** Opens the chat page, which reads the unread messages. */
    fun showChatPage(activity: Activity) {
        if (chatUrl.isEmpty()) return
        chatWindow?.hideRedPoint()
        chatDialog = CommWbviewDialog(activity, chatUrl, ResUtils.getResId(activity, "IOSDialogStyle", "style"))
            .also { it.show() }
    }

    /** Closes the chat page; the chat float stays. */
    fun close() {
        chatDialog?.dismiss()
        chatDialog = null
    }

    /** A new chat arrived while the float is shown: it gets the red point. */
    fun onChatViewShownAgain() {
        chatWindow?.showRedPoint()
    }

    fun clearChat() {
        close()
        chatWindow?.removeChatView()
        chatWindow = null
        chatUrl = ""
    }

    fun handleActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {
        QiyuBridge.invokeMethod(
            "onActivityResult",
            arrayOf(Int::class.javaObjectType, Int::class.javaObjectType, Intent::class.java),
            arrayOf(requestCode, resultCode, data)
        )
    }
}
