package cn.elrero.gamesdk.core

/**
 * Result of a core SDK call: code 0 is success.
 */
interface ICallback {
    fun onResult(code: Int, result: String)
}
