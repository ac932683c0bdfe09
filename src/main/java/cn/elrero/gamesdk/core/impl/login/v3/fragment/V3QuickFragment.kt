/*
 * Builds the quick-login screen: it fills a read-only account field from the stored login records,
 * offers a drop-down list of those records when there is more than one, and logs in with the
 * chosen record's token. onCreateView keeps the inflater and host activity, then initViews
 * resolves drawables and views by name and ends with updateAccountDisplay, which selects the first
 * stored account and, when needed, calls populateAccountList. Clicks are handed to listener
 * objects together with this fragment, and toggleAccountList, doAutoLogin and selectedAccount are
 * the internal members such outside code can reach. toggleAccountList and
 * collapseAccountListIfShown change the list's visibility and the arrow icon together, so the
 * arrow matches the list state.
 */
package cn.elrero.gamesdk.core.impl.login.v3.fragment

import android.graphics.Color
import android.os.Bundle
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
import cn.elrero.gamesdk.core.ext.show
import cn.elrero.gamesdk.core.impl.login.BaseLoginFragment
import cn.elrero.gamesdk.core.impl.login.v3.V3LoginActivity
import cn.elrero.gamesdk.core.utils.LoginRecordStore
import cn.elrero.gamesdk.core.widget.EventEditText
import cn.yyxx.support.ResUtils

/**
 * SDK v3快速登录页面
 */
class V3QuickFragment : BaseLoginFragment() {
    // 记录账号箭头拉下中图片,resId=qs_core_pick_down_img
    private var pickDownImageRes: Int = 0
    // 记录账号箭头向上中图片,resId=qs_core_pick_up_img
    private var pickUpImageRes: Int = 0

    // 记录账号输入框,resId=qs_v3_eet_account
    internal lateinit var accountEditText: EventEditText

    // 记录账号列表框,resId=qs_v3_rl_account_list
    private lateinit var accountListLayout: RelativeLayout

    // 记录账号列表框中的子元素滚动器,resId=qs_v3_sv_account_list
    private lateinit var accountScrollView: ScrollView

    // 记录账号列表图标,resId=qs_v3_account_img
    private var accountImageRes: Int = 0

    // 记录手机号列表图标,resId=qs_v3_mobile_img
    private var mobileImageRes: Int = 0

    // 记录游客列表图标,resId=qs_v3_guest_img
    private var guestImageRes: Int = 0

    // 记录账号列表的添加子项元素,resId=qs_v3_ll_account_list
    private lateinit var accountListContainer: LinearLayout

    // 记录当前V3主界面
    private lateinit var rootActivity: V3LoginActivity
    
    // 记录布局填充器
    private lateinit var layoutInflater: LayoutInflater

    /**
     * The record a login would use: updateAccountDisplay sets it to the first stored account and
     * doAutoLogin reads it. It stays null when the store has no accounts, and doAutoLogin then
     * does nothing.
     */
    internal var selectedAccount: AccountInfo? = null
    // 记录登录成功账号列表
    private val sessionList: MutableList<AccountInfo> by lazy {
        ArrayList<AccountInfo>()
    }

    /**
     * 用历史登录账号自动填充账号输入框
     */
    private fun updateAccountDisplay() {
        // Refilled from the store each time the view is made. Accounts keep the store's order, and
        // the first one is the default choice.
        sessionList.clear()
        sessionList.addAll(LoginRecordStore.instance.getAccounts())
        // With no history there is nothing to pick, so the drop-down arrow is hidden and
        // selectedAccount is left as it was.
        if (sessionList.isEmpty()) {
            accountEditText.rightImageView.visibility = View.GONE
            return
        }
        // 记录第一个历史账号
        val first = sessionList[0]
        selectedAccount = first
        // Account and guest records (types 1 and 2) show the account name, and phone records (type
        // 3) show the phone number. Any other type leaves the field text unchanged, but the record
        // is still selected.
        when (first.loginType) {
            1, 2 -> accountEditText.editText.setText(first.account)
            3 -> accountEditText.editText.setText(first.phone)
        }

        // The drop-down is built only when there is a choice to make. With exactly one record,
        // both the arrow and the list are hidden.
        if (sessionList.size > 1) {
            populateAccountList() // 填充账号列表项
            accountEditText.rightImageView.visibility = View.VISIBLE
        } else {
            accountEditText.rightImageView.visibility = View.GONE
            accountListLayout.visibility = View.GONE
        }
    }

