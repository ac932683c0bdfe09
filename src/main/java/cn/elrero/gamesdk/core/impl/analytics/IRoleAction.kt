/*
 * Role events a channel can take; the manager forwards them only while the channel is ready.
 */
package cn.elrero.gamesdk.core.impl.analytics

import android.content.Context

import cn.elrero.gamesdk.core.entity.RoleInfo

interface IRoleAction {
    fun onRoleCreate(context: Context, roleInfo: RoleInfo)
    fun onRoleLauncher(context: Context, roleInfo: RoleInfo)
    fun onRoleUpgrade(context: Context, roleInfo: RoleInfo)
}
