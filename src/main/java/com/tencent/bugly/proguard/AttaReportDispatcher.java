/*
 * Forwards each record to the shared AttaReportService, and is itself a singleton created on first
 * use.
 */
package com.tencent.bugly.proguard;

/**
 * Hands report records to the report service.
 */
public final class AttaReportDispatcher {
    public static final class DispatcherHolder {
        /**
         * The holder class is loaded, and the instance built, only on the first getInstance call.
         */
        private static final AttaReportDispatcher instance = new AttaReportDispatcher();

        public static AttaReportDispatcher getInstance() {
            return instance;
        }
    }

    public void dispatch(IllegalReportRecord record) {
        // Each record is passed on as it is, with no filtering here.
        AttaReportService.getInstance().report(record);
    }
}
