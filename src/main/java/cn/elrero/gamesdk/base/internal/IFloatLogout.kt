/*
 * Contract for registering a float-logout callback against an activity.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity

interface IFloatLogout {
    fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback)
}
