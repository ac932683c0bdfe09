/*
 * Stand-in for the optional customer-service (Qiyu) chat module that QiyuBridge loads by name: it
 * keeps the user it is given, an unread count and its listeners, and opens no chat.
 */
package cn.elrero.gamesdk.qiyu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class QYManager {
    public static QYManager last;
    public String userId = "";
    public String roleId = "";
    public int unreadCount;
    public int serviceOpened;
    public final List<Function1<Integer, Unit>> listeners = new ArrayList<>();

    public QYManager() {
        last = this;
    }

    public void qiYuConfig(Application application) {
    }

    public void initSdk() {
    }

    public void setUserInfo(Activity activity, String userId, String roleId) {
        this.userId = userId;
        this.roleId = roleId;
    }

    public void logout() {
        userId = "";
        roleId = "";
    }

    public void openServiceActivity(Activity activity, String title, String source) {
        serviceOpened++;
        unreadCount = 0;
    }

    public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
    }

    public int getUnReadCount() {
        return unreadCount;
    }

    public void addUnreadCountChangeListener(Function1<Integer, Unit> listener) {
        listeners.add(listener);
    }

    public void removeUnreadCountChangeListener(Function1<Integer, Unit> listener) {
        listeners.remove(listener);
    }
}
