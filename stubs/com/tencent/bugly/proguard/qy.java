/*
 * Stand-in for the monitor's report uploader that AttaReportProxy loads by name: it keeps and
 * prints each report.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.List;

public final class qy implements AttaReporter {
    public static final List<String> reports = new ArrayList<>();

    @Override
    public void report(String str, int i, int i2, long j) {
        String line = str + " " + i + " " + i2 + " " + j;
        reports.add(line);
        System.out.println("[report] " + line);
    }
}
