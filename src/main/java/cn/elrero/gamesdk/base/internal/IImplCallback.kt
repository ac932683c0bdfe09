package cn.elrero.gamesdk.base.internal

/**
 * Result of a channel call, handed back to QSGameSdkImpl.
 */
interface IImplCallback {
    fun onResult(code: Int, result: String)
}
