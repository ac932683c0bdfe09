/* Stand-in for a Superera payment request. */
package com.superera.sdk.purchase;

public class SupereraSDKPaymentInfo {
    public final String productId;
    public final String orderId;
    public final int amount;

    public SupereraSDKPaymentInfo(String productId, String orderId, int amount, String currency, String roleName,
                                  String roleId, String serverNo, String serverName, String ext, int type) {
        this.productId = productId;
        this.orderId = orderId;
        this.amount = amount;
    }
}
