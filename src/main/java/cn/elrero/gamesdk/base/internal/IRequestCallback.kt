package cn.elrero.gamesdk.base.internal

import cn.elrero.gamesdk.base.entity.ResultInfo

/**
 * Server answer, delivered on the main thread.
 */
interface IRequestCallback {
    fun onResponse(resultInfo: ResultInfo)
}
