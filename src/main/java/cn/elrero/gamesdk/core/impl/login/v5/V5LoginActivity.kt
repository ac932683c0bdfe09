/*
 * Chooses the first page like v4: the phone page when the init data's switchLogin is 1, the
 * account page otherwise. It maps the account, phone and register tags to new fragments.
 * showRegisterView lets callers open the register page without knowing its tag.
 */
package cn.elrero.gamesdk.core.impl.login.v5

import android.os.Bundle
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.core.impl.login.BaseLoginActivity
import cn.elrero.gamesdk.core.impl.login.RegisterFragment
import cn.elrero.gamesdk.core.impl.login.v5.fragment.V5AccountFragment
import cn.elrero.gamesdk.core.impl.login.v5.fragment.V5MobileFragment

/**
 * SDK v5 登录: the account page, or the phone page when the server's switch_login is 1.
 */
class V5LoginActivity : BaseLoginActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing init data gives false, so the account page opens.
        val phoneFirst = SdkBackgroundInfo.getInstance().initBean?.switchLogin == 1
        switchFragmentByTag(if (phoneFirst) PAGE_MOBILE else PAGE_ACCOUNT)
    }

    /**
     * Other tags are ignored.
     */
    override fun switchFragmentByTag(tag: String) {
        when (tag) {
            PAGE_ACCOUNT -> switchFragment(V5AccountFragment(), tag)
            PAGE_MOBILE -> switchFragment(V5MobileFragment(), tag)
            PAGE_REGISTER -> switchFragment(RegisterFragment(), tag)
        }
    }

    fun showRegisterView() {
        switchFragmentByTag(PAGE_REGISTER)
    }
}
