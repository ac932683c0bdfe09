/*
 * Debounced click handlers for the v3 quick and record pages. Each one forwards to the fragment or
 * the host activity once its interval allows.
 */
package cn.elrero.gamesdk.core.impl.login.v3.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.elrero.gamesdk.core.entity.AccountInfo
import cn.elrero.gamesdk.core.impl.login.BaseLoginActivity
import cn.elrero.gamesdk.core.impl.login.v4.fragment.DebouncedClickListener

/**
 * Marks the account as chosen and shows its phone for loginType 3, or its account name otherwise.
 * It then closes the list.
 */
private fun select(fragment: V3QuickFragment, info: AccountInfo) {
    fragment.selectedAccount = info
    fragment.accountEditText.editText.setText(if (info.loginType == 3) info.phone else info.account)
    fragment.collapseAccountList()
}

/**
 * Goes to the register page; does nothing without a BaseLoginActivity host.
 */
class OtherClickListener(view: TextView, interval: Long, fragment: V3QuickFragment) :
    DebouncedClickListener(view, interval, {
        (fragment.activity as? BaseLoginActivity)?.switchFragmentByTag(BaseLoginActivity.PAGE_REGISTER)
    })

class RightImageClickListener(view: ImageView, interval: Long, fragment: V3QuickFragment) :
    DebouncedClickListener(view, interval, { fragment.toggleAccountList() })

class LoginClickListener(view: Button, interval: Long, fragment: V3QuickFragment) :
    DebouncedClickListener(view, interval, { fragment.doAutoLogin() })

/**
 * Removes the row view from its parent.
 */
class IconDeleteClickListener(view: ImageView, interval: Long, fragment: V3QuickFragment, itemView: View) :
    DebouncedClickListener(view, interval, { (itemView.parent as? ViewGroup)?.removeView(itemView) })

class ItemClickListener(view: View, interval: Long, fragment: V3QuickFragment, info: AccountInfo) :
    DebouncedClickListener(view, interval, { select(fragment, info) })

/**
 * The record page's "enter game": the login is already done, so the login screen closes.
 */
class EnterClickListener(view: Button, interval: Long, fragment: V3RecordFragment, root: View) :
    DebouncedClickListener(view, interval, { fragment.activity?.finish() })
