/*
 * Builds a phone-number login screen: the user enters a phone number, requests an SMS code, then
 * logs in with the number and the code. initViews connects the send-code and login buttons to
 * requestSmsCode and doMobileLogin. requestSmsCode checks the number, calls
 * SdkRequest.sendSmsCode, and when the result code is 0 starts a 60-second countdown whose Job is
 * kept in countDownJob. doMobileLogin runs the same phone checks, requires a non-empty code, and
 * hands off to the host activity's viewModel, which finishes the activity when the result code is
 * 0.
 */
package cn.elrero.gamesdk.core.impl.login.v4.fragment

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
import cn.elrero.gamesdk.core.ext.startCountDownTimer
import cn.elrero.gamesdk.core.impl.login.v4.V4LoginActivity
import cn.elrero.gamesdk.core.impl.login.v4.widget.V4VerifyCodeEditText
import cn.elrero.gamesdk.core.network.SdkRequest
import cn.elrero.gamesdk.core.widget.EventEditText
import cn.yyxx.support.ResUtils
import kotlinx.coroutines.Job

class V4MobileFragment : Fragment() {

    private lateinit var rootActivity: V4LoginActivity

    private lateinit var eetPhone: EventEditText
    private lateinit var vcSms: V4VerifyCodeEditText
    /**
     * Holds the running countdown so that a new successful request can cancel it before starting
     * another.
     */
    private var countDownJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // rootActivity is set only when the host is a V4LoginActivity; doMobileLogin later reads
        // its viewModel.
        if (activity is V4LoginActivity) {
            rootActivity = (activity as V4LoginActivity)
        }
        val rootView = inflater.inflate(
            ResUtils.getResId(activity, "qs_v4_login_mobile", "layout"),
            container,
            false
        )
        initViews(rootView)
        return rootView
    }

    private fun initViews(view: View) {
        // 返回
        val ivReturn =
            view.findViewById<ImageView>(ResUtils.getResId(activity, "qs_v4_iv_return", "id"))
        ivReturn.setOnClickListener(DebouncedClickListener(ivReturn, 1000L) {

        })

        // 手机号输入框
        eetPhone = view.findViewById(
            ResUtils.getResId(
                activity,
                "qs_v4_eet_phone",
                "id"
            )
        )
        eetPhone.editText.hint = "请输入您的手机号码"

        // 获取验证码
        vcSms = view.findViewById(
            ResUtils.getResId(
                activity,
                "qs_v4_vc_sms",
                "id"
            )
        )

        val tvSendCode = vcSms.sendButton
        tvSendCode.setOnClickListener(DebouncedClickListener(tvSendCode, 1000L) {
            requestSmsCode()
        })

        // 手机号登录按钮
        val btnLogin =
            view.findViewById<Button>(ResUtils.getResId(activity, "qs_v4_btn_login", "id"))
        btnLogin.setOnClickListener(DebouncedClickListener(btnLogin, 1000L) {
            doMobileLogin()
        })
    }

    private fun requestSmsCode() {
        val phone = eetPhone.editText.text.toString()
        // The length check runs before PhoneUtils, so a 10-digit entry is rejected here with the
        // same toast.
        if (phone.length != 11) {
            ToastUtils2.show(activity, "请输入正确的手机号")
            return
        }
        if (PhoneUtils.isInvalidPhone(phone)) {
            ToastUtils2.show(activity, "请输入正确的手机号")
            return
        }

        SdkRequest.getInstance().sendSmsCode(
            activity,
            phone,
            "1",
            object : IRequestCallback {
                override fun onResponse(resultInfo: ResultInfo) {
                    // The countdown starts only on code 0, but any non-empty msg is shown as a
                    // toast, including on success.
                    if (resultInfo.code == 0) {
                        // 获取验证码成功，倒计时
                        startCountDownJob()
                    }
                    // The host activity is checked again because it may be null or finishing by
                    // the time this callback runs.
                    if (activity != null && !activity!!.isFinishing && !TextUtils.isEmpty(resultInfo.msg)) {
                        ToastUtils2.show(activity, resultInfo.msg)
                    }
                }
            }
        )
    }

    private fun startCountDownJob() {
        // Cancelling the old job first keeps two timers from writing to the same button at once.
        countDownJob?.cancel()
        // Counts down from 60. Each tick shows a label such as "42s" and keeps the button
        // disabled. The finish block restores the label and enables the button again.
        countDownJob = startCountDownTimer(
            60,
            { remainingSeconds ->
                vcSms.sendButton.text = "${remainingSeconds}s"
                vcSms.sendButton.isEnabled = false
            },
            {
                vcSms.sendButton.text = "获取验证码"
                vcSms.sendButton.isEnabled = true
            }
        )
    }

    private fun doMobileLogin() {
        val phone = eetPhone.editText.text.toString()
        val smsCode = vcSms.codeEditText.text.toString()
        if (phone.length != 11) {
            ToastUtils2.show(activity, "请输入正确的手机号")
            return
        }
        if (PhoneUtils.isInvalidPhone(phone)) {
            ToastUtils2.show(activity, "请输入正确的手机号")
            return
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils2.show(activity, "验证码不能为空")
            return
        }

        // The callback's second value is ignored. Any code other than 0 leaves the screen open,
        // with no message from this fragment.
        rootActivity.viewModel.loginByPhone(
            activity,
            phone,
            smsCode,
            "1"
        ) { code, _ ->
            val hostActivity = activity
            if (code == 0 && hostActivity != null && !hostActivity.isFinishing) {
                // 登录成功，关闭界面
                hostActivity.finish()
            }
        }
    }

    /**
     * 清空手机号输入框
     */
    fun clearPhone() {
        // This only clears the text and does not touch the SMS code field or the countdown.
        eetPhone.editText.setText("")
    }
}
