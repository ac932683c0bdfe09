/*
 * Declares a share integration: initialize it for an activity, share a ShareInfo with an ICallback
 * result, and receive forwarded activity results.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity
import android.content.Intent
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.entity.ShareInfo

interface IShare {
    fun shareToSdk(activity: Activity, shareInfo: ShareInfo, callback: ICallback)
    fun shareSdkInit(activity: Activity)
    fun onActivityResult(activity: Activity,requestCode: Int,resultCode: Int, data: Intent)
}
