/*
 * Reports app start, login, register, purchase and role events through GDTAction and ActionUtils.
 * It is configured from the "gdt" object of the app configuration plus a channel read with
 * ChannelReaderUtil. onInitialize always returns false, so the manager treats this channel as not
 * ready until onGameActivityCreate initializes and starts GDTAction with trackId and trackKey and
 * returns true. After that, each resume logs START_APP. Because the class also implements
 * IRoleAction, the manager forwards role creation and upgrades to ActionUtils.
 */
package cn.elrero.gamesdk.core.impl.analytics.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils

import cn.elrero.gamesdk.base.utils.UUIDUtils
import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.elrero.gamesdk.core.entity.RoleInfo
import cn.elrero.gamesdk.core.impl.analytics.IAnalytics
import cn.elrero.gamesdk.core.impl.analytics.ILifecycle
import cn.elrero.gamesdk.core.impl.analytics.IRoleAction
import cn.elrero.gamesdk.core.utils.AppConfigReader
import cn.yyxx.support.JsonUtils

import com.qq.gdt.action.ActionUtils
import com.qq.gdt.action.GDTAction
import com.qq.gdt.action.PrivateController
import com.tencent.vasdolly.helper.ChannelReaderUtil

import org.json.JSONObject

class AnalyticsImplGdt(context: Context) : IAnalytics, ILifecycle, IRoleAction {

    private var accountId = ""
    private var appId = ""
    private var channelId = ""
    private var config: JSONObject? = null
    private var trackId = ""
    private var trackKey = ""

    private var agreementGranted = false

    init {
        val content = AppConfigReader.instance.read(context)
        if (!TextUtils.isEmpty(content)) {
            JSONObject(content).let {
                if (JsonUtils.hasJsonKey(it, "gdt")) {
                    config = it.getJSONObject("gdt")
                    if (config != null) {
                        if (JsonUtils.hasJsonKey(config!!, "account_id")) {
                            accountId = config!!.getString("account_id")
                        }
                        if (JsonUtils.hasJsonKey(config!!, "appid")) {
                            appId = config!!.getString("appid")
                        }
                        if (JsonUtils.hasJsonKey(config!!, "trackId")) {
                            trackId = config!!.getString("trackId")
                        }
                        if (JsonUtils.hasJsonKey(config!!, "trackKey")) {
                            trackKey = config!!.getString("trackKey")
                        }
                    }
                }
            }
            // Reached only when config text is present, so without it the channel id stays empty;
            // a null channel also becomes empty.
            channelId = ChannelReaderUtil.getChannel(context) ?: ""
        }
    }

    override fun getChannelId(): String = channelId

    override fun getConfig(): JSONObject = config ?: JSONObject()

    override fun onBillingFinish(context: Context, orderId: String, chargeInfo: ChargeInfo): Boolean {
        val builder = JSONObject()
        builder.put("value", chargeInfo.amount)
        GDTAction.logAction("PURCHASE", builder)
        return true
    }

    override fun onDestroy(activity: Activity) {}

    override fun onGameActivityCreate(activity: Activity): Boolean {
        if (!TextUtils.isEmpty(trackId) && !TextUtils.isEmpty(trackKey)) {
            // The controller reads agreementGranted on every query, so a later onRequestAgreement
            // changes phone-state access without starting GDTAction again.
            GDTAction.setPrivateController(object : PrivateController() {
                override fun isCanUsePhoneState(): Boolean = agreementGranted
            })
            GDTAction.init(activity, trackId, trackKey)
            GDTAction.start()
            GDTAction.logAction("START_APP")
            return true
        }
        return false
    }

    override fun onInitialize(application: Application): Boolean {
        // Readiness comes only from onGameActivityCreate, so the manager drops every event that
        // arrives before the game activity is created.
        return false
    }

    override fun onLogin(context: Context, openId: String): Boolean {
        val builder = JSONObject()
        // The openId is attached as userId, and the true result makes the manager record the
        // login.
        builder.put("userId", openId)
        GDTAction.logAction("login", builder)
        return true
    }

    override fun onLogout(context: Context) {}

    override fun onPause(activity: Activity) {}

    override fun onRegister(context: Context, openId: String): Boolean {
        // Hyphens are stripped from the UUID before it is sent as outer_action_id, for example
        // "1a-2b-3c" becomes "1a2b3c".
        val actionId = UUIDUtils.getUUID(context).replace("-", "")
        JSONObject().apply {
            put("outer_action_id", actionId)
            GDTAction.logAction("REGISTER", this)
        }
        return true
    }

    override fun onRequestAgreement(isGranted: Boolean) {
        agreementGranted = isGranted
    }

    override fun onResume(activity: Activity) {
        // The manager calls this on every resume while the channel is ready, so START_APP is
        // logged again each time, in addition to the one logged at creation.
        GDTAction.logAction("START_APP")
    }

    override fun onRoleCreate(context: Context, roleInfo: RoleInfo) {
        // Only the role name is passed on; role launch is ignored and upgrades pass just the
        // level.
        ActionUtils.onCreateRole(roleInfo.roleName)
    }

    override fun onRoleLauncher(context: Context, roleInfo: RoleInfo) {}

    override fun onRoleUpgrade(context: Context, roleInfo: RoleInfo) {
        ActionUtils.onUpdateLevel(roleInfo.roleLevel.toInt())
    }
}
