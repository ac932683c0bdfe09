/*
 * Opens on the quick page when saved login info exists, otherwise on the register page. It maps
 * page tags to new fragment instances.
 */
package cn.elrero.gamesdk.core.impl.login.v3

import android.os.Bundle
import cn.elrero.gamesdk.core.ext.ToastUtils2
import cn.elrero.gamesdk.core.impl.login.BaseLoginActivity
import cn.elrero.gamesdk.core.impl.login.RegisterFragment
import cn.elrero.gamesdk.core.impl.login.v3.fragment.V3QuickFragment
import cn.elrero.gamesdk.core.impl.login.v3.fragment.V3RecordFragment

/**
 * SDK v3 登录: the saved accounts' quick login, else the register page.
 */
class V3LoginActivity : BaseLoginActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        switchFragmentByTag(if (getLoginInfo() != null) PAGE_QUICK else PAGE_REGISTER)
    }

    /**
     * Each call builds a new fragment; tags other than quick, record and register are ignored.
     */
    override fun switchFragmentByTag(tag: String) {
        when (tag) {
            PAGE_QUICK -> switchFragment(V3QuickFragment(), tag)
            PAGE_RECORD -> switchFragment(V3RecordFragment(), tag)
            PAGE_REGISTER -> switchFragment(RegisterFragment(), tag)
        }
    }

    /**
     * A null result shows as the text null in the toast.
     */
    fun showLoginSuccessTips(result: String?) {
        ToastUtils2.showDefaultToast(this, "欢迎回来，$result")
    }
}
