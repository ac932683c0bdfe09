/*
 * Contract for verifying a channel's login response against the current activity.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity

interface ILoginVerify {
    fun onLoginVerify(activity: Activity, channelLoginResp: String)
}
