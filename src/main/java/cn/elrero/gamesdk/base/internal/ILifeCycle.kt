/*
 * Activity lifecycle hooks an implementation receives, one for each Activity callback.
 * onActivityResult takes nullable request and result codes, so implementations must handle null.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity
import android.content.Intent

interface ILifeCycle {
    fun onStart(activity: Activity)

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)

    fun onStop(activity: Activity)

    fun onRestart(activity: Activity)

    fun onDestroy(activity: Activity)

    fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?)

    fun onNewIntent(activity: Activity, intent: Intent?)
}
