package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.entity.bean.InitBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits a tick every online_report_interval seconds, for the role heartbeat.
 */
fun roleHeartBeatFlow(initBean: InitBean): suspend FlowCollector<Int>.() -> Unit = {
    var tick = 0
    while (true) {
        delay(initBean.onlineReportInterval * 1000L)
        emit(++tick)
    }
}

/**
 * Emits a tick every event_check_interval seconds, for the event check.
 */
fun eventCheckFlow(initBean: InitBean): suspend FlowCollector<Int>.() -> Unit = {
    var tick = 0
    while (true) {
        delay(initBean.eventCheckInterval * 1000L)
        emit(++tick)
    }
}
