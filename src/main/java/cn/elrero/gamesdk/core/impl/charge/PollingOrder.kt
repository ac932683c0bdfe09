/*
 * Keeps pending orders in a map keyed by order id. pollOrder adds an order and queries it at once,
 * while startPolling runs a main-thread loop that queries every pending order again. The first
 * query that sees a paid answer removes the order, so analytics and the callback fire once per
 * order.
 */
package cn.elrero.gamesdk.core.impl.charge

import android.content.Context
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.elrero.gamesdk.core.entity.ChargeOrder
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsManager
import cn.elrero.gamesdk.core.network.SdkRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * 订单轮询: asks the server about each pending order every 5 s; a paid one goes to analytics
 * (onBillingFinish) and to the callback, and is dropped.
 */
class PollingOrder private constructor() {
    companion object {
        private val instance = PollingOrder()

        @JvmStatic
        fun getInstance(): PollingOrder = instance
    }

    private val pending = ConcurrentHashMap<String, ChargeOrder>()
    private var job: Job? = null
    private var callback: (Int, String) -> Unit = { _, _ -> }

    fun startPolling(context: Context, callback: (Int, String) -> Unit) {
        this.callback = callback
        // Cancelling the old job first keeps a single loop running, and calling startPolling again
        // restarts the 5 s wait.
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                delay(5000)
                // On later rounds, orders added by pollOrder are answered through this stored
                // callback, not the one passed to pollOrder.
                pending.values.forEach { query(context, it, this@PollingOrder.callback) }
            }
        }
    }

    fun pollOrder(context: Context, order: ChargeOrder, callback: (Int, String) -> Unit) {
        // An order without an id is neither stored nor queried.
        if (order.orderId.isEmpty()) return
        pending[order.orderId] = order
        query(context, order, callback)
    }

    /**
     * Ends the loop but keeps the pending orders, so a later startPolling queries them again.
     */
    fun stop() {
        job?.cancel()
        job = null
    }

    private fun query(context: Context, order: ChargeOrder, callback: (Int, String) -> Unit) {
        SdkRequest.instance.queryOrder(context, order.orderId, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                // A failed request or an unpaid answer leaves the order pending for the next
                // round.
                if (resultInfo.code != 0 || resultInfo.data.isEmpty()) return
                if (!JSONObject(resultInfo.data).optBoolean("paid")) return
                // remove returns null when another query has already handled this order, so the
                // second paid answer is dropped.
                if (pending.remove(order.orderId) == null) return
                val chargeInfo = ChargeInfo().apply {
                    orderId = order.orderId
                    productName = order.productName
                    amount = order.amount
                }
                AnalyticsManager.instance.onBillingFinish(context, order.orderId, chargeInfo)
                callback(0, order.orderId)
            }
        })
    }
}