    /**
     * Resolves resources by name at run time through ResUtils and wires the click listeners. It
     * calls updateAccountDisplay last because that method uses accountEditText, accountListLayout,
     * accountScrollView and accountListContainer, which must all be assigned first or the lateinit
     * access throws.
     */
    private fun initViews(view: View) {
        pickUpImageRes = ResUtils.getResId(activity, "qs_core_pick_up_img", "drawable")
        pickDownImageRes = ResUtils.getResId(activity, "qs_core_pick_down_img", "drawable")
        accountImageRes = ResUtils.getResId(activity, "qs_v3_account_img", "drawable")
        mobileImageRes = ResUtils.getResId(activity, "qs_v3_mobile_img", "drawable")
        guestImageRes = ResUtils.getResId(activity, "qs_v3_guest_img", "drawable")

        val verId = ResUtils.getResId(activity, "qs_v3_tv_ver", "id")
        view.findViewById<TextView>(verId).text = "2.1.9"

        val otherBtnId = ResUtils.getResId(activity, "qs_v3_tv_other", "id")
        val tvOther = view.findViewById<TextView>(otherBtnId)
        tvOther.setOnClickListener(OtherClickListener(tvOther,1000L,this))


        // 初始化账号输入框
        val etAccID = ResUtils.getResId(activity, "qs_v3_eet_account", "id")
        accountEditText = view.findViewById<EventEditText>(etAccID)
        val ivRight = accountEditText.rightImageView
        ivRight.setOnClickListener(RightImageClickListener(ivRight,1000L, this))

        // 设置初始下拉箭头
        accountEditText.rightImageView.setBackgroundResource(pickDownImageRes)
        // 设置输入账号框为不可输入
        accountEditText.editText.isEnabled = false

        val btnLoginId = ResUtils.getResId(activity, "qs_v3_btn_login", "id")
        val btnLogin = view.findViewById<Button>(btnLoginId)
        btnLogin.setOnClickListener(LoginClickListener(btnLogin,1000L, this))

        val accountListRId = ResUtils.getResId(activity, "qs_v3_rl_account_list", "id")
        accountListLayout = view.findViewById<RelativeLayout>(accountListRId)
        // The list starts hidden. toggleAccountList opens it and flips the arrow to the up icon.
        accountListLayout.visibility = View.GONE

        // 初始化账号列表项滚动器
        accountScrollView = view.findViewById(ResUtils.getResId(activity, "qs_v3_sv_account_list", "id"))
        // 初始化账号列表项数据添加元素
        accountListContainer = view.findViewById(ResUtils.getResId(activity, "qs_v3_ll_account_list", "id"))
        // 更新账号输入框中的内容为历史登录成功的账号
        updateAccountDisplay()
    }

    // 展开或收起账号下拉列表
    internal fun toggleAccountList() {
        // Only GONE counts as collapsed, so any other visibility is treated as open and is
        // collapsed on this call.
        if (accountListLayout.visibility == View.GONE) {
            // 展开更新为向上图标
            accountEditText.rightImageView.setBackgroundResource(pickUpImageRes)
            accountListLayout.visibility = View.VISIBLE
        } else {
            // 收起更新为向下图标
            accountEditText.rightImageView.setBackgroundResource(pickDownImageRes)
            accountListLayout.visibility = View.GONE
        }
    }

    /**
     * 一键登录
     * */
    internal fun doAutoLogin() {
        // Guest and phone records need only a token. Account-type records (type 1) also need a
        // non-empty account name. Otherwise the user is told the login info has expired and no
        // request is sent.
        val info = selectedAccount ?: return
        val accountName = info.account
        val token = info.token
        if (TextUtils.isEmpty(token) || (info.loginType == 1 && TextUtils.isEmpty(accountName))) {
            show(activity, "登录信息已过期请重新登录")
            return
        }

        // Logs in with the stored token through the host's view model. This needs the host to be a
        // V3LoginActivity, since only then is rootActivity assigned. A result code of 0 is
        // success: the tips are shown and the host closes. Other codes are not handled here.
        rootActivity.viewModel.loginByToken(activity, token, info.loginType
        ) { code, result ->
            if (code == 0) {
                rootActivity.showLoginSuccessTips(result)
                // This check keeps finish() from being called on an activity that is gone or
                // already finishing.
                if (activity != null && !activity!!.isFinishing) {
                    activity!!.finish()
                }
            }
        }
    }

    /**
     * 收起账号下拉列表框
     */
    private fun collapseAccountListIfShown() {
        // Skipped when there are no stored accounts. Otherwise it closes the list only if it is
        // open and switches back to the down arrow.
        if (sessionList.size > 0) {
            if (accountListLayout.visibility == View.VISIBLE) {
                // 收起更新为向下图标
                accountEditText.rightImageView.setBackgroundResource(pickDownImageRes)
                accountListLayout.visibility = View.GONE
            }
        }
    }

