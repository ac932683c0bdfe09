/*
 * Declares the operations a channel implementation supplies: name and version reporting,
 * initialization, login, logout, payment, an optional exit view, a destroy hook, shortcut creation
 * and scene navigation, with most results reported through an IImplCallback.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import org.json.JSONException
import java.io.IOException

/**
 * channel interface
 */
interface IChannel {
    fun getChannelName(): String
    fun getChannelVersion(): String
    /**
     * initialize is the only member declared to throw the checked IOException or JSONException.
     */
    @Throws(IOException::class, JSONException::class)
    fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback); // sdk initialize
    fun login(activity: Activity, callback: IImplCallback)
    fun logout(activity: Activity, callback: IImplCallback)
    fun openExitView(activity: Activity, callback: IImplCallback) //custom exit
    fun hasExitView(activity: Activity): Boolean // has custom exit view
    fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) //pay
    fun onDestroy(activity: Activity) //destroy hook
    fun addShortcut() // add shortcut
    fun navigateToScene(); //jump scene
}
