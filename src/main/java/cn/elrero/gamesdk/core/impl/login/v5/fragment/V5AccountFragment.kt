/*
 * Builds the account-and-password login screen hosted by V5LoginActivity: it inflates a layout
 * looked up by name, wires up the two input boxes, the register, forget-password and login
 * actions, and a drop-down of saved accounts. onCreateView calls initView, which stores views in
 * nullable fields, then initAccountList, then refreshAccountList; later handlers read those fields
 * with !!, so they depend on that order having run. _sessionList is the shared in-memory list of
 * saved accounts: refreshAccountList fills it, DeleteAccountClickListener removes from it and from
 * LoginRecordStore, and populateAccountList rebuilds the drop-down rows from it. Every click
 * handler extends ClickListener, which ignores repeat clicks within one second.
 */
package cn.elrero.gamesdk.core.impl.login.v5.fragment

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.InputType
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import cn.elrero.gamesdk.core.entity.AccountInfo
import cn.elrero.gamesdk.core.ext.ToastUtils2
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.elrero.gamesdk.core.impl.login.v5.V5LoginActivity
import cn.elrero.gamesdk.core.utils.LoginRecordStore
import cn.elrero.gamesdk.core.widget.EventEditText
import cn.elrero.gamesdk.core.widget.dialog.ForgetPwdDialog
import cn.yyxx.support.ResUtils

/**
 * V5 账号密码登录 Fragment
 */
class V5AccountFragment : Fragment() {

    /**
     * Set in onCreateView only when the host activity is a V5LoginActivity; the return, register
     * and login handlers read it with !!.
     */
    private var _rootActivity: V5LoginActivity? = null
    /**
     * Kept from onCreateView so populateAccountList can inflate row layouts later.
     */
    private var _layoutInflater: LayoutInflater? = null

    /** 账号输入框 */
    private var _eetAccount: EventEditText? = null
    /** 密码输入框 */
    private var _eetPwd: EventEditText? = null

    /** 账号弹框区域 */
    private var _rlAccountList: RelativeLayout? = null
    /** 账号弹框内容区域 */
    private var _llAccountList: LinearLayout? = null
    /** 滚动账号弹框内容区域 */
    private var _svAccountList: ScrollView? = null

    /**
     * Held so that opening the forget-password dialog again first dismisses the previous one.
     */
    private var _forgetPwdDialog: ForgetPwdDialog? = null

    /**
     * Drawable IDs resolved by name in initView and zero until then; show/hide swap on the
     * password toggle, and pick up/down mark the account list as open or closed.
     */
    private var showImgRes: Int = 0
    private var hideImgRes: Int = 0
    private var pickUpImgRes: Int = 0
    private var pickDownImgRes: Int = 0

    /** 密码是否处于显示状态 */
    private var isShowPwd: Boolean = false

    /**
     * Created empty on first use; refreshAccountList appends to it without clearing, and index 0
     * is the account prefilled into the inputs.
     */
    private val _sessionList: MutableList<AccountInfo> by lazy { mutableListOf<AccountInfo>() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _layoutInflater = inflater
        if (activity is V5LoginActivity) {
            _rootActivity = activity as V5LoginActivity
        }
        // Layouts, drawables and IDs are all looked up by resource name through ResUtils rather
        // than through generated constants.
        val view = inflater.inflate(
            ResUtils.getResId(
                activity,
                "qs_v5_login_account",
                "layout"
            ), container, false
        )
        // initView runs before the view is returned, so every cached field is set by the time a
        // click can arrive.
        initView(view)
        return view
    }

