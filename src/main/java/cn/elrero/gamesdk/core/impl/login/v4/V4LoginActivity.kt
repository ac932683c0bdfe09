/*
 * Picks the first page from the server's init data: the phone page when switchLogin is 1, the
 * account page otherwise. It maps the account, phone and register tags to new fragments.
 */
package cn.elrero.gamesdk.core.impl.login.v4

import android.os.Bundle
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.core.impl.login.BaseLoginActivity
import cn.elrero.gamesdk.core.impl.login.RegisterFragment
import cn.elrero.gamesdk.core.impl.login.v4.fragment.V4AccountFragment
import cn.elrero.gamesdk.core.impl.login.v4.fragment.V4MobileFragment

/**
 * SDK v4 登录: the account page, or the phone page when the server's switch_login is 1.
 */
class V4LoginActivity : BaseLoginActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing init data does not equal 1, so the account page opens.
        val phoneFirst = SdkBackgroundInfo.getInstance().initBean?.switchLogin == 1
        switchFragmentByTag(if (phoneFirst) PAGE_MOBILE else PAGE_ACCOUNT)
    }

    /**
     * Quick and record tags are ignored here, and for this skin RegisterFragment's guest login
     * closes the screen.
     */
    override fun switchFragmentByTag(tag: String) {
        when (tag) {
            PAGE_ACCOUNT -> switchFragment(V4AccountFragment(), tag)
            PAGE_MOBILE -> switchFragment(V4MobileFragment(), tag)
            PAGE_REGISTER -> switchFragment(RegisterFragment(), tag)
        }
    }
}
