/*
 * Debounced click handlers for the v6 quick and record pages. Each one forwards to the fragment or
 * the host activity once its interval allows.
 */
package cn.elrero.gamesdk.core.impl.login.v6.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import cn.elrero.gamesdk.core.entity.AccountInfo
import cn.elrero.gamesdk.core.impl.login.BaseLoginActivity
import cn.elrero.gamesdk.core.impl.login.v4.fragment.DebouncedClickListener

/**
 * Marks the account as chosen and shows its mobile for loginType 3, or its userName otherwise. It
 * then closes the list.
 */
private fun select(fragment: V6QuickFragment, account: AccountInfo) {
    fragment.currentAccount = account
    fragment.eetAccount.editText.setText(if (account.loginType == 3) account.mobile else account.userName)
    fragment.collapseAccountList()
}

/**
 * Acts like the back key and leaves the result to the host.
 */
class CloseClickListener<T>(view: View, interval: Long, fragment: V6QuickFragment) :
    DebouncedClickListener(view, interval, { fragment.activity?.onBackPressed() })

/**
 * Goes to the choose page, where v3 goes straight to register.
 */
class OtherClickListener<T>(view: View, interval: Long, fragment: V6QuickFragment) :
    DebouncedClickListener(view, interval, {
        (fragment.activity as? BaseLoginActivity)?.switchFragmentByTag(BaseLoginActivity.PAGE_CHOOSE)
    })

class RightImageClickListener<T>(view: ImageView, interval: Long, fragment: V6QuickFragment) :
    DebouncedClickListener(view, interval, { fragment.toggleAccountList() })

class LoginClickListener<T>(view: View, interval: Long, fragment: V6QuickFragment) :
    DebouncedClickListener(view, interval, { fragment.doAutoLogin() })

/**
 * Removes the row view from its parent.
 */
class DeleteClickListener<T>(view: ImageView, interval: Long, fragment: V6QuickFragment, item: View) :
    DebouncedClickListener(view, interval, { (item.parent as? ViewGroup)?.removeView(item) })

class ItemClickListener<T>(view: View, interval: Long, fragment: V6QuickFragment, account: AccountInfo) :
    DebouncedClickListener(view, interval, { select(fragment, account) })

/**
 * The record page's "enter game": the login is already done, so the login screen closes.
 */
class EnterClickListener<T>(view: Button, interval: Long, fragment: V6RecordFragment, root: View) :
    DebouncedClickListener(view, interval, { fragment.activity?.finish() })