    /**
     * 初始化view
     */
    private fun initView(view: View) {
        showImgRes = ResUtils.getResId(activity, "qs_v5_show_img", "drawable")
        hideImgRes = ResUtils.getResId(activity, "qs_v5_hide_img", "drawable")
        pickUpImgRes = ResUtils.getResId(activity, "qs_core_pick_up_img", "drawable")
        pickDownImgRes = ResUtils.getResId(activity, "qs_core_pick_down_img", "drawable")

        //返回
        val ivReturn =
            view.findViewById<ImageView>(ResUtils.getResId(activity, "qs_v5_iv_return", "id"))
        // Return defers to the host activity's own back handling.
        ivReturn.setOnClickListener(ReturnClickListener(ivReturn))

        //账号输入框
        val eetAccount = view.findViewById<EventEditText>(
            ResUtils.getResId(activity, "qs_v5_eet_account", "id")
        )
        eetAccount.editText.hint = "请输入账号"
        //设置显示账号的箭头
        eetAccount.rightImageView.setBackgroundResource(pickDownImgRes)
        //设置账号箭头监听
        eetAccount.rightImageView.setOnClickListener(
            AccountArrowClickListener(
                eetAccount.rightImageView
            )
        )
        // Cached so the list, delete and item handlers can refill or clear this box.
        _eetAccount = eetAccount

        //密码输入框
        val eetPwd = view.findViewById<EventEditText>(
            ResUtils.getResId(activity, "qs_v5_eet_pwd", "id")
        )

        eetPwd.editText.hint = "请输入密码"
        // The password starts masked, which matches isShowPwd being false and the showImgRes icon
        // set below.
        eetPwd.editText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        //设置密码 显示/隐藏 图标
        eetPwd.rightImageView.setBackgroundResource(showImgRes)
        // The toggle icon is always visible, unlike the account arrow, whose visibility depends on
        // how many accounts are saved.
        eetPwd.rightImageView.visibility = View.VISIBLE
        eetPwd.rightImageView.setOnClickListener(PasswordToggleClickListener(eetPwd))
        _eetPwd = eetPwd

        //立即注册
        val llRegister =
            view.findViewById<LinearLayout>(ResUtils.getResId(activity, "qs_v5_ll_register", "id"))
        // The register entry is shown only when the config's registerSwitch equals 1; any other
        // value hides it.
        llRegister.visibility =
            if (LoginManager.getInstance().getConfig().registerSwitch == 1) View.VISIBLE else View.GONE
        llRegister.setOnClickListener(RegisterClickListener(llRegister))

        //忘记密码
        val tvForget =
            view.findViewById<TextView>(ResUtils.getResId(activity, "qs_v5_tv_forget", "id"))
        tvForget.setOnClickListener(ForgetPwdClickListener(tvForget))

        //登录
        val btnLogin =
            view.findViewById<Button>(ResUtils.getResId(activity, "qs_v5_btn_login", "id"))
        btnLogin.setOnClickListener(LoginClickListener(btnLogin))

        //初始化账号列表相关的view
        initAccountList(view)

        //刷新账号列表
        refreshAccountList()
    }

    /**
     * 初始化账号列表相关的view
     */
    private fun initAccountList(view: View) {
        val rlAccountList: RelativeLayout =
            view.findViewById(ResUtils.getResId(activity, "qs_v5_rl_account_list", "id"))
        _rlAccountList = rlAccountList

        //设置滚动
        val svAccountList: ScrollView =
            view.findViewById(ResUtils.getResId(activity, "qs_v5_sv_account_list", "id"))
        _svAccountList = svAccountList

        //账号列表父容器
        val llAccountList: LinearLayout =
            view.findViewById(ResUtils.getResId(activity, "qs_v5_ll_account_list", "id"))
        _llAccountList = llAccountList
        // The drop-down starts hidden; only the account arrow or the refresh logic changes that.
        _rlAccountList!!.visibility = View.GONE
    }

    /**
     * 刷新账号列表
     */
    private fun refreshAccountList() {
        //获取登录列表
        val list = LoginRecordStore.getAccountList()
        // Only records with loginType 1 are kept; for stored [A type 1, B type 2, C type 1] the
        // list becomes [A, C] and A is prefilled.
        val sessionList = _sessionList
        list.filter { it.loginType == 1 }.forEach {
            sessionList.add(it)
        }

        //列表为空 隐藏账号框
        if (_sessionList.isEmpty()) {
            //隐藏箭头
            _eetAccount!!.rightImageView.visibility = View.GONE
            //隐藏账号列表
            _rlAccountList!!.visibility = View.GONE
        } else {
            //刷新到输入框
            val account = _sessionList[0]
            //把账号填到输入框
            _eetAccount!!.editText.setText(account.username)
            //把密码填到输入框
            _eetPwd!!.editText.setText(account.password)

            //账号数量超过一个时，才显示账号列表
            if (_sessionList.size > 1) {
                //填充到列表后显示箭头
                populateAccountList()
                // The arrow appears only with two or more accounts; a single account is prefilled
                // but offers no drop-down.
                _eetAccount!!.rightImageView.visibility = View.VISIBLE
            } else {
                _eetAccount!!.rightImageView.visibility = View.GONE
                _rlAccountList!!.visibility = View.GONE // 隐藏账号列表
            }
        }
    }

