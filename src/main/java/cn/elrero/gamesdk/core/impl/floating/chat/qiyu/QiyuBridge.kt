/*
 * Loads a manager class by name through reflection, creates one instance with its no-argument
 * constructor and calls that instance's public methods by name, printing and swallowing every
 * exception.
 */
package cn.elrero.gamesdk.core.impl.floating.chat.qiyu

/**
 * 七鱼SDK的反射桥梁
 */
object QiyuBridge {

    private var manager: Any? = null
    private var managerClass: Class<*>? = null

    /**
     * 获取管理类 并返回对象
     */
    fun getManager(): Any? {
        // The instance is cached; after a failed load it stays null and the next call tries again.
        if (manager != null) {
            return manager
        }
        try {
            managerClass = Class.forName("cn.elrero.gamesdk.qiyu.QYManager")
            // 默认无参构造
            manager = managerClass!!.getDeclaredConstructor().newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return manager
    }

    /**
     * 无返回值方法类的调用
     * @param methodName 方法名
     * @param types 参数类型
     * @param values 参数
     */
    fun invokeMethod(methodName: String, types: Array<Class<*>>, values: Array<out Any?>) {
        try {
            // managerClass stays null until getManager has run, and in that case nothing is
            // invoked; types must match the public method's declared parameter types exactly.
            val method = managerClass?.getMethod(methodName, *types)
            method?.invoke(manager, *values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 反射调用方法，返回值
     * @param methodName   方法名
     * @param types        参数类型
     * @param values       参数
     * @return  返回值
     */
    fun invokeMethodForResult(methodName: String, types: Array<Class<*>>, values: Array<out Any?>): Any? {
        try {
            val method = managerClass?.getMethod(methodName, *types)
            return method?.invoke(manager, *values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
