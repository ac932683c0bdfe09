/*
 * Builds the v6 account login page: two fields, a login button and a register link, each behind a
 * 1000 ms debounce. The button checks both fields locally, then hands them to the host
 * V6LoginActivity's viewModel. On code 0 it shows the welcome toast and closes the login screen.
 */
package cn.elrero.gamesdk.core.impl.login.v6.fragment

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import cn.elrero.gamesdk.core.ext.ToastUtils2
import cn.elrero.gamesdk.core.impl.login.BaseLoginActivity
import cn.elrero.gamesdk.core.impl.login.BaseLoginFragment
import cn.elrero.gamesdk.core.impl.login.v4.fragment.DebouncedClickListener
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginActivity
import cn.elrero.gamesdk.core.widget.EventEditText
import cn.yyxx.support.ResUtils

/**
 * v6 账号登录: account and password, with a link to the register page.
 */
class V6AccountFragment : BaseLoginFragment() {
    private lateinit var eetAccount: EventEditText
    private lateinit var eetPwd: EventEditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(ResUtils.getResId(activity, "qs_v6_login_account", "layout"), container, false)
        eetAccount = view.findViewById(ResUtils.getResId(activity, "qs_v6_eet_account", "id"))
        eetAccount.editText.hint = "请输入账号"
        eetPwd = view.findViewById(ResUtils.getResId(activity, "qs_v6_eet_pwd", "id"))
        eetPwd.editText.hint = "请输入密码"
        // Masks the password field.
        eetPwd.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val btnLogin = view.findViewById<Button>(ResUtils.getResId(activity, "qs_v6_btn_login", "id"))
        btnLogin.setOnClickListener(DebouncedClickListener(btnLogin, 1000L) { doAccountLogin() })
        val tvRegister = view.findViewById<TextView>(ResUtils.getResId(activity, "qs_v6_tv_register", "id"))
        // Only a V6LoginActivity host switches to the register page.
        tvRegister.setOnClickListener(DebouncedClickListener(tvRegister, 1000L) {
            (activity as? V6LoginActivity)?.switchFragmentByTag(BaseLoginActivity.PAGE_REGISTER)
        })
        return view
    }

    private fun doAccountLogin() {
        // Returns quietly when detached or hosted by another activity.
        val host = activity as? V6LoginActivity ?: return
        val account = eetAccount.editText.text.toString()
        val pwd = eetPwd.editText.text.toString()
        // If the account or password is empty, it stops with a toast and sends nothing.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            ToastUtils2.showToast(host, "账号或密码不能为空")
            return
        }
        host.viewModel.loginByAccount(host, account, pwd) { code, msg ->
            if (code == 0) {
                // Type 1 marks an account login, so the toast reads 欢迎回来 followed by msg. A
                // non-zero code changes nothing here.
                host.showLoginSuccessTips(msg, 1)
                // Skips finish when the activity is already finishing.
                if (!host.isFinishing) host.finish()
            }
        }
    }
}
