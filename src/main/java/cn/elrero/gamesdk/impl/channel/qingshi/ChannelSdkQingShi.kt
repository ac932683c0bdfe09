/*
 * Implements the channel interfaces by forwarding almost every call to QSCoreSdk. IImplCallback
 * results are adapted to the core's ICallback by toCore. QSChargeInfo and QSRoleInfo are copied
 * field by field into the core's ChargeInfo and RoleInfo. Two calls change results on the way
 * back: a successful login also stores open_id and game_token in SdkBackgroundInfo, and the exit
 * view's continue button is reported with code 1.
 */
package cn.elrero.gamesdk.impl.channel.qingshi

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.internal.IAgreement
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IConfig
import cn.elrero.gamesdk.base.internal.IEventCheck
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.elrero.gamesdk.core.entity.RoleInfo
import org.json.JSONObject

/**
 * Channel 1 (QING_SHI): the SDK's own account system, QSCoreSdk, behind the channel interface.
 */
class ChannelSdkQingShi : IChannel, IApplication, IConfig, ILifeCycle, IFloatLogout, IEventCheck, IAgreement {
    /**
     * A getter, so each use reads QSCoreSdk.instance again.
     */
    private val core get() = QSCoreSdk.instance

    /**
     * Wraps an IImplCallback so the core's code and result reach it unchanged.
     */
    private fun IImplCallback.toCore() = object : ICallback {
        override fun onResult(code: Int, result: String) = this@toCore.onResult(code, result)
    }

    /**
     * Fixed name and version strings reported for this channel.
     */
    override fun getChannelName(): String = "qingshi"

    override fun getChannelVersion(): String = "2.1.9"

    override fun attachBaseContext(application: Application, context: Context) =
        core.attachBaseContext(application, context)

    override fun initApplication(application: Application) = core.initApplication(application)

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) =
        core.initialize(activity, callback.toCore())

    override fun installConfig(activity: Activity, config: String) = core.installConfig(activity, config)

    override fun login(activity: Activity, callback: IImplCallback) {
        core.login(activity, object : ICallback {
            override fun onResult(code: Int, result: String) {
                // The core's session is this channel's session.
                if (code == 0) {
                    // When code is 0, result must be a JSON object, or the constructor throws
                    // before the callback runs; a missing key stores an empty string, as optString
                    // returns one.
                    val session = JSONObject(result)
                    SdkBackgroundInfo.getInstance().openId = session.optString("open_id")
                    SdkBackgroundInfo.getInstance().gameToken = session.optString("game_token")
                }
                // Every result, success or failure, reaches the caller unchanged.
                callback.onResult(code, result)
            }
        })
    }

    override fun logout(activity: Activity, callback: IImplCallback) = core.logout(activity, callback.toCore())

    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) =
        core.registerFloatLogoutCallback(activity, callback.toCore())

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // The server order must already be attached to chargeInfo; a null orderBean throws before
        // the core is called.
        val order = chargeInfo.orderBean!!
        val info = ChargeInfo().apply {
            // Player, role and product fields come from the game's charge request.
            openId = chargeInfo.openId
            roleId = chargeInfo.roleId
            roleName = chargeInfo.roleName
            roleLevel = chargeInfo.roleLevel
            roleGender = chargeInfo.roleGender
            serverNo = chargeInfo.serverNo
            serverName = chargeInfo.serverName
            balance = chargeInfo.balance
            power = chargeInfo.power
            vipLevel = chargeInfo.vipLevel
            cpOrderId = chargeInfo.cpOrderId
            productName = chargeInfo.productName
            productId = chargeInfo.productId
            amount = chargeInfo.amount
            // From here on the fields come from the server order.
            oType = order.oType
            realNameNeed = order.realNameNeed
            oContent = order.oContent
            orderId = order.orderId
            callbackUrl = order.callbackUrl
            userRegDate = order.userRegDate
            target = order.target
        }
        core.charge(activity, info, callback.toCore())
    }

    /**
     * Copies each role field into the core's RoleInfo without changing any of them.
     */
    private fun QSRoleInfo.toCore() = RoleInfo().also {
        it.roleId = roleId
        it.roleName = roleName
        it.roleLevel = roleLevel
        it.roleGender = roleGender
        it.serverNo = serverNo
        it.serverName = serverName
        it.balance = balance
        it.power = power
        it.vipLevel = vipLevel
        it.roleCTime = roleCTime
        it.roleLevelMTime = roleLevelMTime
        it.ext = ext
    }

    /**
     * A shared do-nothing callback: role reports are sent without reading their result.
     */
    private val noResult = object : ICallback {
        override fun onResult(code: Int, result: String) {}
    }

    /**
     * Role create, upgrade and launch reports all use noResult, so the game gets no answer for
     * them.
     */
    fun roleCreate(activity: Activity, roleInfo: QSRoleInfo) = core.roleCreate(activity, roleInfo.toCore(), noResult)

    fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo) = core.roleUpgrade(activity, roleInfo.toCore(), noResult)

    fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo) = core.roleLauncher(activity, roleInfo.toCore(), noResult)

    /**
     * Always true, because the core supplies its own exit dialog through openExitView.
     */
    override fun hasExitView(activity: Activity): Boolean = true

    /**
     * The core answers 0 for both buttons; "继续游戏" (continue) goes on as 1, so the game keeps running.
     */
    override fun openExitView(activity: Activity, callback: IImplCallback) {
        core.openExitView(activity, object : ICallback {
            override fun onResult(code: Int, result: String) {
                // The match is on the exact text, and any other result keeps the core's code;
                // quitting therefore stays 0.
                callback.onResult(if (result == "继续游戏") 1 else code, result)
            }
        })
    }

    override fun onEventCheck(context: Context, data: String) = core.onEventCheck(context, data)

    override fun onRequestAgreement(isGranted: Boolean) = core.onRequestAgreement(isGranted)

    /**
     * Both are no-ops for this channel.
     */
    override fun addShortcut() {}

    override fun navigateToScene() {}

    override fun onStart(activity: Activity) = core.onStart(activity)

    override fun onResume(activity: Activity) = core.onResume(activity)

    override fun onPause(activity: Activity) = core.onPause(activity)

    override fun onStop(activity: Activity) = core.onStop(activity)

    override fun onRestart(activity: Activity) = core.onRestart(activity)

    override fun onDestroy(activity: Activity) = core.onDestroy(activity)

    /**
     * requestCode and resultCode may be null and are passed on as they are.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) =
        core.onActivityResult(activity, requestCode, resultCode, data)

    override fun onNewIntent(activity: Activity, intent: Intent?) = core.onNewIntent(activity, intent)
}
