/*
 * Shows a phone-number login form with a phone field, an SMS-code field with its own send button,
 * a return button and a login button. The send button checks the number, asks SdkRequest for a
 * code, and starts a countdown on a zero result. The login button checks the number and code, then
 * hands them to the host activity's viewModel. A zero result from that call finishes the host
 * activity. countDownJob is shared state: it lets a later countdown cancel the earlier one.
 */
package cn.elrero.gamesdk.core.impl.login.v5.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.core.ext.PhoneUtils
import cn.elrero.gamesdk.core.ext.ToastUtils2
import cn.elrero.gamesdk.core.ext.countDownTimer
import cn.elrero.gamesdk.core.impl.login.v5.V5LoginActivity
import cn.elrero.gamesdk.core.impl.login.v5.widget.V5VerifyCodeEditText
import cn.elrero.gamesdk.core.network.SdkRequest
import cn.elrero.gamesdk.core.widget.EventEditText
import cn.yyxx.support.ResUtils
import kotlinx.coroutines.Job

class V5MobileFragment : Fragment() {
    /**
     * Set in onCreateView only when the host is a V5LoginActivity. Otherwise it stays unset, yet
     * doMobileLogin still reads its viewModel.
     */
    private lateinit var rootActivity: V5LoginActivity

    private lateinit var eetPhone: EventEditText
    private lateinit var vcSms: V5VerifyCodeEditText

    /**
     * The running countdown, kept so a new one can cancel it before starting.
     */
    private var countDownJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (activity is V5LoginActivity) {
            rootActivity = activity as V5LoginActivity
        }
        val view = inflater.inflate(
            ResUtils.getResId(activity, "qs_v5_login_mobile", "layout"),
            container,
            false
        )
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        val ivReturn = view.findViewById<ImageView>(ResUtils.getResId(activity, "qs_v5_iv_return", "id"))
        ivReturn.setOnClickListener(ReturnClickListener(ivReturn, 1000L, {
            activity?.let {
                // Return goes back by popping the host's fragment back stack.
                it.supportFragmentManager.popBackStack()
            }
        }))
        eetPhone = view.findViewById(ResUtils.getResId(activity, "qs_v5_eet_phone", "id"))
        eetPhone.editText.hint = "请输入您的手机号码"
        vcSms = view.findViewById(ResUtils.getResId(activity, "qs_v5_vc_sms", "id"))
        vcSms.getSendButton().setOnClickListener(SmsClickListener(vcSms.getSendButton(), 1000L, {
            requestSmsCode()
        }))
        val btnLogin = view.findViewById<Button>(ResUtils.getResId(activity, "qs_v5_btn_login", "id"))
        btnLogin.setOnClickListener(LoginClickListener(btnLogin, 1000L, {
            doMobileLogin()
        }))
    }

    private fun requestSmsCode() {
        val phone = eetPhone.editText.text.toString()
        // The length check runs before PhoneUtils, so 10 digits stop here. Both checks show the
        // same toast.
        if (phone.length != 11) {
            ToastUtils2.showToast(activity!!, "请输入正确的手机号")
            return
        }
        if (PhoneUtils.isIllegalPhone(phone)) {
            ToastUtils2.showToast(activity!!, "请输入正确的手机号")
            return
        }
        SdkRequest.getInstance().sendSmsCode(activity!!, phone, "1", object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                // Only code 0 starts the countdown. The server message is shown for any code when
                // it is non-empty.
                if (resultInfo.code == 0) {
                    startCountDown()
                }
                // The reply can arrive after the host has closed, so the activity is checked again
                // before showing a toast.
                if (activity != null && !activity!!.isFinishing && !TextUtils.isEmpty(
                        resultInfo.msg
                    )
                ) {
                    ToastUtils2.showToast(activity!!, resultInfo.msg)
                }
            }
        })
    }

    private fun doMobileLogin() {
        val phone = eetPhone.editText.text.toString()
        val smsCode = vcSms.getCodeEditText().text.toString()
        if (phone.length != 11) {
            ToastUtils2.showToast(activity!!, "请输入正确的手机号")
            return
        }
        if (PhoneUtils.isIllegalPhone(phone)) {
            ToastUtils2.showToast(activity!!, "请输入正确的手机号")
            return
        }
        // The code is only checked for being empty; its length and content go to the server
        // unchecked.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils2.showToast(activity!!, "验证码不能为空")
            return
        }

        rootActivity.viewModel.loginByPhone(
            activity!!,
            phone,
            smsCode,
            "1"
        ) { code, _ ->
            if (code == 0) {
                // Only a zero code closes the login activity, if it is still there. Any other code
                // leaves the form open for another try.
                if (activity != null && !activity!!.isFinishing) {
                    activity!!.finish()
                }
            }
        }
    }

    private fun startCountDown() {
        // Cancelling any earlier job first stops two timers from writing the button text at the
        // same time.
        countDownJob?.cancel()
        // On each tick the button shows the passed value with an "s" suffix and stays disabled.
        // The finish block restores the label and enables the button again.
        countDownJob = countDownTimer(60, {
            vcSms.getSendButton().text = "${it}s"
            vcSms.getSendButton().isEnabled = false
        }, {
            vcSms.getSendButton().text = "获取验证码"
            vcSms.getSendButton().isEnabled = true
        })
    }

    fun clearPhone() {
        // Needs onCreateView to have run first, since eetPhone is lateinit.
        eetPhone.editText.setText("")
    }
}
