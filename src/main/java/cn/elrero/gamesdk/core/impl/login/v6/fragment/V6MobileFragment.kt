/*
 * Shows the phone number held by the V6LoginActivity host, lets the player ask for another SMS
 * code, and logs in with the typed code. The host carries the state shared with other pages:
 * phoneNum, the needRereshCaptchaTime flag and captchaValidTime. A set flag makes showPhone start
 * a 60-second countdown that disables the send button. A successful resend sets the flag again,
 * and a successful login finishes the host.
 */
package cn.elrero.gamesdk.core.impl.login.v6.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.core.ext.ToastUtils2
import cn.elrero.gamesdk.core.ext.startCountDownTimer
import cn.elrero.gamesdk.core.impl.login.BaseLoginFragment
import cn.elrero.gamesdk.core.impl.login.v4.fragment.DebouncedClickListener
import cn.elrero.gamesdk.core.impl.login.v4.widget.V4VerifyCodeEditText
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginActivity
import cn.elrero.gamesdk.core.network.SdkRequest
import cn.yyxx.support.ResUtils
import kotlinx.coroutines.Job

/**
 * v6 验证码登录: the SMS code sent to the phone the choose page took, with a 60 s resend wait.
 */
class V6MobileFragment : BaseLoginFragment() {
    private lateinit var tvPhone: TextView
    private lateinit var vcSms: V4VerifyCodeEditText
    /**
     * The running countdown, kept so that a new countdown can cancel the old one; null until the
     * first one starts.
     */
    private var countDownJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(ResUtils.getResId(activity, "qs_v6_login_mobile", "layout"), container, false)
        tvPhone = view.findViewById(ResUtils.getResId(activity, "qs_v6_tv_phone", "id"))
        vcSms = view.findViewById(ResUtils.getResId(activity, "qs_v6_vc_sms", "id"))
        vcSms.sendButton.setOnClickListener(DebouncedClickListener(vcSms.sendButton, 1000L) { resendCode() })
        val btnLogin = view.findViewById<Button>(ResUtils.getResId(activity, "qs_v6_btn_login", "id"))
        btnLogin.setOnClickListener(DebouncedClickListener(btnLogin, 1000L) { doMobileLogin() })
        // Runs once here so the number and any pending countdown show as soon as the view exists.
        showPhone()
        return view
    }

    override fun onResume() {
        super.onResume()
        // The check keeps showPhone from touching tvPhone and vcSms when no view was created;
        // calling it here picks up a phone number or a set flag that the host changed while this
        // page was hidden.
        if (view != null) showPhone()
    }

    /**
     * Does nothing unless the host is a V6LoginActivity.
     */
    private fun showPhone() {
        val host = activity as? V6LoginActivity ?: return
        tvPhone.text = host.phoneNum
        // Example: after a successful resend the flag is true, so this branch runs once, clears it
        // and starts counting from 60.
        if (host.needRereshCaptchaTime) {
            // Cleared before the timer starts, so a later onResume does not restart the wait.
            host.needRereshCaptchaTime = false
            // Cancelling the old job keeps two timers from writing to the same button.
            countDownJob?.cancel()
            // Each tick puts its value into host.captchaValidTime and shows it on the disabled
            // button, as in "42s"; the finish block sets captchaValidTime to 0, restores the label
            // and enables the button again.
            countDownJob = startCountDownTimer(60, {
                host.captchaValidTime = it
                vcSms.sendButton.text = "${it}s"
                vcSms.sendButton.isEnabled = false
            }, {
                host.captchaValidTime = 0
                vcSms.sendButton.text = "获取验证码"
                vcSms.sendButton.isEnabled = true
            })
        }
    }

    /**
     * Asks for a new code for host.phoneNum with type "1", the same type doMobileLogin sends with
     * the code.
     */
    private fun resendCode() {
        val host = activity as? V6LoginActivity ?: return
        SdkRequest.instance.sendCaptcha(host, host.phoneNum, "1", object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                // Only code 0 restarts the countdown: the flag is set, then showPhone reads it and
                // clears it at once.
                if (resultInfo.code == 0) {
                    host.needRereshCaptchaTime = true
                    showPhone()
                }
                // The server's message is shown whether or not the request succeeded, as long as
                // it is not empty.
                if (!TextUtils.isEmpty(resultInfo.msg)) ToastUtils2.showToast(host, resultInfo.msg)
            }
        })
    }

    private fun doMobileLogin() {
        val host = activity as? V6LoginActivity ?: return
        val code = vcSms.codeEditText.text.toString()
        // An empty code stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(code)) {
            ToastUtils2.showToast(host, "验证码不能为空")
            return
        }
        // A non-zero result changes nothing on this page.
        host.viewModel.loginByPhone(host, host.phoneNum, code, "1") { result, msg ->
            if (result == 0) {
                host.showLoginSuccessTips(msg, 3)
                // The isFinishing check keeps finish from running again when the host is already
                // closing.
                if (!host.isFinishing) host.finish()
            }
        }
    }
}
