/*
 * Shows the current login's account and password, read from SdkLoginInfo.accountInfo, in two
 * disabled fields with label prefixes. The enter button's click is handed to EnterClickListener
 * together with this fragment and the root view.
 */
package cn.elrero.gamesdk.core.impl.login.v3.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.login.v3.V3LoginActivity
import cn.elrero.gamesdk.core.widget.EventEditText
import cn.yyxx.support.ResUtils

/**
 * SDK v3账号记录页面
 */
class V3RecordFragment : Fragment() {
    private lateinit var rootActivity: V3LoginActivity
    private lateinit var accountEditText: EventEditText
    private lateinit var passwordEditText: EventEditText
    private lateinit var enterButton: Button

    /**
     * Field text is read once when the view is built, so later changes to SdkLoginInfo.accountInfo
     * show only after the view is recreated. Both fields are disabled, so they only display
     * values.
     */
    private fun initViews(view: View) {
        val etAccID = ResUtils.getResId(activity, "qs_v3_eet_account", "id")
        accountEditText = view.findViewById<EventEditText>(etAccID)
        accountEditText.editText.setText("账号：" + SdkLoginInfo.accountInfo.account)
        accountEditText.editText.isEnabled = false

        val etPwdID = ResUtils.getResId(activity, "qs_v3_eet_pwd", "id")
        passwordEditText = view.findViewById<EventEditText>(etPwdID)
        passwordEditText.editText.setText("密码：" + SdkLoginInfo.accountInfo.password)
        passwordEditText.editText.isEnabled = false

        val btnEnterID = ResUtils.getResId(activity, "qs_v3_btn_enter", "id")
        enterButton = view.findViewById<Button>(btnEnterID)
        enterButton.setOnClickListener(EnterClickListener( enterButton, 1000L,this, view))
    }

    /**
     * rootActivity is assigned only when the host is a V3LoginActivity. Otherwise it stays
     * uninitialized.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (activity is V3LoginActivity) {
            rootActivity = activity as V3LoginActivity
        }

        val resId = ResUtils.getResId(activity, "qs_v3_login_record", "layout")
        val view = inflater.inflate(resId, container, false)
        initViews(view)
        return view
    }

}
