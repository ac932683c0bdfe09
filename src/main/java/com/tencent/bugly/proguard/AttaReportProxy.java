/*
 * Forwards each report call to an implementation created by reflection once, when the nested
 * holder's static field is first initialized. Any Throwable from that lookup is logged and leaves
 * the delegate null for the life of the process, since the field is final.
 */
package com.tencent.bugly.proguard;

public final class AttaReportProxy implements AttaReporter {
    private final AttaReporter delegate;

    private AttaReportProxy() {
        AttaReporter reporter;
        try {
            // The implementation is looked up by name; without it reports are dropped.
            reporter = (AttaReporter) Class.forName("com.tencent.bugly.proguard.qy").newInstance();
        } catch (Throwable th) {
            // Catching Throwable also covers a missing class, a failed constructor and a failed
            // cast, so initializing the holder itself never fails.
            Logger2.LOG.e("", "init atta report fail", th);
            reporter = null;
        }
        this.delegate = reporter;
    }

    public static final class ProxyHolder {
        private static final AttaReportProxy instance = new AttaReportProxy();

        public static AttaReportProxy getInstance() {
            return instance;
        }
    }

    @Override // com.tencent.bugly.proguard.AttaReporter
    public final void report(String str, int i, int i2, long j) {
        if (this.delegate != null) {
            this.delegate.report(str, i, i2, j);
        }
    }
}
