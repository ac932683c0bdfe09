package cn.elrero.gamesdk.core.widget.dialog

import android.app.Activity
import cn.elrero.gamesdk.core.impl.floating.CommWbviewDialog
import cn.yyxx.support.ResUtils

/**
 * 忘记密码: the password reset page.
 */
class ForgetPwdDialog(activity: Activity?, url: String) :
    CommWbviewDialog(activity!!, url, ResUtils.getResId(activity, "IOSDialogStyle", "style"))
