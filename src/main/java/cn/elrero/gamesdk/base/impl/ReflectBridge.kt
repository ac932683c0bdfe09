/*
 * Maps each known channel id to a class name, turns the chosen class into one instance with
 * loadChannel, and forwards calls to that instance by method name and exact parameter types. The
 * instance sits in one field shared by all callers, so loadChannel must run first. Before it runs,
 * or after a failed load, call and callForResult have no effect, and callForResult returns null.
 */
package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.entity.ChannelId
import cn.elrero.gamesdk.base.utils.Logger
import java.lang.reflect.InvocationTargetException

/**
 * Holds the one channel object picked by QS_CHANNEL_ID and calls its methods by name. A method the
 * channel lacks is skipped.
 */
object ReflectBridge {
    private val channels = mapOf(
        ChannelId.QING_SHI to "cn.elrero.gamesdk.impl.channel.qingshi.ChannelSdkQingShi",
        ChannelId.HUA_WEI to "cn.elrero.gamesdk.impl.channel.huawei.ChannelSdkHuawei",
        ChannelId.JODO to "cn.elrero.gamesdk.impl.channel.jodo.ChannelSdkJodo",
        ChannelId.TAPTAP to "cn.elrero.gamesdk.impl.channel.taptap.ChannelSdkTaptap",
        ChannelId.DOUYIN_SHOUQUAN to "cn.elrero.gamesdk.impl.channel.douyin.ChannelSdkDouyin",
        ChannelId.CLOUD_DOUYIN to "cn.elrero.gamesdk.impl.channel.cloud_douyin.ChannelSdkCLoudDouyin"
    )

    private var channel: Any? = null

    /**
     * Takes the channel's static getInstance() where there is one, else its no-arg constructor.
     * An unknown id loads nothing.
     */
    fun loadChannel(channelId: String) {
        // Cleared first, so an unknown id or a failed load leaves no earlier channel behind.
        channel = null
        val className = channels[channelId] ?: return
        try {
            val clazz = Class.forName(className)
            channel = try {
                clazz.getMethod("getInstance").invoke(null)
            } catch (e: NoSuchMethodException) {
                clazz.getDeclaredConstructor().newInstance()
            }
        } catch (e: Exception) {
            Logger.e("loadChannel $channelId failed: $e")
        }
    }

    fun call(name: String, types: Array<Class<*>>, args: Array<out Any?>) {
        callForResult(name, types, args)
    }

    fun callForResult(name: String, types: Array<Class<*>>, args: Array<out Any?>): Any? {
        val target = channel ?: return null
        val method = try {
            // getMethod needs a public method with exactly these parameter classes, so int and
            // Integer do not match each other.
            target.javaClass.getMethod(name, *types)
        } catch (e: NoSuchMethodException) {
            return null
        }
        try {
            return method.invoke(target, *args)
        } catch (e: InvocationTargetException) {
            // Unwrapped so the caller sees the channel's own exception rather than the reflection
            // wrapper.
            throw e.targetException
        }
    }
}
