/*
 * Keeps at most one floating ball view and lets a device shake bring it back after dismissal.
 * Showing needs a non-empty login token and isSdkFloatOn equal to 1. dismiss clears the field so a
 * later show or shake builds a fresh view.
 */
package cn.elrero.gamesdk.core.impl.floating

import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.utils.SensorManagerHelper
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.yyxx.support.hawkeye.ToastUtils

/**
 * 浮标回归管理类
 */
class FloatManager private constructor() {

    /**
     * Null means no ball is shown; a shake checks this to restore the ball.
     */
    private var floatView: FloatBallView? = null

    fun dismiss() {
        floatView?.apply {
            release()
            floatView = null
        }
    }

    fun registerShakeListener(activity: Activity) {
        SensorManagerHelper(activity).setOnShakeListener(
            object : SensorManagerHelper.OnShakeListener {
                override fun onShake() {
                    if (TextUtils.isEmpty(SdkLoginInfo.getInstance().token)) return
                    val isOpenFloat =
                        SdkBackgroundInfo.getInstance().initBean?.isSdkFloatOn == 1
                    if (isOpenFloat) {
                        // Only a dismissed ball is restored, so a visible ball gives no toast or
                        // 200 ms vibration.
                        if (floatView == null) {
                            ToastUtils.toastInfo(activity, "浮标已回归")
                            (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                                .vibrate(200)
                            showFloat(activity)
                        }
                    }
                }
            }
        )
    }

    fun showFloat(activity: Activity) {
        if (TextUtils.isEmpty(SdkLoginInfo.getInstance().token)) return
        val isOpenFloat =
            SdkBackgroundInfo.getInstance().initBean?.isSdkFloatOn == 1
        if (isOpenFloat) {
            if (floatView == null) {
                // initBean is non-null here because its flag just compared equal to 1.
                val floatingUrl =
                    SdkBackgroundInfo.getInstance().initBean!!.floatIconUrl
                floatView = FloatBallView(
                    activity, floatingUrl
                )
            }
            // Runs for a reused view too, so repeated calls show the existing ball again.
            floatView?.show()
        }
    }

    companion object {

        @JvmStatic
        fun getInstance(): FloatManager {
            return SingletonHolder.instance
        }

        /**
         * Created on first getInstance call.
         */
        private object SingletonHolder {
            val instance = FloatManager()
        }
    }
}
