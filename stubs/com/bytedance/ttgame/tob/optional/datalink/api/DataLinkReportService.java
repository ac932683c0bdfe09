/* Stand-in for Douyin's data-link report service: it keeps each report. */
package com.bytedance.ttgame.tob.optional.datalink.api;

import java.util.ArrayList;
import java.util.List;

public class DataLinkReportService implements IDataLinkService {
    private static final DataLinkReportService INSTANCE = new DataLinkReportService();
    public final List<String> reports = new ArrayList<>();

    public static DataLinkReportService getInstance() {
        return INSTANCE;
    }

    private Object report(String line) {
        reports.add(line);
        System.out.println("[datalink] " + line);
        return true;
    }

    public Object onGameActive() {
        return report("active");
    }

    @Override
    public Object onAccountRegister(String openId) {
        return report("register " + openId);
    }

    @Override
    public Object onAccountLogin(String openId, long time) {
        return report("login " + openId);
    }

    @Override
    public Object onPay(String openId, String roleId, String orderId, int amount, String productId, String productName, String desc) {
        return report("pay " + orderId + " " + amount);
    }
}
