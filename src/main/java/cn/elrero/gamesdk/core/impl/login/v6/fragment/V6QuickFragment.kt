/*
 * Shows the most recent saved login record in a read-only account field, offers the other saved
 * records in a drop-down list, and logs in again with the stored token. onCreateView inflates the
 * layout, and bindViews resolves every drawable and view by resource name before calling
 * refreshAccountList. refreshAccountList reloads sessionList from LoginRecordStore, makes the
 * first record currentAccount and builds the list rows only when there are two or more records.
 * The list's visibility is its open or closed state, and toggleAccountList and collapseAccountList
 * flip it together with the arrow image. doAutoLogin sends currentAccount's token through the host
 * activity's viewModel and closes the host on code 0.
 */
package cn.elrero.gamesdk.core.impl.login.v6.fragment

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
import cn.elrero.gamesdk.core.ext.ToastUtils2
import cn.elrero.gamesdk.core.impl.login.BaseLoginFragment
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginActivity
import cn.elrero.gamesdk.core.utils.LoginRecordStore
import cn.elrero.gamesdk.core.widget.EventEditText
import cn.yyxx.support.ResUtils

class V6QuickFragment : BaseLoginFragment() {

    /**
     * Assigned in onCreateView only when the host is a V6LoginActivity; doAutoLogin reads its
     * viewModel.
     */
    private lateinit var rootActivity: V6LoginActivity
    /**
     * Rebuilt on every refresh; index 0 is the record shown in the account field, and the rest
     * feed the drop-down rows.
     */
    private val sessionList by lazy { ArrayList<AccountInfo>() }
    private lateinit var layoutInflater: LayoutInflater
    /**
     * These drawable ids stay 0 until bindViews resolves them by name.
     */
    private var upImgRes: Int = 0
    private var downImgRes: Int = 0
    private var accountImgRes: Int = 0
    private var mobileImgRes: Int = 0
    private var guestImgRes: Int = 0
    /**
     * The record doAutoLogin uses. It is set to the first stored record and left unchanged when
     * the store has no records.
     */
    internal var currentAccount: AccountInfo? = null

    private lateinit var rlAccountList: RelativeLayout
    private lateinit var svAccountList: ScrollView
    private lateinit var llAccountList: LinearLayout
    internal lateinit var eetAccount: EventEditText

    private fun refreshAccountList() {

        // Clearing first keeps a repeated refresh from duplicating records.
        sessionList.clear()
        sessionList.addAll(LoginRecordStore.getAccountList())

        // With no records the arrow is hidden and the method returns early, so the field keeps
        // whatever text it had.
        if (sessionList.isEmpty()) {
            eetAccount.rightImageView.visibility = View.GONE
            return
        } else {
            val model = sessionList[0]
            currentAccount = model

            // Types 1 and 2 show the user name and type 3 shows the mobile number; any other type
            // leaves the field text unchanged.
            when (model.loginType) {
                1, 2 -> {
                    eetAccount.editText.setText(model.userName)
                }
                3 -> {
                    eetAccount.editText.setText(model.mobile)
                }
            }
        }

        // A list is only useful with a second record. With exactly one record, both the arrow and
        // the list are hidden.
        if (sessionList.size > 1) {
            rebuildAccountList()
            eetAccount.rightImageView.visibility = View.VISIBLE
        } else {
            eetAccount.rightImageView.visibility = View.GONE
            rlAccountList.visibility = View.GONE
        }

    }

