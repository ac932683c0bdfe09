package cn.elrero.gamesdk.core.impl.analytics

import android.app.Application
import android.content.Context
import cn.elrero.gamesdk.core.entity.ChargeInfo
import org.json.JSONObject

/**
 * One ad analytics channel. The Boolean results tell whether the channel handled the event.
 */
interface IAnalytics {
    fun getChannelId(): String
    fun getConfig(): JSONObject
    fun onBillingFinish(context: Context, orderId: String, chargeInfo: ChargeInfo): Boolean
    fun onInitialize(application: Application): Boolean
    fun onLogin(context: Context, openId: String): Boolean
    fun onLogout(context: Context)
    fun onRegister(context: Context, openId: String): Boolean
    fun onRequestAgreement(isGranted: Boolean)
}
