/*
 * Stand-in for the monitor's report service (the upload to the report server): it keeps and prints
 * each record it is handed.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.List;

public final class AttaReportService {
    private static final AttaReportService INSTANCE = new AttaReportService();
    public final List<IllegalReportRecord> records = new ArrayList<>();

    public static AttaReportService getInstance() {
        return INSTANCE;
    }

    public void report(IllegalReportRecord record) {
        records.add(record);
        System.out.println("[report] " + record.eventCode + " " + record.param1 + " " + record.param2
                + " " + record.param3 + " " + record.param4 + " " + record.param8);
    }
}
