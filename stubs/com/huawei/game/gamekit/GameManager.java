/*
 * Stand-in for Huawei's game kit (com.huawei.game.gamekit.GameManager): it keeps what the game
 * registers and reports it back in getPhoneInfo.
 */
package com.huawei.game.gamekit;

import org.json.JSONException;
import org.json.JSONObject;

public class GameManager {
    private static final GameManager INSTANCE = new GameManager();
    private String packageName;
    private String appInfo;

    public static GameManager getGameManager() {
        return INSTANCE;
    }

    public boolean registerGame(String packageName, Object callback) {
        this.packageName = packageName;
        return packageName != null;
    }

    public void updateGameAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getPhoneInfo() {
        try {
            return new JSONObject().put("package", packageName).put("appInfo", appInfo).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
