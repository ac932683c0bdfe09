/*
 * Builds the register page and wires its register, guest and back-to-login links through 1000 ms
 * debounced listeners. Each action takes its host as a BaseLoginActivity and runs that activity's
 * viewModel. Depending on the result code and skin, it then either closes the login screen or
 * switches page.
 */
package cn.elrero.gamesdk.core.impl.login

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.ext.ToastUtils2
import cn.elrero.gamesdk.core.impl.login.v3.V3LoginActivity
import cn.elrero.gamesdk.core.impl.login.v4.fragment.DebouncedClickListener
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginActivity
import cn.elrero.gamesdk.core.widget.EventEditText
import cn.yyxx.support.ResUtils

/**
 * 注册页: a new player registers an account, or plays as a guest. A new guest account is shown on
 * the record page where the skin has one.
 */
class RegisterFragment : BaseLoginFragment() {
    private lateinit var eetAccount: EventEditText
    private lateinit var eetPwd: EventEditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(ResUtils.getResId(activity, "qs_core_login_register", "layout"), container, false)
        eetAccount = view.findViewById(ResUtils.getResId(activity, "qs_core_eet_account", "id"))
        eetAccount.editText.hint = "请输入账号"
        eetPwd = view.findViewById(ResUtils.getResId(activity, "qs_core_eet_pwd", "id"))
        eetPwd.editText.hint = "请输入密码"
        // Masks the password field.
        eetPwd.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val btnRegister = view.findViewById<Button>(ResUtils.getResId(activity, "qs_core_btn_register", "id"))
        btnRegister.setOnClickListener(DebouncedClickListener(btnRegister, 1000L) { doRegister() })
        val tvGuest = view.findViewById<TextView>(ResUtils.getResId(activity, "qs_core_tv_guest", "id"))
        tvGuest.setOnClickListener(DebouncedClickListener(tvGuest, 1000L) { doGuestLogin() })
        val tvLogin = view.findViewById<TextView>(ResUtils.getResId(activity, "qs_core_tv_login", "id"))
        // v3 may open on this page when nothing is saved; its login page is the quick page.
        tvLogin.setOnClickListener(DebouncedClickListener(tvLogin, 1000L) {
            // Other hosts go back; with no host attached, nothing happens.
            val host = activity
            if (host is V3LoginActivity) host.switchFragmentByTag(BaseLoginActivity.PAGE_QUICK) else host?.onBackPressed()
        })
        return view
    }

    private fun doRegister() {
        // Does nothing when detached or hosted by another activity type.
        val host = activity as? BaseLoginActivity ?: return
        val account = eetAccount.editText.text.toString()
        val pwd = eetPwd.editText.text.toString()
        // If either field is empty, it stops here with a toast and sends no request.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            ToastUtils2.showToast(host, "账号或密码不能为空")
            return
        }
        // Only code 0 closes the screen, and a host that is already finishing is not finished
        // again. Any other code leaves the page open with its input.
        host.viewModel.register(host, account, pwd) { code, _ ->
            if (code == 0 && !host.isFinishing) host.finish()
        }
    }

    private fun doGuestLogin() {
        val host = activity as? BaseLoginActivity ?: return
        // On success, v3 and v6 show the record page when SdkLoginInfo holds a non-empty password.
        // Other skins, or an empty password, close the screen. A non-zero code changes nothing.
        host.viewModel.quickLogin(host) { code, _ ->
            if (code == 0) {
                if (SdkLoginInfo.instance.password != "" && (host is V3LoginActivity || host is V6LoginActivity)) {
                    host.switchFragmentByTag(BaseLoginActivity.PAGE_RECORD)
                } else if (!host.isFinishing) {
                    host.finish()
                }
            }
        }
    }
}