    /**
     * 用于填充历史账号列表,并为子项元素设置点击事件
     */
    private fun populateAccountList() {
        // 避免重复加载，清空账号列表中的所有子项元素
        accountListContainer.removeAllViews()

        // Each row takes the account field's fixed height. When the field has no params, or its
        // height is non-positive such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), 100 px is used
        // instead.
        val height = if (accountEditText.layoutParams != null) {
            if (accountEditText.layoutParams.height > 0) {
                accountEditText.layoutParams.height
            } else {
                100
            }
        } else {
            100
        }

        // 计算历史账号框高度
        val maxHeight = if (sessionList.size > 0) {
            (if (sessionList.size < 5) sessionList.size else sessionList.size - 1) * height
        } else 0

        // Rows follow the store's order. A 2 px divider goes before every row except the first,
        // because childCount is 0 only when the first row is added.
        for (info in sessionList) {
            // 列表项之间的分隔线
            val dividerParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2)
            val divider = View(activity)
            divider.layoutParams = dividerParams
            divider.setBackgroundColor(Color.parseColor("#4D505050"))
            // 第一个位置不添加上边框
            if (accountListContainer.childCount > 0) {
                accountListContainer.addView(divider)
            }

            // 填充R.layout.qs_v3_account_list_item
            val resId = ResUtils.getResId(activity, "qs_v3_account_list_item", "layout")
            // Inflated without a parent, so the row gets no layout params from its XML root. Full
            // width and the computed row height are set explicitly below.
            val itemView = layoutInflater.inflate(resId, null)

            // 获取列表项图标元素并更新类型图标
            val listIvLeft = itemView.findViewById<ImageView>(ResUtils.getResId(activity, "qs_v3_iv_left", "id"))
            // 获取列表项中间文本元素并更新类型显示文本
            val listTvName = itemView.findViewById<TextView>(ResUtils.getResId(activity, "qs_v3_tv_name", "id"))
            listTvName.gravity = Gravity.CENTER_VERTICAL
            // The left padding is in pixels, not dp.
            listTvName.setPadding(15, 0, 0, 0)
            // The icon and label follow the record type. A type other than 1, 2 or 3 keeps the
            // row's inflated icon and text.
            when (info.loginType) {
                // 账号
                1 -> {
                    listIvLeft.setBackgroundResource(accountImageRes)
                    listTvName.setText(info.account)
                }
                // 游客
                2 -> {
                    listIvLeft.setBackgroundResource(guestImageRes)
                    listTvName.setText(info.account)
                }
                // 手机号
                3 -> {
                    listIvLeft.setBackgroundResource(mobileImageRes)
                    listTvName.setText(info.phone)
                }
            }
            val listIvRight = itemView.findViewById<ImageView>(ResUtils.getResId(activity, "qs_v3_iv_right", "id"))
            // The delete icon's listener is given the whole row view, while the row's own listener
            // is given the record it shows.
            listIvRight.setOnClickListener(IconDeleteClickListener(listIvRight,1000L, this, itemView))

            // 设置列表项的点击事件
            itemView.setOnClickListener(ItemClickListener(itemView,1000L, this, info))


            val itemParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            itemView.layoutParams = itemParams
            val index = accountListContainer.childCount
            // Appending at childCount keeps the rows in the same order as sessionList.
            accountListContainer.addView(itemView, index)
        }

        // 更新账号列表所有项范围
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight)
        // The scroll view height is maxHeight. Fewer than 5 records show every row, e.g. 3 records
        // at 100 px give 300 px. With 5 or more records, one row fewer than the count is shown,
        // e.g. 6 records give 500 px and the rest scroll.
        accountScrollView.layoutParams = params
    }

    /**
     * Entry point for closing the drop-down from outside the fragment. It does nothing when there
     * are no records or the list is already closed.
     */
    fun collapseAccountList() {
        collapseAccountListIfShown()
    }

    /**
     * The inflater is stored before initViews runs, because updateAccountDisplay may call
     * populateAccountList, which inflates rows with it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (activity is V3LoginActivity) {
            rootActivity = activity as V3LoginActivity
        }
        layoutInflater = inflater
        val view = inflater.inflate(ResUtils.getResId(activity, "qs_v3_login_quick", "layout"), container, false)
        initViews(view)
        return view
    }

}
