package cn.elrero.gamesdk.core.impl.login

/**
 * What the server's init data sets for the login screens.
 */
class LoginConfig {
    /** 8 (default) v3, 9 v4, 10 v5, 11 v6. */
    var skin: Int = 8
    var landscape: Boolean = true
    var customerServiceUrl: String = ""
    var userAgreementUrl: String = ""
    var forgetPasswordUrl: String = ""
    var oneKeyLogin: Int = 0
    var accountRegOn: Int = 0
    var hideLoginAgreement: Int = 0
    var embedTaptapLogin: Boolean = false
    var adjustSoftInput: Boolean = false

    // The login pages read the same values under these names.
    val styleType: Int get() = skin
    val registerFlag: Int get() = accountRegOn
    val registerSwitch: Int get() = accountRegOn
    val forgetPwdUrl: String get() = forgetPasswordUrl
    val forgetPwdInfo: String get() = forgetPasswordUrl
    val localNumberSwitch: Int get() = oneKeyLogin
    val skipPrivacy: Int get() = hideLoginAgreement
    val privacyUrl: String get() = userAgreementUrl
    val serviceAgreementUrl: String get() = customerServiceUrl
}
