package cn.elrero.gamesdk.impl.channel.douyin

import android.app.Activity

/**
 * 实名认证 for this channel: the page's switchLogin forces its logout.
 */
class RealNameDialog(activity: Activity, url: String) :
    cn.elrero.gamesdk.core.widget.dialog.RealNameDialog(activity, url, { ChannelSdkDouyin.getInstance().switchLogin() })