    /**
     * 点击返回
     */
    private inner class ReturnClickListener(view: View) :
        ClickListener(view, 1000L) {
        override fun click(v: View) {
            _rootActivity!!.onBackPressed()
        }
    }

    /**
     * 点击切换密码
     */
    private inner class PasswordToggleClickListener(val view: EventEditText) :
        ClickListener(view.rightImageView, 1000L) {
        override fun click(v: View) {
            //验证密码
            if (TextUtils.isEmpty(view.editText.text.toString()))
                // With an empty password box the toggle does nothing, so the icon and isShowPwd
                // stay unchanged.
                return

            // The icon shows the action available: showImgRes while the text is masked, hideImgRes
            // while it is visible.
            if (!isShowPwd) {
                //当前是隐藏密码状态，换成显示密码
                view.rightImageView.setBackgroundResource(hideImgRes)
                view.editText.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_NORMAL
                isShowPwd = true
            } else {
                //当前是显示密码状态，换成隐藏密码
                view.rightImageView.setBackgroundResource(showImgRes)
                view.editText.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                isShowPwd = false
            }
            //EditText中字体到最后
            val contentStr = view.editText.text
            // Changing inputType can move the cursor, so the text is set again and the cursor
            // placed after its end; for "abc" the index is 3.
            val index = contentStr.length
            view.editText.text = contentStr
            view.editText.setSelection(index)
        }
    }

