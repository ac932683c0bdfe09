/*
 * Contract for installing a config string against the current activity.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity

interface IConfig {
    fun installConfig(activity: Activity, config: String)
}
