/*
 * First screen of the v6 login flow, letting the user enter a phone number for a captcha, log in
 * as a guest, or switch to account login. initView wires every control once, and each action first
 * checks the shared privacyChecked flag. A confirmed action hands off to the host V6LoginActivity
 * by fragment tag. Captcha handling reads and writes the activity's phoneNum, captchaValidTime and
 * needRereshCaptchaTime, so it works with the phone-entry screen the activity shows next.
 * onCreateView sets rootActivity before initView runs, and initView fills the lateinit views
 * before any click can read them.
 */
package cn.elrero.gamesdk.core.impl.login.v6.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.core.entity.AccountInfo
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.login.BaseLoginFragment
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginActivity
import cn.elrero.gamesdk.core.network.SdkRequest
import cn.elrero.gamesdk.core.utils.LoginRecordStore
import cn.elrero.gamesdk.core.ext.ToastUtils2
import cn.elrero.gamesdk.core.ext.PhoneUtils
import cn.elrero.gamesdk.core.widget.EventEditText
import cn.elrero.gamesdk.core.widget.dialog.PrivacyDialog
import cn.elrero.gamesdk.core.widget.dialog.ScaleLoadingDialog
import cn.elrero.gamesdk.core.widget.dialog.ServiceDialog
import cn.elrero.gamesdk.core.widget.dialog.SingleClickDialog
import cn.yyxx.support.ResUtils

/**
 * 首页
 */
class V6ChooseFragment : BaseLoginFragment() {
    /**
     * Set only when the host is a V6LoginActivity. Every navigation path reads it, so this
     * fragment depends on being hosted by that activity.
     */
    private lateinit var rootActivity: V6LoginActivity

    /**
     * Consent flag that gates guest login, account login and captcha requests. Tapping ivCheck
     * toggles it, and initView forces it true when skipPrivacy is 1.
     */
    private var privacyChecked = false

    /**
     * Kept so a repeated tap can dismiss the earlier privacy dialog before opening a new one.
     */
    private var privacyDialog: PrivacyDialog? = null

    private var serviceDialog: ServiceDialog? = null
    /**
     * Shown only while a captcha request is in flight.
     */
    private var loadingDialog: ScaleLoadingDialog? = null
    /**
     * Does nothing when no loading dialog was ever created. The reference is kept after dismissal.
     */
    private fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Dismisses any earlier dialog first, so only the newest one stays referenced and can be
     * closed by dismissLoading.
     */
    private fun showLoading(context: Context) {
        dismissLoading()
        loadingDialog = ScaleLoadingDialog(context, "正在获取验证码...")
        loadingDialog!!.show()
    }

    /**
     * Assigned near the end of phone setup in initView and read by requestCaptcha for the number.
     */
    private lateinit var eetPhone: EventEditText

    /**
     * Kept as a field so the consent prompts can tick the box through callOnClick.
     */
    private lateinit var ivCheck: ImageView

