/*
 * Adapts the iQiyi tracker to the SDK's analytics, lifecycle and role hooks. The config is read
 * once, at construction. onRequestAgreement stores consent, which QiyiTracker.init receives when
 * the game activity is created. Login, register, billing, role creation, role upgrade, resume and
 * pause each send a named track event.
 */
package cn.elrero.gamesdk.core.impl.analytics.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.elrero.gamesdk.core.entity.RoleInfo
import cn.elrero.gamesdk.core.impl.analytics.IAnalytics
import cn.elrero.gamesdk.core.impl.analytics.ILifecycle
import cn.elrero.gamesdk.core.impl.analytics.IRoleAction
import cn.elrero.gamesdk.core.utils.AppConfigReader
import com.iqiyi.ad.QiyiTracker
import org.json.JSONObject

/**
 * Reports through the iQiyi ad tracker from the "iqiyi" config section (app_id); it starts once
 * the game activity exists and consent is given.
 */
class AnalyticsImplIQiYi(context: Context) : IAnalytics, ILifecycle, IRoleAction {
    /**
     * A missing config or a missing "iqiyi" section leaves config null. appId is then empty and
     * getConfig returns an empty object.
     */
    private val config: JSONObject? = AppConfigReader.instance.read(context)?.let { JSONObject(it).optJSONObject("iqiyi") }
    private val appId = config?.optString("app_id").orEmpty()
    private var agreementGranted = false

    override fun getChannelId(): String = ""

    override fun getConfig(): JSONObject = config ?: JSONObject()

    // The tracker is only initialised with the game activity, so nothing is forwarded before that.
    override fun onInitialize(application: Application): Boolean = false

    override fun onGameActivityCreate(activity: Activity): Boolean {
        // Without an app_id the tracker is never initialised, and false tells the caller this
        // channel did nothing.
        if (appId.isEmpty()) return false
        // Consent is read at this moment, so onRequestAgreement must run before the activity is
        // created for a grant to reach init.
        QiyiTracker.init(activity, appId, agreementGranted)
        return true
    }

    override fun onRequestAgreement(isGranted: Boolean) {
        agreementGranted = isGranted
    }

    override fun onLogin(context: Context, openId: String): Boolean {
        QiyiTracker.track("login", openId)
        return true
    }

    override fun onRegister(context: Context, openId: String): Boolean {
        QiyiTracker.track("register", openId)
        return true
    }

    override fun onBillingFinish(context: Context, orderId: String, chargeInfo: ChargeInfo): Boolean {
        // Example: order A1 for 600 fen sends the detail "A1 600".
        QiyiTracker.track("purchase", "$orderId ${chargeInfo.amount}")
        return true
    }

    override fun onLogout(context: Context) {}

    override fun onRoleCreate(context: Context, roleInfo: RoleInfo) {
        QiyiTracker.track("create_role", roleInfo.roleId)
    }

    override fun onRoleLauncher(context: Context, roleInfo: RoleInfo) {}

    override fun onRoleUpgrade(context: Context, roleInfo: RoleInfo) {
        QiyiTracker.track("upgrade_role", roleInfo.roleLevel)
    }

    override fun onResume(activity: Activity) {
        QiyiTracker.track("resume", "")
    }

    override fun onPause(activity: Activity) {
        QiyiTracker.track("pause", "")
    }

    override fun onDestroy(activity: Activity) {}
}
