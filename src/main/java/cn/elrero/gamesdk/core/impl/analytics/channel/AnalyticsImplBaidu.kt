/*
 * Reports login, register and purchase events through BaiduAction, using sdkid and sdk_key from
 * the "bd" object of the app configuration. The constructor only parses that configuration.
 * onInitialize starts the library when both values are present, and its true result lets the
 * manager mark the channel ready. onGameActivityCreate then passes the oaid and the privacy and
 * clipboard settings that follow the agreement. The agreement arrives through onRequestAgreement
 * and is read only at the moment those settings are applied.
 */
package cn.elrero.gamesdk.core.impl.analytics.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils

import cn.elrero.gamesdk.base.msa.MsaDeviceIdsHandler
import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.elrero.gamesdk.core.ext.countDown
import cn.elrero.gamesdk.core.impl.analytics.IAnalytics
import cn.elrero.gamesdk.core.impl.analytics.ILifecycle
import cn.elrero.gamesdk.core.utils.AppConfigReader
import cn.yyxx.support.JsonUtils
import cn.yyxx.support.hawkeye.LogUtils

import com.baidu.mobads.action.BaiduAction

import org.json.JSONObject

class AnalyticsImplBaidu(context: Context) : IAnalytics, ILifecycle {

    private var sdkId = ""
    private var sdkKey = ""
    private var config: JSONObject? = null
    private var agreementGranted = false

    init {
        // Missing config text or a missing "bd" key leaves both credentials empty, which makes
        // onInitialize and onGameActivityCreate return false.
        val content = AppConfigReader.instance.read(context)
        if (!TextUtils.isEmpty(content)) {
            JSONObject(content).let {
                if (JsonUtils.hasJsonKey(it, "bd")) {
                    config = it.getJSONObject("bd")
                    if (config != null) {
                        if (JsonUtils.hasJsonKey(config!!, "sdkid")) {
                            sdkId = config!!.getString("sdkid")
                        }
                        if (JsonUtils.hasJsonKey(config!!, "sdk_key")) {
                            sdkKey = config!!.getString("sdk_key")
                        }
                    }
                }
            }
        }
    }

    /**
     * Always empty, so the manager hands AnalyticsRecord an empty channel id for this channel.
     */
    override fun getChannelId(): String = ""

    override fun getConfig(): JSONObject = config ?: JSONObject()

    override fun onBillingFinish(context: Context, orderId: String, chargeInfo: ChargeInfo): Boolean {
        val builder = JSONObject()
        // The amount goes out under purchase_money. Because this returns true, the manager also
        // records the purchase in AnalyticsRecord.
        builder.put("purchase_money", chargeInfo.amount)
        BaiduAction.logAction("PURCHASE", builder)
        return true
    }

    override fun onDestroy(activity: Activity) {}

    /**
     * Without both credentials onInitialize did not start the SDK, so this returns false and the
     * channel stays not ready. Privacy status and clipboard reading follow the agreement.
     */
    override fun onGameActivityCreate(activity: Activity): Boolean {
        if (TextUtils.isEmpty(sdkId) || TextUtils.isEmpty(sdkKey)) return false
        if (!TextUtils.isEmpty(MsaDeviceIdsHandler.oaid)) {
            LogUtils.i("已经获取oaid: ${MsaDeviceIdsHandler.oaid} ")
            BaiduAction.setOaid(MsaDeviceIdsHandler.oaid)
            // A granted agreement maps to privacy status 1, otherwise 0.
            BaiduAction.setPrivacyStatus(if (agreementGranted) 1 else 0)
            BaiduAction.enableClip(agreementGranted)
        } else {
            // 延迟等待oaid
            countDown(5, {}, {
                // The lambda reads oaid and agreementGranted when countDown invokes it, not when
                // it is scheduled, so an agreement given during the wait is applied.
                BaiduAction.setOaid(MsaDeviceIdsHandler.oaid)
                BaiduAction.setPrivacyStatus(if (agreementGranted) 1 else 0)
                BaiduAction.enableClip(agreementGranted)
            })
        }
        return true
    }

    override fun onInitialize(application: Application): Boolean {
        // Both credentials are required. Clipboard reading stays off at init and is switched on
        // only in onGameActivityCreate, and only with the agreement granted.
        if (!TextUtils.isEmpty(sdkId) && !TextUtils.isEmpty(sdkKey)) {
            BaiduAction.enableClip(false)
            if (LogUtils.DEBUG) {
                BaiduAction.setPrintLog(true)
            }
            BaiduAction.disenableMiit(true)
            // sdkid has to hold numeric text, because init takes it as a Long.
            BaiduAction.init(application, sdkId.toLong(), sdkKey)
            BaiduAction.setActivateInterval(application, 30)
            return true
        }
        return false
    }

    override fun onLogin(context: Context, openId: String): Boolean {
        // No openId is sent; returning true makes the manager record the login.
        BaiduAction.logAction("LOGIN")
        return true
    }

    override fun onLogout(context: Context) {}

    override fun onPause(activity: Activity) {}

    override fun onRegister(context: Context, openId: String): Boolean {
        BaiduAction.logAction("REGISTER")
        return true
    }

    override fun onRequestAgreement(isGranted: Boolean) {
        // Only stored here; it takes effect at the next onGameActivityCreate or when the deferred
        // callback runs.
        agreementGranted = isGranted
    }

    override fun onResume(activity: Activity) {}
}