    /**
     * Last recorded account, used only to prefill the phone field.
     */
    private var userInfo: AccountInfo? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (activity is V6LoginActivity) {
            rootActivity = activity as V6LoginActivity
        }
        // The layout is looked up by resource name at runtime, so every name passed to ResUtils
        // must exist in the app's resources.
        val inflate = inflater.inflate(ResUtils.getResId(activity, "qs_v6_login_choose_type", "layout"), container, false)
        initView(inflate)
        return inflate
    }

    private fun initView(inflate: View) {
        val imgCheckResId = ResUtils.getResId(activity, "qs_v6_check_img", "drawable")
        val imgCheckedResId = ResUtils.getResId(activity, "qs_v6_checked_img", "drawable")

        inflate.findViewById<ImageView>(ResUtils.getResId(activity, "qs_v6_iv_back", "id")).setOnSingleClickListener(1000L) {
            activity?.onBackPressed()
        }

        inflate.findViewById<ImageView>(ResUtils.getResId(activity, "qs_v6_iv_service", "id")).setOnSingleClickListener(1000L) {
            showServiceDialog()
        }

        userInfo = LoginRecordStore.lastAccount

        val eetPhone = inflate.findViewById<EventEditText>(ResUtils.getResId(activity, "qs_v6_eet_phone", "id"))
        eetPhone.editText.hint = "请输入手机号码"
        // The local-number label and its divider are shown only when the config switch is
        // positive. Otherwise they keep the layout's own visibility.
        if (LoginManager.instance.loginConfig.localNumberSwitch > 0) {
            eetPhone.rightTextView.visibility = View.VISIBLE
            eetPhone.rightDivide.visibility = View.VISIBLE
        }
        // Prefills only a non-empty stored phone, so a fresh install starts with just the hint.
        if (!TextUtils.isEmpty(userInfo?.phone)) {
            eetPhone.editText.setText(userInfo?.phone)
        }
        eetPhone.rightTextView.text = "本机号码"
        eetPhone.rightTextView.setTextColor(Color.parseColor("#FD4747"))
        eetPhone.rightTextView.setOnSingleClickListener(1000L) {

        }

        // The local val has the same name as the field, so it is copied here for requestCaptcha to
        // read the same view.
        this.eetPhone = eetPhone

        val btnNext = inflate.findViewById<Button>(ResUtils.getResId(activity, "qs_v6_btn_next", "id"))
        btnNext.setOnSingleClickListener(1000L) {
            requestCaptcha()
        }

        val guestLogin = inflate.findViewById<LinearLayout>(ResUtils.getResId(activity, "qs_v6_ll_guest", "id"))
        guestLogin.setOnSingleClickListener(1000L) {
            doGuestLogin()
        }

        val accountLogin = inflate.findViewById<LinearLayout>(ResUtils.getResId(activity, "qs_v6_ll_account", "id"))
        accountLogin.setOnSingleClickListener(1000L) {
            gotoAccountLogin()
        }
        val llPrivacy = inflate.findViewById<LinearLayout>(ResUtils.getResId(activity, "qs_v6_ll_privacy", "id"))
        // A value of 1 hides the consent row and counts consent as given. Any other value shows
        // the row, starting unchecked.
        if (LoginManager.instance.loginConfig.skipPrivacy == 1) {
            privacyChecked = true
            llPrivacy.visibility = View.GONE
        } else {
            llPrivacy.visibility = View.VISIBLE
        }
        val ivCheck = inflate.findViewById<ImageView>(ResUtils.getResId(activity, "qs_v6_iv_check", "id"))
        this.ivCheck = ivCheck
        ivCheck.setBackgroundResource(imgCheckResId)
        // Flips the flag and swaps the drawable to match, so the icon always shows the current
        // consent state.
        ivCheck.setOnSingleClickListener(1000L) {
            privacyChecked = !privacyChecked
            ivCheck.setBackgroundResource(if (privacyChecked) imgCheckedResId else imgCheckResId)
        }

        inflate.findViewById<TextView>(ResUtils.getResId(activity, "qs_v6_tv_privacy", "id")).also { tvPrivacy ->

            tvPrivacy.text = Html.fromHtml("《<u>用户服务协议及隐私政策</u>》")
            tvPrivacy.setOnSingleClickListener(1000L) {
                showPrivacyDialog()
            }
        }

        val sdkBackgroundInfo = SdkBackgroundInfo.instance
        val initBean = sdkBackgroundInfo.initBean
        // When init data says visitors are off, the guest entry is hidden and the account entry is
        // restyled. A null initBean keeps guest login visible.
        if (initBean != null && initBean.isVisitorOn == 0) {
            guestLogin.visibility = View.GONE
            val tvAccountLogin = accountLogin.findViewById<TextView>(ResUtils.getResId(activity, "qs_v6_tv_account_login", "id"))
            tvAccountLogin.setTextColor(Color.parseColor("#80505050"))
            accountLogin.gravity = Gravity.RIGHT
            accountLogin.background = null
            val whiteImg = accountLogin.findViewById<ImageView>(ResUtils.getResId(activity, "qs_v6_iv_account_white_img", "id"))
            whiteImg.visibility = View.GONE
        } else {
            guestLogin.visibility = View.VISIBLE
        }

    }

    /**
     * Without consent, the dialog's confirm button ticks the box and closes, but it does not go on
     * to account login, so the user must tap again.
     */
    private fun gotoAccountLogin() {
        if (!privacyChecked) {
            SingleClickDialog(activity, "请先同意《用户服务协议》").also { singleClickDialog ->

                singleClickDialog.tvConfirm.setOnClickListener {
                    ivCheck.callOnClick()
                    singleClickDialog.dismiss()
                }
            }.show()
            return
        }
        rootActivity.switchFragmentByTag("AccountFragment")
    }

    /**
     * Runs the consent check first, then checks the number's length and validity. It then either
     * requests a new captcha or reuses the one already sent.
     */
    private fun requestCaptcha() {
        if (!privacyChecked) {
            SingleClickDialog(activity, "请先同意《用户服务协议》").also { singleClickDialog ->

                singleClickDialog.tvConfirm.setOnClickListener {
                    ivCheck.callOnClick()
                    singleClickDialog.dismiss()
                }
            }.show()
            return
        }
        val username = eetPhone.editText.text.toString()
        // Exactly 11 characters are required before PhoneUtils is asked. A 10-digit entry gets the
        // toast and no request.
        if (username.length != 11) {
            ToastUtils2.showToast(activity, "请输入正确的手机号")
            return
        }

        if (PhoneUtils.isInvalidPhone(username)) {
            ToastUtils2.showToast(activity, "请输入正确的手机号")
            return
        }
        // A new request is made when no captcha time is running or the number differs from the
        // last one. For example, after a send to number A with time remaining, entering A again
        // skips the network, while entering B sends again.
        if (rootActivity.captchaValidTime == 0 || rootActivity.phoneNum != username) {

            showLoading(activity)
            // Tells the activity to restart its captcha countdown. The reuse branch sets it false
            // so the running countdown continues.
            rootActivity.needRereshCaptchaTime = true
            SdkRequest.instance.sendCaptcha(activity, username, "1", object : IRequestCallback {
                override fun onResponse(resultInfo: ResultInfo) {
                    dismissLoading()
                    // Only code 0 stores the number and moves on. Any non-empty message is toasted
                    // whatever the code.
                    if (resultInfo.code == 0) {
                        rootActivity.phoneNum = username
                        rootActivity.switchFragmentByTag("MobileFragment")
                    }
                    // The response can arrive after the fragment is detached or the activity is
                    // closing, so the toast is skipped then.
                    activity?.let { show ->
                        if (!show.isFinishing) {
                            if (!TextUtils.isEmpty(resultInfo.msg)) {
                                ToastUtils2.showToast(show, resultInfo.msg)
                            }
                        }
                    }

                }
            })
        } else {
            // A still-valid captcha was already sent to this number
            rootActivity.phoneNum = username
            rootActivity.needRereshCaptchaTime = false
            rootActivity.switchFragmentByTag("MobileFragment")
        }
    }

    private fun doGuestLogin() {
        if (!privacyChecked) {
            SingleClickDialog(activity, "请先同意《用户服务协议》").also { singleClickDialog ->

                singleClickDialog.tvConfirm.setOnClickListener {
                    ivCheck.callOnClick()
                    singleClickDialog.dismiss()
                }
            }.show()
            return
        }
        // A non-zero code leaves this screen unchanged.
        rootActivity.viewModel.quickLogin(activity) { code, msg ->
            if (code == 0) {
                val sdkLoginInfo = SdkLoginInfo.instance
                // An empty stored password shows the success tip with type 2 and closes the
                // activity. Any other value opens the record screen instead.
                if (sdkLoginInfo.password == "") {
                    rootActivity.showLoginSuccessTips(msg, 2)
                    if (activity != null && !activity!!.isFinishing) {
                        activity!!.finish()
                    }
                } else {
                    rootActivity.switchFragmentByTag("RecordFragment")
                }
            }
        }
    }

    /**
     * Closes the previous instance first, so repeated taps never stack privacy dialogs.
     */
    private fun showPrivacyDialog() {
        privacyDialog?.let {
            it.dismiss()
        }
        val show = activity
        val privacyUrl = LoginManager.instance.loginConfig.privacyUrl
        val privacy = PrivacyDialog(show, privacyUrl)
        privacyDialog = privacy
        privacy.show()
    }

    /**
     * Mirrors showPrivacyDialog for the service agreement.
     */
    private fun showServiceDialog() {
        serviceDialog?.let {

            it.dismiss()
        }
        val show = activity
        val serviceAgreementUrl = LoginManager.instance.loginConfig.serviceAgreementUrl
        val service = ServiceDialog(show, serviceAgreementUrl)
        serviceDialog = service
        service.show()
    }

    /**
     * Runs [action] on click, ignoring clicks that come within [interval] ms of the previous one.
     */
    private inline fun <T : View> T.setOnSingleClickListener(interval: Long, crossinline action: (T) -> Unit) {
        // Each call has its own timestamp captured by the listener, so every view is throttled on
        // its own. Starting at 0 lets the first tap through.
        var lastClickTime = 0L
        setOnClickListener {
            val now = System.currentTimeMillis()
            // With a 1000 ms interval, taps at 5000 and 5800 run only the first, since the gap of
            // 800 is not above 1000. A tap at 6100 runs, since its gap is 1100.
            if (now - lastClickTime > interval) {
                lastClickTime = now
                action(this)
            }
        }
    }
}
