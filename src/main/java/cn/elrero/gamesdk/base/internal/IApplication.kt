/*
 * Hooks an implementation gets at application creation and when the base context is attached.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Application
import android.content.Context

interface IApplication {
    fun initApplication(application: Application)

    fun attachBaseContext(application: Application, context: Context)
}
