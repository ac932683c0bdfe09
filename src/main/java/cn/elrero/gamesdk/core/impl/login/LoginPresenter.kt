/*
 * Runs the login and registration requests behind a loading dialog and turns each response into a
 * saved account record and two callbacks. Every login method follows the same path: show the
 * dialog, send the request through SdkRequest, and hide the dialog. On success it parses the data
 * into the shared SdkLoginInfo, merges it into the stored record for that uid and saves it. The
 * caller's callback gets the user name, and the implCallback given at construction gets the login
 * info as JSON. On failure both get -1 and the server message or a fallback text, which is also
 * shown as a toast.
 */
package cn.elrero.gamesdk.core.impl.login

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.core.entity.AccountInfo
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.ext.ToastUtils2
import cn.elrero.gamesdk.core.network.SdkRequest
import cn.elrero.gamesdk.core.utils.LoginRecordStore
import cn.elrero.gamesdk.core.widget.dialog.ScaleLoadingDialog

class LoginPresenter(
    private val config: LoginConfig,
    private val implCallback: (Int, String) -> Unit
) {
    /**
     * Holds only the latest dialog; showLoading dismisses the previous one before replacing it.
     */
    private var loadingDialog: ScaleLoadingDialog? = null

    /**
     * @Name hideLoading
     * @Description 隐藏加载progressBar
     */
    private fun hideLoading() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * @Des: 显示加载progressBar
     */
    private fun showLoading(activity: Context) {
        hideLoading()
        loadingDialog = ScaleLoadingDialog(activity, "", config.styleType)
        loadingDialog!!.show()
    }

    /**
     * @Name quickLogin
     * @Description 快速登录
     */
    fun quickLogin(activity: Activity, callback: (Int, String?)->Unit) {
        showLoading(activity)
        SdkRequest.instance.quickLogin(activity,  object: IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                hideLoading()
                // Success needs code 0 and a non-empty data string; code 0 with empty data is
                // handled as a failure.
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    SdkLoginInfo.instance.parseData(resultInfo.data)
                    // An existing record for the uid is updated, so fields this flow does not set,
                    // such as a saved password, are kept; otherwise a new record is created.
                    val record = LoginRecordStore.getAccount(SdkLoginInfo.instance.uid) ?: AccountInfo()
                    record.uid = SdkLoginInfo.instance.uid
                    record.uname = SdkLoginInfo.instance.uname
                    record.token = SdkLoginInfo.instance.token
                    // Each flow stores its own login type: 2 here, 1 for account login, 3 for
                    // phone login, and the caller's value for token login.
                    record.loginType = 2
                    LoginRecordStore.saveAccount(record)
                    callback(0, SdkLoginInfo.instance.uname)
                    implCallback(0, SdkLoginInfo.instance.toJson())
                } else {
                    val hint = if (TextUtils.isEmpty(resultInfo.msg)) "登录失败" else resultInfo.msg
                    activity.showToast(hint)
                    callback(-1, hint)
                    implCallback(-1, hint)
                }
            }
        })
    }
    fun Context.showToast(message: String) {
        // Declared as a member extension, so it can only be called inside this presenter; style
        // types 9, 10 and 11 pick a matching toast look, and any other value uses the default
        // toast.
        when (config.styleType) {
            9 -> ToastUtils2.showToastStyle9(this, message)
            10 -> ToastUtils2.showToastStyle10(this, message)
            11 -> ToastUtils2.showToastStyle11(this, message)
            else -> ToastUtils2.showDefaultToast(this, message)
        }
    }
    /**
     * @Name loginByAccount
     * @Description 账号密码登录
     */
    fun loginByAccount(
        activity: Activity,
        uname: String,
        upass: String,
        callback: (Int, String?)->Unit
    ) {
        showLoading(activity)
        SdkRequest.instance.loginByAccount(activity, uname, upass,  object: IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                hideLoading()
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    SdkLoginInfo.instance.parseData(resultInfo.data)
                    val record = LoginRecordStore.getAccount(SdkLoginInfo.instance.uid) ?: AccountInfo()
                    record.uid = SdkLoginInfo.instance.uid
                    // The stored user name and password are the ones the user typed, while the
                    // callback receives the name parsed from the response.
                    record.uname = uname
                    record.upass = upass
                    record.token = SdkLoginInfo.instance.token
                    record.loginType = 1
                    LoginRecordStore.saveAccount(record)
                    callback(0, SdkLoginInfo.instance.uname)
                    implCallback(0, SdkLoginInfo.instance.toJson())
                } else {
                    val hint = if (TextUtils.isEmpty(resultInfo.msg)) "登录失败" else resultInfo.msg
                    activity.showToast(hint)
                    callback(-1, hint)
                    implCallback(-1, hint)
                }
            }
        })
    }

    /**
     * @Name loginByPhone
     * @Description 手机号码登录
     */
    fun loginByPhone(
        activity: Activity,
        phoneNum: String,
        captcha: String,
        type: String,
        callback: (Int, String?)->Unit
    ) {
        showLoading(activity)
        SdkRequest.instance.loginByPhone(activity, phoneNum, captcha, type,  object: IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                hideLoading()
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    SdkLoginInfo.instance.parseData(resultInfo.data)
                    val record = LoginRecordStore.getAccount(SdkLoginInfo.instance.uid) ?: AccountInfo()
                    record.uid = SdkLoginInfo.instance.uid
                    // Only the phone number is stored from the input; the record's user name is
                    // left as it was, or stays unset on a new record.
                    record.phoneNum = phoneNum
                    record.token = SdkLoginInfo.instance.token
                    record.loginType = 3
                    LoginRecordStore.saveAccount(record)
                    callback(0, SdkLoginInfo.instance.uname)
                    implCallback(0, SdkLoginInfo.instance.toJson())
                } else {
                    val hint = if (TextUtils.isEmpty(resultInfo.msg)) "登录失败" else resultInfo.msg
                    activity.showToast(hint)
                    callback(-1, hint)
                    implCallback(-1, hint)
                }
            }
        })
    }

    /**
     * 统一认证登录
     */
    fun loginByToken(
        activity: Activity,
        loginToken: String,
        loginType: Int,
        callback: (Int, String?)->Unit
    ) {
        showLoading(activity)
        // loginType is not sent with the request; it only labels the saved record.
        SdkRequest.instance.loginByToken(activity, loginToken,  object: IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                hideLoading()
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    SdkLoginInfo.instance.parseData(resultInfo.data)
                    val record = LoginRecordStore.getAccount(SdkLoginInfo.instance.uid) ?: AccountInfo()
                    record.uid = SdkLoginInfo.instance.uid
                    record.uname = SdkLoginInfo.instance.uname
                    record.token = SdkLoginInfo.instance.token
                    record.loginType = loginType
                    LoginRecordStore.saveAccount(record)
                    callback(0, SdkLoginInfo.instance.uname)
                    implCallback(0, SdkLoginInfo.instance.toJson())
                } else {
                    val hint = if (TextUtils.isEmpty(resultInfo.msg)) "登录失败" else resultInfo.msg
                    activity.showToast(hint)
                    callback(-1, hint)
                    implCallback(-1, hint)
                }
            }
        })
    }
    /**
     * 注册
     */
    fun register(
        activity: Activity,
        uname: String,
        upass: String,
        callback: (Int, String?)->Unit
    ) {
        showLoading(activity)
        SdkRequest.instance.register(activity, uname, upass,  object: IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                hideLoading()
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    // After a successful registration, an account login runs with the same
                    // credentials; it opens its own loading dialog and reports through the same
                    // callback and implCallback. newUserFlag on the shared login info is set after
                    // that call.
                    loginByAccount(activity, uname, upass, callback)
                    SdkLoginInfo.instance.newUserFlag = 1
                } else {
                    val hint = if (TextUtils.isEmpty(resultInfo.msg)) "注册失败" else resultInfo.msg
                    activity.showToast(hint)
                    callback(-1, hint)
                    // Here implCallback gets the fixed text error, rather than the hint that is
                    // passed to callback.
                    implCallback(-1, "error")
                }
            }
        })
    }
}
