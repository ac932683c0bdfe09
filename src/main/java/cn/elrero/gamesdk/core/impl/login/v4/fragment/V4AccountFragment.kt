/*
 * Provides the account-and-password login screen, hosted by a V4LoginActivity. onCreateView
 * inflates the layout and calls initView, which binds the views, attaches click listeners that
 * receive this fragment, and runs fillAccounts to load saved records into sessionList and pre-fill
 * the fields. The listeners call back into the internal members (buildAccountItems,
 * doAccountLogin, showForgetPwdDialog, collapseAccountList), so the lateinit views must be bound
 * before any of those run. Login goes through the host's viewModel, and the host is closed when
 * the result code is 0.
 */
package cn.elrero.gamesdk.core.impl.login.v4.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import cn.elrero.gamesdk.core.entity.AccountInfo
import cn.elrero.gamesdk.core.ext.ToastUtils2
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.elrero.gamesdk.core.impl.login.v4.V4LoginActivity
import cn.elrero.gamesdk.core.utils.LoginRecordStore
import cn.elrero.gamesdk.core.widget.EventEditText
import cn.elrero.gamesdk.core.widget.dialog.ForgetPwdDialog
import cn.yyxx.support.ResUtils

class V4AccountFragment : Fragment() {

    /**
     * Assigned in onCreateView only when the host is a V4LoginActivity; doAccountLogin reads it.
     */
    private lateinit var rootActivity: V4LoginActivity
    private lateinit var layoutInflater: LayoutInflater
    internal lateinit var eetAccount: EventEditText
    internal lateinit var eetPwd: EventEditText
    internal lateinit var rlAccountList: RelativeLayout
    private lateinit var llAccountList: LinearLayout
    private lateinit var svAccountList: ScrollView
    private var forgetPwdDialog: ForgetPwdDialog? = null

    /**
     * The show/hide and pick-up ids are internal so the listener classes can swap the right-hand
     * icons.
     */
    internal var showImageResId: Int = 0
    internal var hideImageResId: Int = 0
    internal var pickUpImageResId: Int = 0
    private var pickDownImageResId: Int = 0
    private var expanded = false
    /**
     * Holds the saved type-1 records in stored order; index 0 pre-fills the fields. The listener
     * classes read it as well.
     */
    internal val sessionList by lazy {
        mutableListOf<AccountInfo>()
    }

    /**
     * Public entry point that closes the dropdown; it does nothing when hideAccountList's guards
     * apply.
     */
    fun collapseAccountList() {
        hideAccountList()
    }

    private fun initView(root: View) {
        // Drawable and view ids are looked up by name at runtime rather than through R constants.
        showImageResId = ResUtils.getResId(activity, "qs_v4_show_img", "drawable")
        hideImageResId = ResUtils.getResId(activity, "qs_v4_hide_img", "drawable")
        pickUpImageResId = ResUtils.getResId(activity, "qs_core_pick_up_img", "drawable")
        pickDownImageResId = ResUtils.getResId(activity, "qs_core_pick_down_img", "drawable")
        val ivReturn: ImageView = root.findViewById(ResUtils.getResId(activity, "qs_v4_iv_return", "id"))
        ivReturn.setOnClickListener(ReturnClickListener(ivReturn, 1000L, this))

        eetAccount = root.findViewById(ResUtils.getResId(activity, "qs_v4_eet_account", "id"))
        eetAccount.editText.hint = "请输入账号"
        eetAccount.rightImageView.setBackgroundResource(pickDownImageResId)
        eetAccount.rightImageView.setOnClickListener(RightImageClickListener(eetAccount.rightImageView, 1000L, this))
        eetPwd = root.findViewById(ResUtils.getResId(activity, "qs_v4_eet_pwd", "id"))
        eetPwd.editText.hint = "请输入密码"
        // The password variation masks the text. The right icon therefore starts as the show
        // image, ready for the toggle listener.
        eetPwd.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        eetPwd.rightImageView.setBackgroundResource(showImageResId)
        eetPwd.rightImageView.visibility = View.VISIBLE
        eetPwd.rightImageView.setOnClickListener(PwdToggleClickListener(eetPwd.rightImageView, 1000L, this, eetPwd))

        val llRegister: LinearLayout = root.findViewById(ResUtils.getResId(activity, "qs_v4_ll_register", "id"))
        // Only a registerFlag of exactly 1 shows the register entry; any other value removes it
        // from layout.
        llRegister.visibility = if (LoginManager.getInstance().getConfig().registerFlag == 1) View.VISIBLE else View.GONE
        llRegister.setOnClickListener(RegisterClickListener(llRegister, 1000L, this))
        val tvForget: TextView = root.findViewById(ResUtils.getResId(activity, "qs_v4_tv_forget", "id"))
        tvForget.setOnClickListener(ForgetClickListener(tvForget, 1000L, this))
        val btnLogin: Button = root.findViewById(ResUtils.getResId(activity, "qs_v4_btn_login", "id"))
        btnLogin.setOnClickListener(LoginClickListener(btnLogin, 1000L, this))
        rlAccountList = root.findViewById(ResUtils.getResId(activity, "qs_v4_rl_account_list", "id"))
        svAccountList = root.findViewById(ResUtils.getResId(activity, "qs_v4_sv_account_list", "id"))
        llAccountList = root.findViewById(ResUtils.getResId(activity, "qs_v4_ll_account_list", "id"))
        // The dropdown starts closed. fillAccounts then decides whether the account field offers
        // the arrow at all.
        rlAccountList.visibility = View.GONE
        fillAccounts()
    }

