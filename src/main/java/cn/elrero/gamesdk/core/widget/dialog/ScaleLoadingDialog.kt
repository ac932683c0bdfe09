package cn.elrero.gamesdk.core.widget.dialog

import android.content.Context
import cn.elrero.gamesdk.base.widget.dialog.BaseScaleLoadingDialog

/**
 * The login pages' loading dialog; styleType is the login skin.
 */
class ScaleLoadingDialog @JvmOverloads constructor(context: Context, msg: String, styleType: Int = 8) :
    BaseScaleLoadingDialog(context, msg)
