package cn.elrero.gamesdk.core.impl.login.v6

import android.os.Bundle
import cn.elrero.gamesdk.core.ext.ToastUtils2
import cn.elrero.gamesdk.core.impl.login.BaseLoginActivity
import cn.elrero.gamesdk.core.impl.login.RegisterFragment
import cn.elrero.gamesdk.core.impl.login.v6.fragment.V6AccountFragment
import cn.elrero.gamesdk.core.impl.login.v6.fragment.V6ChooseFragment
import cn.elrero.gamesdk.core.impl.login.v6.fragment.V6MobileFragment
import cn.elrero.gamesdk.core.impl.login.v6.fragment.V6QuickFragment
import cn.elrero.gamesdk.core.impl.login.v6.fragment.V6RecordFragment

/**
 * SDK v6 登录: the saved accounts' quick login, else the choose page (phone, guest or account).
 */
class V6LoginActivity : BaseLoginActivity() {
    /** Seconds before another SMS code may be sent; 0 when one may. */
    var captchaValidTime: Int = 0
    /** The phone the last SMS code went to. */
    var phoneNum: String = ""
    /** Set when a new SMS code was sent, so the code page starts its countdown. */
    var needRereshCaptchaTime: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        switchFragmentByTag(if (getLoginInfo() != null) PAGE_QUICK else PAGE_CHOOSE)
    }

    override fun switchFragmentByTag(tag: String) {
        when (tag) {
            PAGE_QUICK -> switchFragment(V6QuickFragment(), tag)
            PAGE_CHOOSE -> switchFragment(V6ChooseFragment(), tag)
            PAGE_ACCOUNT -> switchFragment(V6AccountFragment(), tag)
            PAGE_MOBILE -> switchFragment(V6MobileFragment(), tag)
            PAGE_RECORD -> switchFragment(V6RecordFragment(), tag)
            PAGE_REGISTER -> switchFragment(RegisterFragment(), tag)
        }
    }

    /** type is how the account logged in: 1 account, 2 guest, 3 phone. */
    fun showLoginSuccessTips(msg: String?, type: Int) {
        ToastUtils2.showToastStyle11(this, if (type == 2) "游客 $msg 登录成功" else "欢迎回来，$msg")
    }
}
