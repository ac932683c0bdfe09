package cn.elrero.gamesdk.base.utils

/**
 * Codes of the results the SDK pushes to the game's register callback.
 */
object ConstantUtils {
    const val CUSTOM_CONTENT = 2001
    const val BENEFIT_INFORMATION = 2002
}
