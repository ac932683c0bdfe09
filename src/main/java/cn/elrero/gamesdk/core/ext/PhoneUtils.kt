package cn.elrero.gamesdk.core.ext

/**
 * Mainland mobile numbers: 11 digits starting with 13 to 19.
 */
object PhoneUtils {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    fun isInvalidPhone(phone: String): Boolean = !MOBILE.matches(phone)

    fun isIllegalPhone(phone: String): Boolean = isInvalidPhone(phone)
}