    private fun bindViews(view: View) {
        // Resources are looked up by name at runtime, so the layout and drawables must define
        // these exact names.
        upImgRes =
            ResUtils.getResId(activity, "qs_v6_up_img", "drawable")
        downImgRes = ResUtils.getResId(
            activity,
            "qs_v6_down_img",
            "drawable"
        )
        accountImgRes = ResUtils.getResId(
            activity,
            "qs_v6_account_img",
            "drawable"
        )
        mobileImgRes = ResUtils.getResId(
            activity,
            "qs_v6_mobile_img",
            "drawable"
        )
        guestImgRes = ResUtils.getResId(
            activity,
            "qs_v6_guest_img",
            "drawable"
        )

        view.findViewById<ImageView>(ResUtils.getResId(
            activity,
            "qs_v6_iv_close",
            "id"
        )).apply {
            setOnClickListener(CloseClickListener<View>(this,1000L,this@V6QuickFragment))
        }

        view.findViewById<TextView>(ResUtils.getResId(
            activity,
            "qs_v6_tv_other",
            "id"
        )).apply {
            setOnClickListener(OtherClickListener<View>(this,1000L,this@V6QuickFragment))
        }

        eetAccount = view.findViewById<EventEditText>(ResUtils.getResId(
            activity,
            "qs_v6_eet_account",
            "id"
        )).apply {
            rightImageView.apply {
                setOnClickListener(RightImageClickListener<View>(this,1000L,this@V6QuickFragment))
            }
            // The arrow starts pointing down because the list below starts out GONE.
            rightImageView.setBackgroundResource(downImgRes!!)
            //账号不可编辑
            editText.isEnabled = false
        }

        view.findViewById<Button>(ResUtils.getResId(
            activity,
            "qs_v6_btn_login",
            "id"
        )).apply {
            setOnClickListener(LoginClickListener<View>(this,1000L,this@V6QuickFragment))
        }

        rlAccountList = view.findViewById<RelativeLayout>(ResUtils.getResId(
            activity,
            "qs_v6_rl_account_list",
            "id"
        )).apply {
            visibility = View.GONE
        }

        svAccountList = view.findViewById(ResUtils.getResId(
            activity,
            "qs_v6_sv_account_list",
            "id"
        ))

        llAccountList = view.findViewById(ResUtils.getResId(
            activity,
            "qs_v6_ll_account_list",
            "id"
        ))

        // This call must come last, because it touches eetAccount and the three list views, which
        // are lateinit and would throw if read before assignment.
        refreshAccountList()
    }

    /**
     * 更换列表
     */
    internal fun toggleAccountList() {
        // GONE means closed, so opening shows the up image and closing restores the down image.
        if (rlAccountList.visibility == View.GONE) {
            eetAccount.rightImageView.setBackgroundResource(upImgRes!!)
            rlAccountList.visibility = View.VISIBLE
        } else {
            eetAccount.rightImageView.setBackgroundResource(downImgRes!!)
            rlAccountList.visibility = View.GONE
        }
    }

    /**
     * 重新登陆
     */
    internal fun doAutoLogin() {
        if (currentAccount == null) {
            return
        }

        val account = currentAccount

        val username: String = account?.userName.orEmpty()
        val token: String? = account?.token
        val type: Int? = account?.loginType

        // && binds tighter than ||, so this rejects an empty token, or type 1 with an empty user
        // name. For example, type 2 with an empty name but a token still logs in.
        if (TextUtils.isEmpty(token) || type == 1 && TextUtils.isEmpty(
                username
            )
        ) {
            ToastUtils2.show(activity,"登录信息已过期请重新登录")
        } else {
            val viewModel = rootActivity.viewModel
            // On code 0 the success tips are shown for the same login type; any other code does
            // nothing here.
            viewModel.loginByToken(activity, token!!, type!!) { code, loginInfo ->
                if (code == 0) {
                    this@V6QuickFragment.rootActivity.showLoginSuccessTips(loginInfo, type)

                    // The host is closed only on code 0, and only if it is still there and not
                    // already finishing.
                    if (activity != null && !activity!!.isFinishing) {
                        activity!!.finish()
                    }
                }
            }
        }
    }

