/* Stand-in for HMS game services: the buoy's shown state, and the signed-in player. */
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;

public class Games {
    public static boolean buoyShown;

    public static class BuoyClient {
        public void showFloatWindow() {
            buoyShown = true;
        }

        public void hideFloatWindow() {
            buoyShown = false;
        }
    }

    public static class PlayersClient {
        public Task<Player> getGamePlayer(boolean forceReload) {
            String openId = AccountAuthManager.signedIn;
            return openId == null ? Task.failure(new ApiException(7013, "not signed in")) : Task.success(new Player(openId));
        }
    }

    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
