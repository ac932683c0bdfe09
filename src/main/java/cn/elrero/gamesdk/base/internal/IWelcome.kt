/*
 * Contract for setting up a welcome activity, with the outcome returned through IImplCallback.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity

interface IWelcome {
    fun initWelcomeActivity(activity: Activity, callback: IImplCallback)
}