    // Loads the saved account records of type 1 and pre-fills the first one
    private fun fillAccounts() {
        for (account in LoginRecordStore.getRecords()) {
            if (account.type == 1) {
                sessionList.add(account)
            }
        }
        // With no saved account, both the arrow and the list stay hidden and the fields stay
        // empty.
        if (sessionList.isEmpty()) {
            eetAccount.rightImageView.visibility=View.GONE
            rlAccountList.visibility=View.GONE
            return
        }
        val saved = sessionList[0]
        eetAccount.editText.setText(saved.account)
        eetPwd.editText.setText(saved.password)
        // The dropdown is built only for two or more accounts, because one account is already
        // shown in the field.
        if (sessionList.size > 1) {
            buildAccountItems()
            eetAccount.rightImageView.visibility=View.VISIBLE
        } else {
            eetAccount.rightImageView.visibility=View.GONE
            rlAccountList.visibility=View.GONE
        }
    }

    internal fun buildAccountItems() {
        // The list is rebuilt from scratch, so this can be called again after sessionList changes.
        llAccountList.removeAllViews()
        // Each row takes the account field's layout height, so rows line up with the input above.
        val itemHeight = if (eetAccount.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            if (eetAccount.layoutParams.height == 0) 100 else eetAccount.layoutParams.height
        } else eetAccount.layoutParams.height
        // Sets how many rows the scroll area shows. With 2 accounts both show. With 5 accounts
        // only 4 fit, so at an item height of 120 the list is 480 tall and the rest scrolls.
        val count = if (sessionList.size > 0) {
            if (sessionList.size < 3) sessionList.size else sessionList.size - 1
        } else {
            0
        }
        val listHeight = itemHeight * count
        for (account in sessionList) {
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                2
            )
            val view = View(activity)
            view.layoutParams = layoutParams
            view.setBackgroundColor(Color.parseColor("#4D505050"))
            // A 2-pixel divider is added only before rows after the first, so n accounts give n-1
            // dividers. The view is still created on every pass.
            if (llAccountList.childCount > 0) {
                llAccountList.addView(view)
            }

            val item = layoutInflater.inflate(
                ResUtils.getResId(activity, "qs_v4_account_list_item", "layout"),
                null
            )
            // Each row's listeners carry their own AccountInfo, so picking or deleting acts on
            // that record rather than on a list index.
            item.setOnClickListener(AccountItemClickListener(item, 1000L, this, account))
            val tvName = item.findViewById<TextView>(ResUtils.getResId(activity, "qs_v4_tv_name", "id"))
            tvName.gravity = Gravity.CENTER_VERTICAL
            tvName.setPadding(15, 0, 0, 0)
            tvName.text = account.account
            val ivDelete = item.findViewById<ImageView>(ResUtils.getResId(activity, "qs_v4_iv_right", "id"))

            ivDelete.setOnClickListener(DeleteClickListener(ivDelete, 1000L, account, this))
            item.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight
            )
            // Appending at childCount keeps rows in the same order as sessionList, after any
            // divider added for this pass.
            llAccountList.addView(item, llAccountList.childCount)
        }
        // The scroll view's height is replaced with the computed list height; the divider heights
        // are not counted in it.
        svAccountList.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            listHeight
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Kept so buildAccountItems can inflate rows outside this callback.
        layoutInflater = inflater
        if (getActivity() is V4LoginActivity) {
            rootActivity = getActivity() as V4LoginActivity
        }
        val root = inflater.inflate(
            ResUtils.getResId(activity, "qs_v4_login_account", "layout"),
            container, false
        )
        initView(root)
        return root
    }

    internal fun doAccountLogin() {
        val account = eetAccount.editText.text.toString()
        val pwd = eetPwd.editText.text.toString()
        // Both fields must be non-empty; otherwise a toast is shown and no request is made.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            ToastUtils2.showToast(activity, "账号或密码不能为空")
            return
        }
        // The host is closed only when the result code is 0 and it is still there and not already
        // finishing; the answer can come after the player has left the screen.
        rootActivity.viewModel.loginByAccount(activity!!, account, pwd) { code, _ ->
            if (code == 0 && activity != null && !activity!!.isFinishing) {
                activity!!.finish()
            }
        }
    }

    private fun hideAccountList() {
        // Nothing is done when there are no sessions or the list is already closed. This keeps the
        // arrow icon from being reset needlessly.
        if (sessionList.size <= 0) return
        if (rlAccountList.visibility != View.VISIBLE) return
        // Restores the pick-down arrow so the icon matches the closed state.
        eetAccount.rightImageView.setBackgroundResource(pickDownImageResId)
        rlAccountList.visibility = View.GONE
    }

    internal fun showForgetPwdDialog() {
        // Any dialog left open is dismissed first, so at most one forget-password dialog is shown.
        // A new dialog is built each time with the current forgetPwdUrl.
        forgetPwdDialog?.dismiss()
        val url = LoginManager.getInstance().getConfig().forgetPwdUrl
        forgetPwdDialog = ForgetPwdDialog(activity!!, url)
        forgetPwdDialog!!.show()
    }


}
