/*
 * Keeps one shared instance whose callback field links its two calls. startIap stores the callback
 * and launches the purchase page. onPurchaseResult, given the returned Intent, reports through
 * that stored callback.
 */
package cn.elrero.gamesdk.impl.channel.huawei

import android.app.Activity
import android.content.Intent
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IImplCallback
import com.huawei.hms.iap.Iap

/**
 * HMS in-app purchase: starts the purchase page for the server order under request code 9999 and
 * reads its result (0 paid, 60000 cancelled).
 */
class HwIapManager private constructor() {
    companion object {
        private val instance = HwIapManager()

        @JvmStatic
        fun getInstance(): HwIapManager = instance
    }

    /**
     * Replaced by each startIap call; while it is null, onPurchaseResult reports nothing.
     */
    private var callback: IImplCallback? = null

    fun startIap(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        this.callback = callback
        // The charge must carry a server order; a null orderBean throws before the page opens.
        val intent = Iap.getIapClient(activity).createPurchaseIntent(chargeInfo.productId, chargeInfo.orderBean!!.orderId)
        activity.startActivityForResult(intent, 9999)
    }

    fun onPurchaseResult(activity: Activity, data: Intent) {
        val result = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data)
        when (result.returnCode) {
            // On success the callback gets the purchase data string; every code other than 0 and
            // 60000 reports "支付失败".
            0 -> callback?.onResult(0, result.inAppPurchaseData)
            60000 -> callback?.onResult(-1, "支付取消")
            else -> callback?.onResult(-1, "支付失败")
        }
    }
}
