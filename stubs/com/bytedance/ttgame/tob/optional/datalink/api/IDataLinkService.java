/* Stand-in for Douyin's data-link reports. */
package com.bytedance.ttgame.tob.optional.datalink.api;

public interface IDataLinkService {
    Object onAccountRegister(String openId);

    Object onAccountLogin(String openId, long time);

    Object onPay(String openId, String roleId, String orderId, int amount, String productId, String productName, String desc);
}
