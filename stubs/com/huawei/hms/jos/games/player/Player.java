/* Stand-in for an HMS game player. */
package com.huawei.hms.jos.games.player;

public class Player {
    private final String openId;

    public Player(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * Built from the open id; HMS issues a real token.
     */
    public String getAccessToken() {
        return "hw-token-" + openId;
    }
}
