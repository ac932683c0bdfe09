/* Stand-in for a Douyin mini-game payment request. */
package com.bytedance.minigamesdk.api;

public class PayParams {
    public final String mode;
    public final int buyQuantity;
    public final String customId;
    public final String openId;

    public PayParams(String mode, int env, String currencyType, String platform, int buyQuantity, String zoneId,
                     String customId, String openId, String extra1, String extra2, String extra3) {
        this.mode = mode;
        this.buyQuantity = buyQuantity;
        this.customId = customId;
        this.openId = openId;
    }
}
