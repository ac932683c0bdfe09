package cn.elrero.gamesdk.base.msa

import android.app.Activity

/**
 * Reads the device's OAID through the MSA (移动安全联盟) SDK and caches it. This build carries no
 * MSA SDK, so a read reports failure and the OAID stays empty.
 */
class MsaDeviceIdsHandler {
    companion object {
        @JvmField
        var oaid: String? = ""

        @JvmStatic
        fun getOaid(): String? = oaid
    }

    fun getOaid(activity: Activity, callback: (code: Int, msg: String?, ids: MutableMap<*, *>?) -> Unit) {
        activity.runOnUiThread {
            callback(-1, "msa sdk not found", mutableMapOf("oaid" to oaid))
        }
    }
}