    /**
     * 点击账号箭头
     */
    private inner class AccountArrowClickListener(view: View) :
        ClickListener(view, 1000L) {
        override fun click(v: View) {
            // Toggles the drop-down: pickDownImgRes marks it closed and pickUpImgRes marks it
            // open.
            if (_rlAccountList!!.visibility == View.VISIBLE) {
                //当前是显示状态，再点击则隐藏
                _eetAccount!!.rightImageView.setBackgroundResource(pickDownImgRes) //设置状态为 - 符号
                _rlAccountList!!.visibility = View.GONE
            } else {
                //当前是隐藏状态，再点击则显示
                //收起键盘
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Before the list opens, the soft keyboard is closed and both inputs lose focus.
                imm.hideSoftInputFromWindow(_eetAccount!!.editText.windowToken, 0)
                _eetAccount!!.editText.clearFocus()
                _eetPwd!!.editText.clearFocus()
                //修改悬浮窗口的状态为 + 符号
                _eetAccount!!.rightImageView.setBackgroundResource(pickUpImgRes)
                //显示列表
                _rlAccountList!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 点击删除账号按钮
     */
    private inner class DeleteAccountClickListener(view: View, val account: AccountInfo) :
        ClickListener(view, 1000L) {
        override fun click(v: View) {
            //弹出删除提示框
            val dialog = AlertDialog.Builder(activity).create()
            dialog.setMessage("确定是否删除账号" + account.username)
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "取消") { dialog, _ -> dialog!!.dismiss() }

            // Deletes the first stored record whose username matches exactly (compareTo returning
            // 0), then drops the same entry from the in-memory list.
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "删除") { dialog, _ ->
                //删除账号
                val index = LoginRecordStore.getAccountList()
                    .indexOfFirst { it.username.compareTo(account.username) == 0 }
                // If no stored record matches, the store is left alone but the in-memory entry is
                // still removed.
                if (index >= 0) {
                    LoginRecordStore.deleteAccount(index)
                }
                _sessionList.remove(account)

                // Deleting the last account hides both the arrow and the drop-down.
                if (_sessionList.isEmpty()) {
                    _eetAccount!!.rightImageView.visibility = View.GONE
                    _rlAccountList!!.visibility = View.GONE
                }

                //如果输入框里是这个账号，则清除输入框
                if (_eetAccount!!.editText.text.toString().trim() ==
                    account.username.trim()
                ) {
                    //清除输入框
                    _eetAccount!!.editText.setText("")
                    // Both sides are trimmed before comparing, so input "abc " counts as account
                    // "abc" and both boxes are cleared.
                    _eetPwd!!.editText.setText("")

                    //展示下一个账号
                    if (_sessionList.isNotEmpty()) {
                        // After clearing, the first remaining account, if any, is filled in the
                        // way refreshAccountList does on start.
                        val next = _sessionList[0]
                        //把账号填到输入框
                        _eetAccount!!.editText.setText(next.username)
                        //把密码填到输入框
                        _eetPwd!!.editText.setText(next.password)
                    }
                }

                //删除后，刷新列表
                populateAccountList()
                // Rows are rebuilt from the updated list; with an empty list the scroll area's
                // height becomes 0.
                dialog!!.dismiss()
            }

            //弹出删除提示框
            dialog.show()

            // 设置对话框点击外面区域，对话框消失
            dialog.setCanceledOnTouchOutside(true)

            // 指定window
            val window = dialog.window

            // 设置window显示位置
            window!!.setGravity(Gravity.CENTER)

            // 获取window的LayoutParams
            val wlParams = window.attributes

            // 屏幕宽度
            val metrics = DisplayMetrics()
            // The dialog width is set to 70% of the screen width, e.g. 1080 px gives 756 px.
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            // 赋值给dialog
            wlParams.width = (metrics.widthPixels * 0.7f).toInt()
            // 重新设置window的LayoutParams
            window.attributes = wlParams
        }
    }

    /**
     * 点击立即注册
     */
    private inner class RegisterClickListener(view: View) :
        ClickListener(view, 1000L) {
        override fun click(v: View) {
            // Switching to registration is handled by the host activity.
            _rootActivity!!.showRegisterView()
        }
    }

    /**
     * 点击忘记密码
     */
    private inner class ForgetPwdClickListener(view: View) :
        ClickListener(view, 1000L) {
        override fun click(v: View) {
            showForgetPwdDialog()
        }
    }

    /**
     * 点击登录
     */
    private inner class LoginClickListener(view: View) :
        ClickListener(view, 1000L) {
        override fun click(v: View) {
            doAccountLogin()
        }
    }

    /**
     * 登录按钮
     */
    private fun doAccountLogin() {
        // Text is read without trimming, so whitespace-only input passes the emptiness check.
        val account = _eetAccount!!.editText.text.toString()
        val password = _eetPwd!!.editText.text.toString()
        //账号密码是否为空
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils2.showToast(activity, "账号或密码不能为空")
            return
        }

        // The result comes back through a callback; only errCode 0 closes the host activity, and
        // any other code leaves this screen open.
        _rootActivity!!.viewModel.loginByAccount(
            activity, account, password
        ) { errCode, _ ->
            if (errCode == 0) {
                //登陆成功
                val isFinishing = activity?.isFinishing ?: true
                if (!isFinishing) {
                    activity!!.finish()
                }
            }
        }
    }

    /**
     * 点击账号的事件
     */
    private inner class AccountItemClickListener(view: View, val account: AccountInfo) :
        ClickListener(view, 1000L) {
        /**
         * Choosing a row fills both inputs with that account, closes the list and resets the arrow
         * icon to closed.
         */
        override fun click(v: View) {
            //设置箭头图标
            _eetAccount!!.rightImageView.setBackgroundResource(pickDownImgRes)
            _eetAccount!!.editText.setText(account.username)
            _eetPwd!!.editText.setText(account.password)
            _rlAccountList!!.visibility = View.GONE
        }
    }

    /**
     * 进入忘记密码页面
     */
    private fun showForgetPwdDialog() {
        // Only the latest dialog is tracked; an earlier one is dismissed before a new one is
        // created with the configured forget-password info.
        if (_forgetPwdDialog != null) {
            _forgetPwdDialog!!.dismiss()
        }
        val dialog = ForgetPwdDialog(
            activity,
            LoginManager.getInstance().getConfig().forgetPwdInfo
        )
        _forgetPwdDialog = dialog
        dialog.show()
    }

