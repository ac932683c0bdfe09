/*
 * Builds an illegal-report record from five strings and hands it to the dispatcher, but only when
 * the sampler accepts the "RMIllegalReport_Client" event; rejected calls log and return. The fifth
 * argument goes to param 8, skipping params 5 to 7.
 */
package com.tencent.bugly.proguard;

public final class IllegalReportHelper {
    public static void reportIllegal(String str, String str2, String str3, String str4, String str5) {
        // The same name is used for the sampling check and the record, so the rate configured for
        // that name governs these reports.
        if (!AttaSampler.SamplerHolder.getInstance().shouldSample("RMIllegalReport_Client")) {
            Logger2.LOG.d("RMonitor_config_atta", "report fail for not sampling");
            return;
        }
        IllegalReportRecord illegalReportRecord = new IllegalReportRecord("RMIllegalReport_Client");
        illegalReportRecord.setParam1(str);
        illegalReportRecord.setParam2(str2);
        illegalReportRecord.setParam3(str3);
        illegalReportRecord.setParam4(str4);
        illegalReportRecord.setParam8(str5);
        AttaReportDispatcher.DispatcherHolder.getInstance().dispatch(illegalReportRecord);
    }
}
