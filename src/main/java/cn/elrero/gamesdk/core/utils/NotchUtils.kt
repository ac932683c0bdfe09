/*
 * Reports whether the screen has a notch and how big it is, as a two-element array of width then
 * height. From API 28 both public entry points read the platform DisplayCutout from window insets.
 * Below that level they choose a vendor path from Build.MANUFACTURER: reflection on Huawei and
 * vivo system classes, a system feature flag on OPPO, and fixed sizes where no size query is used.
 * Every reflective lookup swallows its exceptions and falls back to zero or false. Any other
 * manufacturer below API 28 counts as having no notch.
 */
package cn.elrero.gamesdk.core.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager

/**
 * 刘海屏工具类
 */
object NotchUtils {
    
    /**
     * 华为刘海屏手机
     */
    private fun isHuawei(): Boolean {
        return Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
    }

    /**
     * 获取华为手机刘海大小。
     * 返回值：1.刘海的宽度 2.刘海的高度
     */
    private fun getHuaweiNotchSize(context: Context): IntArray {
        // Starts as zeros, so a missing class, a missing method or a failed invoke all return [0,
        // 0]; a successful result is cast straight to IntArray.
        var ret = intArrayOf(0, 0)
        try {
            val cl = context.classLoader
            val hwNotchSizeUtil: Class<*> = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("getNotchSize")
            ret = get.invoke(hwNotchSizeUtil) as IntArray
        } catch (e: Exception) {
        }
        return ret
    }

    /**
     * OPPO刘海屏手机
     */
    private fun isOppo(): Boolean {
        return Build.MANUFACTURER.equals("OPPO", ignoreCase = true)
    }

    /**
     * 获取OPPO手机刘海大小。
     * 返回值：1.刘海的宽度 2.刘海的高度
     */
    private fun getOppoNotchSize(context: Context): IntArray {
        // Nothing is queried from the device: width is the current screen width and height is
        // always 80. getNotchSize returns this even where hasOppoNotch would report false, so
        // check hasNotch first.
        return intArrayOf(
            getScreenWidth(context), 80
        )
    }

    /**
     * VIVO刘海屏手机
     */
    private fun isVivo(): Boolean {
        return Build.MANUFACTURER.equals("VIVO", ignoreCase = true)
    }

    /**
     * 通过DisplayCutout获取刘海大小。
     * 返回值：1.刘海的宽度 2.刘海的高度
     */
    @SuppressLint("NewApi")
    private fun getCutoutNotchSize(context: Context): IntArray {
        val windowInset = getWindowInsets(context)
        var notchWidth = 0
        var notchHeight = 0
        if (null != windowInset) {
            val displayCutout = windowInset.displayCutout
            if (null != displayCutout) {
                // Height is the top safe inset and width is the larger side inset; for example top
                // 80, left 0 and right 0 give [0, 80].
                notchHeight = displayCutout.safeInsetTop
                notchWidth = Math.max(displayCutout.safeInsetLeft, displayCutout.safeInsetRight)
            }
        }
        return intArrayOf(notchWidth, notchHeight)
    }

    /**
     * 获取默认刘海大小。
     * 返回值：1.刘海的宽度 2.刘海的高度
     */
    private fun getDefaultNotchSize(context: Context): IntArray {
        // Fixed size used for vivo; the context is not read.
        return intArrayOf(100, 27)
    }

    /**
     * 获取屏幕的宽度
     */
    private fun getScreenWidth(context: Context): Int {
        // Metrics come from the default display, so the width follows that display's current
        // orientation.
        val dm = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    /**
     * 获取刘海的大小。
     * 返回值：1.刘海的宽度 2.刘海的高度
     */
    fun getNotchSize(context: Context): IntArray {
        // The API check comes first, so from API 28 the manufacturer is never consulted; a Huawei
        // on API 29 takes the cutout path. vivo below 28 gets the fixed default size.
        return if (Build.VERSION.SDK_INT >= 28) { // 9.0及以上
            getCutoutNotchSize(context)
        } else if (isHuawei()) {
            getHuaweiNotchSize(context)
        } else if (isOppo()) {
            getOppoNotchSize(context)
        } else if (isVivo()) {
            getDefaultNotchSize(context)
        } else {
            intArrayOf(0, 0)
        }
    }

    /**
     * A null result means no notch to both cutout helpers.
     */
    private fun getWindowInsets(context: Context): WindowInsets? {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var windowInsets: WindowInsets? = null

        // currentWindowMetrics needs API 30. Below that, the insets come from an activity's
        // window, and are null for any other context.
        windowInsets = if (Build.VERSION.SDK_INT >= 30) {
            windowManager.currentWindowMetrics.windowInsets
        } else {
            (context as? Activity)?.window?.decorView?.rootWindowInsets
        }
        return windowInsets

    }

    /**
     * 是否有刘海屏。
     */
    fun hasNotch(context: Context): Boolean {
        // Uses the same branch order as getNotchSize, so both pick the same path for a given
        // device.
        return if (Build.VERSION.SDK_INT >= 28) { // 9.0及以上
            hasCutout(context)
        } else if (isHuawei()) {
            hasHuaweiNotch(context)
        } else if (isOppo()) {
            hasOppoNotch(context)
        } else if (isVivo()) {
            hasVivoNotch(context)
        } else {
            false
        }
    }

    /**
     * 是否有华为刘海屏。
     */
    private fun hasHuaweiNotch(context: Context): Boolean {
        // Any reflection failure, such as the class being absent on a device reporting HUAWEI,
        // leaves ret false.
        var ret = false
        try {
            val cl = context.classLoader
            val hwNotchSizeUtil: Class<*> = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("hasNotchInScreen")
            ret = get.invoke(hwNotchSizeUtil) as Boolean
        } catch (e: Exception) {
        }
        return ret
    }

    /**
     * 判断oppo手机是否有刘海屏
     */
    private fun hasOppoNotch(context: Context): Boolean {
        // Returns false on devices that do not declare this system feature.
        return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

    /**
     * 判断是否有刘海屏。
     */
    @SuppressLint("NewApi")
    private fun hasCutout(context: Context): Boolean {
        // Any non-null DisplayCutout counts as a notch, whatever its size. On API 28 and 29 a
        // non-Activity context gives null insets, so this returns false.
        val displayCutout = getWindowInsets(context)?.displayCutout
        return null != displayCutout
    }

    /**
     * 私有API判断vivo手机是否有刘海屏
     * FtFeature.isFeatureSupport(0x20)
     */
    @SuppressLint("PrivateApi")
    private fun hasVivoNotch(context: Context): Boolean {
        var result = false
        try {
            val classLoader = context.classLoader
            val ftFeature: Class<*> = classLoader.loadClass("android.util.FtFeature")
            // The method is looked up with a primitive int parameter, so only an int overload
            // matches; any lookup or invoke failure leaves result false.
            val method = ftFeature.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            result = method.invoke(ftFeature, 0x00000020) as Boolean
        } catch (e: Exception) {
        }
        return result
    }

}
