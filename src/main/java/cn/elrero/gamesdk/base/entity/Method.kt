/*
 * String names for SDK operations and activity lifecycle events. They cover setup, agreement and
 * exit dialogs, account and payment calls, sharing, lifecycle forwarding and role reporting. The
 * value, not the constant name, is the text that gets matched.
 */
package cn.elrero.gamesdk.base.entity

object Method {
    const val INITIALIZE = "initialize"
    const val INIT_APPLICATION = "initApplication"
    const val ON_REQUEST_AGREEMENT = "onRequestAgreement"
    const val INSTALL_CONFIG = "installConfig"
    const val REQUEST_PERMISSION = "requestPermission"
    /**
     * Its value matches QSGameSdk.initWelcomeActivity, which WelcomeActivity calls after the
     * agreement step.
     */
    const val INIT_WELCOME_ACTIVITY = "initWelcomeActivity"

    /**
     * Its value matches the callAgreementDialog call made in WelcomeActivity.onCreate.
     */
    const val CALL_AGREEMENT_DIALOG = "callAgreementDialog"
    const val REQUEST_AGREEMENT = "requestAgreement"
    const val HAS_EXIT_VIEW = "hasExitView" // 是否有退出界面
    const val OPEN_EXIT_VIEW = "openExitView" // 打开退出界面
    /**
     * The constant name and its value differ: the value is "shareSdkInit".
     */
    const val INITIALIZE_SHARE_SDK = "shareSdkInit"
    const val LOGIN = "login" // 登录
    const val LOGOUT = "logout"
    const val ON_LOGIN_VERIFY = "onLoginVerify"
    const val GET_CURRENT_OPEN_ID = "getCurrentOpenId"
    const val CREATE_ORDER = "createOrder" // 创建订单
    const val CHARGE = "charge" // 充值
    const val ON_EVENT_CHECK = "onEventCheck"
    const val REGISTER_FLOAT_LOGOUT_CALLBACK = "registerFloatLogoutCallback"
    const val REGISTER_AUTH_EXIT_CALLBACK = "registerAuthExitCallback"
    const val ADD_SHORTCUT = "addShortcut"

    const val NAVIGATE_TO_SCENE = "navigateToScene"
    const val SHARE_TO_SDK = "shareToSdk" // 分享

    // 各个生命周期方法
    const val ATTACH_BASE_CONTEXT = "attachBaseContext"
    /**
     * The lifecycle names below equal the Android callback names of the same methods.
     */
    const val ON_NEW_INTENT = "onNewIntent"
    const val ON_RESUME = "onResume"
    const val ON_RESTART = "onRestart"
    const val ON_START = "onStart"
    const val ON_PAUSE = "onPause"
    const val ON_STOP = "onStop"
    const val ON_DESTROY = "onDestroy"

    const val ON_ACTIVITY_RESULT = "onActivityResult"
    const val ROLE_CREATE = "roleCreate" // 角色创建
    const val ROLE_UPGRADE = "roleUpgrade" // 角色升级
    const val ROLE_LAUNCHER = "roleLauncher" // 角色登录
}
