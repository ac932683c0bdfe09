/*
 * Contract for checking an event, given a context and a data string.
 */
package cn.elrero.gamesdk.base.internal

import android.content.Context

interface IEventCheck {
    fun onEventCheck(context: Context, data: String)
}
