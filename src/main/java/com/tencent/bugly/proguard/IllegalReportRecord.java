/*
 * Holds one report's event code, fixed at construction, and string params that stay null until
 * their setters run.
 */
package com.tencent.bugly.proguard;

/**
 * One illegal-use report: its event code and the params the reporter fills.
 */
public final class IllegalReportRecord {
    /**
     * Final, so the event code cannot change after construction.
     */
    public final String eventCode;
    public String param1;
    public String param2;
    public String param3;
    public String param4;
    public String param8;

    public IllegalReportRecord(String eventCode) {
        this.eventCode = eventCode;
    }

    /**
     * Each setter simply overwrites its field; setting a param again replaces the earlier value.
     */
    public void setParam1(String value) {
        param1 = value;
    }

    public void setParam2(String value) {
        param2 = value;
    }

    public void setParam3(String value) {
        param3 = value;
    }

    public void setParam4(String value) {
        param4 = value;
    }

    public void setParam8(String value) {
        param8 = value;
    }
}
