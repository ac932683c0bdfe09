/*
 * Sends the SDK's analytics calls to one channel implementation, chosen by the numeric analytics
 * id in the app parameters, and copies successful events into AnalyticsRecord. onInitialize has to
 * run first, because it creates the channel and sets channelReady. For ILifecycle channels,
 * onGameActivityCreate then replaces that flag with the channel's own answer. Every event method
 * except onRequestAgreement does nothing while the flag is false. Optional hooks are reached by
 * casting to ILifecycle or IRoleAction, so a channel without them skips those calls.
 */
package cn.elrero.gamesdk.core.impl.analytics

import android.app.Activity
import android.app.Application
import android.content.Context

import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.elrero.gamesdk.core.entity.RoleInfo
import cn.elrero.gamesdk.core.impl.analytics.channel.AnalyticsImplBaidu
import cn.elrero.gamesdk.core.impl.analytics.channel.AnalyticsImplGdt
import cn.elrero.gamesdk.core.impl.analytics.channel.AnalyticsImplIQiYi
import cn.elrero.gamesdk.core.impl.analytics.channel.AnalyticsImplJrtt
import cn.elrero.gamesdk.core.impl.analytics.channel.AnalyticsImplKs
import cn.elrero.gamesdk.core.impl.analytics.channel.AnalyticsImplUc

class AnalyticsManager private constructor() {
    companion object {
        /**
         * Built on first access under a lock, so all callers share one manager and its channel
         * state.
         */
        private val instanceHolder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AnalyticsManager() }
        val instance: AnalyticsManager
            get() = instanceHolder
    }

    val channelId: String
        get() = channelAnalytics?.getChannelId() ?: ""

    private var agreementGranted = false
    private var channelAnalytics: IAnalytics? = null
    /**
     * Holds the latest readiness answer: onInitialize's result, later replaced by
     * onGameActivityCreate's for ILifecycle channels.
     */
    private var channelReady: Boolean = false

    fun onBillingFinish(context: Context, orderId: String, chargeInfo: ChargeInfo) {
        // Inside run the channel is the innermost receiver, so the call below is the channel's
        // onBillingFinish, not this method; AnalyticsRecord is written only when it returns true.
        channelAnalytics?.let { if (channelReady) it else null }?.run {
            if (onBillingFinish(context, orderId, chargeInfo)) {
                AnalyticsRecord.recordBillingEvent(context, orderId, chargeInfo)
            }
        }
    }

    fun onDestroy(activity: Activity) {
        if (channelReady) (channelAnalytics as? ILifecycle)?.onDestroy(activity)
    }

    fun onGameActivityCreate(activity: Activity) {
        (channelAnalytics as? ILifecycle)?.let { channelReady = it.onGameActivityCreate(activity) }
        channelAnalytics?.let { if (channelReady) it else null }?.run {
            AnalyticsRecord.setChannelId(getChannelId())
            AnalyticsRecord.recordInitEvent(activity, getConfig())
        }
    }

    fun onInitialize(application: Application) {
        // Ids outside 1 to 6 leave channelAnalytics unchanged, which is null on the first call, so
        // the manager stays not ready.
        when (ParamsUtils.getQSAnalyticsId(application)) {
            1 -> channelAnalytics = AnalyticsImplJrtt(application)
            2 -> channelAnalytics = AnalyticsImplGdt(application)
            3 -> channelAnalytics = AnalyticsImplKs(application)
            4 -> channelAnalytics = AnalyticsImplUc(application)
            5 -> channelAnalytics = AnalyticsImplBaidu(application)
            6 -> channelAnalytics = AnalyticsImplIQiYi(application)
        }
        channelReady = channelAnalytics?.onInitialize(application) ?: false
    }

    fun onLogin(context: Context, openId: String) {
        channelAnalytics?.let { if (channelReady) it else null }?.run {
            if (onLogin(context, openId)) {
                AnalyticsRecord.recordLoginEvent(context)
            }
        }
    }

    fun onLogout(context: Context) {
        channelAnalytics?.let { if (channelReady) it else null }?.run {
            onLogout(context)
        }
    }

    fun onPause(activity: Activity) {
        if (channelReady) (channelAnalytics as? ILifecycle)?.onPause(activity)
    }

    fun onRegister(context: Context, openId: String) {
        channelAnalytics?.let { if (channelReady) it else null }?.run {
            if (onRegister(context, openId)) {
                AnalyticsRecord.recordRegisterEvent(context)
            }
        }
    }

    fun onRequestAgreement(isGranted: Boolean) {
        agreementGranted = isGranted
        // Forwarded even when the channel is not ready, so the choice is already stored when the
        // channel's activity setup reads it.
        channelAnalytics?.onRequestAgreement(isGranted)
    }

    fun onResume(activity: Activity) {
        if (channelReady) (channelAnalytics as? ILifecycle)?.onResume(activity)
    }

    fun onRoleCreate(context: Context, roleInfo: RoleInfo) {
        if (channelReady) (channelAnalytics as? IRoleAction)?.onRoleCreate(context, roleInfo)
    }

    fun onRoleLauncher(context: Context, roleInfo: RoleInfo) {
        if (channelReady) (channelAnalytics as? IRoleAction)?.onRoleLauncher(context, roleInfo)
    }

    fun onRoleUpgrade(context: Context, roleInfo: RoleInfo) {
        if (channelReady) (channelAnalytics as? IRoleAction)?.onRoleUpgrade(context, roleInfo)
    }
}