    private fun collapseAccountListIfShown() {
        // The list is collapsed only when records exist and the list is open, and the arrow is
        // reset to the down image.
        if (sessionList.isEmpty().not() && rlAccountList.visibility == View.VISIBLE) {
            eetAccount.rightImageView.setBackgroundResource(downImgRes!!)
            rlAccountList.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as? V6LoginActivity)?.let {
            rootActivity = it
        }

        // The inflater is kept so rebuildAccountList can inflate row layouts later.
        layoutInflater = inflater

        // attachToRoot is false because the fragment's container attaches the view; bindViews runs
        // on it before it is returned.
        return inflater.inflate(
            ResUtils.getResId(
                activity,
                "qs_v6_login_quick",
                "layout"
            ), container, false
        ).also { bindViews(it) }

    }

    /**
     * 收起账号列表
     */
    fun collapseAccountList() {
        // This public entry point lets callers outside the fragment close the list.
        collapseAccountListIfShown()
    }

    /**
     * 显示账号列表
     */
    private fun rebuildAccountList() {

        // Old rows and dividers are removed so a rebuild does not append to them.
        llAccountList.removeAllViews()

        // The row height follows the account field's layout height when that is a positive pixel
        // value. MATCH_PARENT or WRAP_CONTENT, which are negative, fall back to 100.
        var height = 100

        eetAccount.layoutParams?.also {
            height = if (it.height > 0) it.height else 100
        }

        // Fewer than 5 records show every row: 3 records at 120 give 360. At 5 or more, one row
        // fewer fits: 6 records at 120 give 600, and the rest scroll. The 2-pixel dividers are not
        // counted.
        var scrollHeight = if (sessionList.size > 0) {
            val listSize = if (sessionList.size < 5) sessionList.size else sessionList.size - 1
            listSize * height
        } else {
            0
        }

        var accountInfo: AccountInfo

        for (index in 0 until sessionList.size) {
            accountInfo = sessionList[index]

            //[账号]之间的分割线
            var divider = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2)

            var dividerLine = View(activity)

            dividerLine.layoutParams = divider

            dividerLine.setBackgroundColor(Color.parseColor("#4D505050"))

            // A divider is added only before rows after the first, so it separates rows without
            // leading the list.
            if (llAccountList.childCount > 0) {
                llAccountList.addView(dividerLine)
            }

            //每一个[账号]
            val item = layoutInflater.inflate(
                ResUtils.getResId(
                    activity,
                    "qs_v6_account_list_item",
                    "layout"
                ), null
            )

            val leftImageView: ImageView = item.findViewById(ResUtils.getResId(
                activity,
                "qs_v6_iv_left",
                "id"
            ))
            val textView: TextView = item.findViewById(ResUtils.getResId(
                activity,
                "qs_v6_tv_name",
                "id"
            ))
            textView.gravity = Gravity.CENTER_VERTICAL
            // The padding is in raw pixels, not dp.
            textView.setPadding(15, 0, 0, 0)

            // The icon and text follow the login type, matching the types handled in
            // refreshAccountList; other types leave both blank.
            when (accountInfo.loginType) {
                1 -> {
                    leftImageView.setBackgroundResource(accountImgRes!!)
                    textView.text = accountInfo.userName
                }
                2 -> {
                    leftImageView.setBackgroundResource(guestImgRes!!)
                    textView.text = accountInfo.userName
                }
                3 -> {
                    leftImageView.setBackgroundResource(mobileImgRes!!)
                    textView.text = accountInfo.mobile
                }
            }

            val rightImageView: ImageView = item.findViewById(ResUtils.getResId(
                activity,
                "qs_v6_iv_right",
                "id"
            ))

            // The delete listener is given the row view as well as the fragment.
            rightImageView.setOnClickListener(DeleteClickListener<View>(rightImageView,1000L,this@V6QuickFragment,item))

            // The row listener is given the record this row shows.
            item.setOnClickListener(ItemClickListener<View>(item,1000L,this@V6QuickFragment,accountInfo))

            // Every row is fixed to the same height used for the scroll height.
            var params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

            item.layoutParams = params

            llAccountList.addView(item, llAccountList.childCount)
        }

        // New RelativeLayout params replace the ScrollView's old ones, so the ScrollView's parent
        // must be a RelativeLayout, and any rules in the old params are dropped.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollHeight)
        svAccountList.layoutParams = params

    }

}
