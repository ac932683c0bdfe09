package cn.elrero.gamesdk.core.impl.floating

import android.content.Context
import cn.yyxx.support.ResUtils

/**
 * 大转盘: the turntable page.
 */
class TurnableDialog(context: Context, url: String) :
    CommWbviewDialog(context, url, ResUtils.getResId(context, "IOSDialogStyle", "style"))
