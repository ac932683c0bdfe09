/*
 * Shows the logged-in account's user name and password from SdkLoginInfo in two read-only,
 * labelled fields, with an enter button below them. onCreateView inflates the layout by resource
 * name and bindViews fills the fields and wires the button.
 */
package cn.elrero.gamesdk.core.impl.login.v6.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginActivity
import cn.elrero.gamesdk.core.widget.EventEditText
import cn.yyxx.support.ResUtils

class V6RecordFragment : Fragment() {

    private lateinit var rootActivity: V6LoginActivity
    private lateinit var eetAccount: EventEditText
    private lateinit var eetPwd: EventEditText
    private lateinit var btnEnter: Button

    private fun bindViews(view: View) {
        eetAccount = view.findViewById<EventEditText>(ResUtils.getResId(
            activity,
            "qs_v6_eet_account",
            "id"
        )).apply {
            // The label is written into the text itself, and disabling the field keeps the value
            // from being edited.
            editText.setText("账号：${SdkLoginInfo.getInstance().userName}")
            editText.isEnabled = false
        }

        eetPwd = view.findViewById<EventEditText>(ResUtils.getResId(
            activity,
            "qs_v6_eet_pwd",
            "id"
        )).apply {
            editText.setText("密码：${SdkLoginInfo.getInstance().password}")
            editText.isEnabled = false
        }

        btnEnter = view.findViewById<Button>(ResUtils.getResId(
            activity,
            "qs_v6_btn_enter",
            "id"
        )).apply {
            // The enter listener is given the fragment and the whole root view, not just the
            // button.
            setOnClickListener(EnterClickListener<View>(this,1000L,this@V6RecordFragment,view))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        (activity as? V6LoginActivity)?.let {
            // The activity is kept only when it is a V6LoginActivity; otherwise it stays
            // unassigned.
            rootActivity = it
        }

        return inflater.inflate(
            ResUtils.getResId(
                activity,
                "qs_v6_login_record",
                "layout"
            ), container, false
        ).also { bindViews(it) }
    }
}
