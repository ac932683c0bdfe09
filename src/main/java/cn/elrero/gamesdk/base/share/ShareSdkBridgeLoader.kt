/*
 * Loads a share bridge class by reflection, keeps that class and one instance built from a
 * Context, and then calls the bridge's methods by name. getBridge must run before invokeMethod,
 * because invokeMethod returns false while the class is still unset.
 */
package cn.elrero.gamesdk.base.share

import android.content.Context

object ShareSdkBridgeLoader {

    private var bridgeInstance: Any? = null
    private var bridgeClass: Class<*>? = null

    fun getBridge(context: Context): Any? {
        // A loaded instance is reused, so later contexts are ignored; after a failed load, the
        // next call tries again.
        if (bridgeInstance != null) return bridgeInstance
        try {
            val clazz = Class.forName("cn.yuan.gamesdk.share.ShareSdkBridge")
            bridgeClass = clazz
            val constructor = clazz.getDeclaredConstructor(Context::class.java)
            bridgeInstance = constructor.newInstance(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bridgeInstance
    }

    /**
     * Errors are printed, not thrown; the result tells whether the method ran. Only public methods
     * match.
     */
    fun invokeMethod(methodName: String, paramTypes: Array<Class<*>>, args: Array<Any>): Boolean {
        try {
            if (bridgeClass == null) {
                return false
            }
            val method = bridgeClass?.getMethod(methodName, *paramTypes)
            method?.invoke(bridgeInstance, *args)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