    /**
     * 隐藏账号列表
     */
    fun hideAccountList() {
        // Public so the host can close the list; it acts only when accounts exist and the list is
        // open.
        if (_sessionList.size > 0) { //有足够多的账号
            if (_rlAccountList!!.visibility == View.VISIBLE) {
                _eetAccount!!.rightImageView.setBackgroundResource(pickDownImgRes)
                _rlAccountList!!.visibility = View.GONE
            }
        }
    }

    /**
     * 填充账号列表
     */
    private fun populateAccountList() {
        // Existing rows are removed first, so repeated calls rebuild the list rather than append
        // to it.
        _llAccountList!!.removeAllViews()
        val sessionList = _sessionList
        //账号条目高度
        val itemHeight =
            if (_eetAccount!!.layoutParams.height == LinearLayout.LayoutParams.FILL_PARENT &&
                _eetAccount?.layoutParams?.height == 0
            ) {
                100
            } else {
                // Each row's height copies the account input's layout height.
                _eetAccount!!.layoutParams.height
            }

        //账号列表高度
        var listHeight = 0

        if (sessionList.size > 0) {
            // Fewer than three accounts show every row; three or more show one row fewer and
            // scroll. With itemHeight 120, 2 accounts give 240 and 4 give 360; dividers are not
            // counted.
            listHeight = if (sessionList.size < 3) {
                sessionList.size * itemHeight
            } else {
                (sessionList.size - 1) * itemHeight
            }
        }

        for (index in sessionList.indices) {
            val account = sessionList[index]
            // Dividers are 2 px tall and fill the width.
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                2
            )
            //加一个分割线
            val line = View(activity)
            line.layoutParams = params
            line.setBackgroundColor(Color.parseColor("#4D505050"))

            // A divider is added only when a row already exists, so it sits between rows, never
            // above the first.
            if (_llAccountList!!.childCount > 0) {
                _llAccountList!!.addView(line)
            }

            //加载子条目的布局
            val focusableItem = _layoutInflater!!
                .inflate(
                    ResUtils.getResId(
                        activity,
                        "qs_v5_account_list_item",
                        "layout"
                    ),
                    null
                )
            //item点击事件
            focusableItem.setOnClickListener(
                AccountItemClickListener(
                    focusableItem,
                    account
                )
            )
            // The row is inflated with no parent, so its layout params are set explicitly before
            // it is added.
            var textView = focusableItem.findViewById<TextView>(
                ResUtils.getResId(
                    activity,
                    "qs_v5_tv_name",
                    "id"
                )
            )
            //账号名称TextView，让其垂直居中
            textView.gravity = Gravity.CENTER_VERTICAL
            // Padding values are in pixels, not dp.
            textView.setPadding(15, 0, 0, 0)
            textView.text = account.username

            //账号的删除按钮
            val deleteBtn = focusableItem.findViewById<ImageView>(
                ResUtils.getResId(
                    activity,
                    "qs_v5_iv_right",
                    "id"
                )
            )
            // The row's icon deletes the account, while a tap on the row itself selects it.
            deleteBtn.setOnClickListener(DeleteAccountClickListener(deleteBtn, account))
            var itemParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                itemHeight
            )

            focusableItem.layoutParams = itemParams

            //插入子view
            _llAccountList!!.addView(focusableItem, _llAccountList!!.childCount)
        }

        //重置滚动区域高度
        _svAccountList!!.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            listHeight
        )
    }

    /**
     * 防止重复点击的点击监听
     */
    private abstract inner class ClickListener(private val view: View, private val duration: Long) :
        View.OnClickListener {
        /**
         * Starts at 0, so the first click always passes the interval check.
         */
        private var lastClickTime = 0L

        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            // The gap must be strictly greater than duration; with 1000 ms, clicks at t, t+400 and
            // t+1200 run the first and third only.
            if (now - lastClickTime > duration) {
                lastClickTime = now
                // Passes the view given at construction, not the clicked v; for the password
                // toggle that is the input's right icon.
                click(view)
            }
        }

        protected abstract fun click(v: View)
    }
}
