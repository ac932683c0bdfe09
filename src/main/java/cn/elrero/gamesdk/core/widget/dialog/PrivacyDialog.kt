package cn.elrero.gamesdk.core.widget.dialog

import android.app.Activity
import cn.elrero.gamesdk.core.impl.floating.CommWbviewDialog
import cn.yyxx.support.ResUtils

/**
 * 隐私协议: the privacy policy page.
 */
class PrivacyDialog(activity: Activity?, url: String) :
    CommWbviewDialog(activity!!, url, ResUtils.getResId(activity, "IOSDialogStyle", "style"))
