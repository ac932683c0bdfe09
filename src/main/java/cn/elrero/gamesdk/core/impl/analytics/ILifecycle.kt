/*
 * Activity hooks for a channel; the Boolean from onGameActivityCreate replaces the manager's
 * readiness flag.
 */
package cn.elrero.gamesdk.core.impl.analytics

import android.app.Activity

interface ILifecycle {
    fun onDestroy(activity: Activity)
    fun onGameActivityCreate(activity: Activity): Boolean
    fun onPause(activity: Activity)
    fun onResume(activity: Activity)
}
