package cn.elrero.gamesdk.core.widget.dialog

import android.app.Activity
import cn.elrero.gamesdk.core.impl.floating.CommWbviewDialog
import cn.yyxx.support.ResUtils

/**
 * 用户服务协议: the service agreement page.
 */
class ServiceDialog(activity: Activity?, url: String) :
    CommWbviewDialog(activity!!, url, ResUtils.getResId(activity, "IOSDialogStyle", "style"))
