/*
 * Holds the debounce base class used by every skin's click handlers, plus the v4 account page's
 * handlers built on it. Each handler is a DebouncedClickListener. Its action reads or changes the
 * fragment's fields, the saved accounts in LoginRecordStore, or the host activity's page.
 */
package cn.elrero.gamesdk.core.impl.login.v4.fragment

import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.elrero.gamesdk.core.entity.AccountInfo
import cn.elrero.gamesdk.core.impl.login.BaseLoginActivity
import cn.elrero.gamesdk.core.utils.LoginRecordStore
import cn.elrero.gamesdk.core.widget.EventEditText

/**
 * Runs action on click, ignoring clicks within interval ms of the last one that ran.
 */
open class DebouncedClickListener(
    private val view: View,
    private val interval: Long,
    private val action: () -> Unit
) : View.OnClickListener {
    /**
     * Holds the time of the last run, not the last click, so ignored clicks do not extend the
     * wait.
     */
    private var lastClickTime = 0L

    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        // The test is strictly greater. With interval 1000, a click 1000 ms after a run is ignored
        // and one 1001 ms after it runs. The first click runs because lastClickTime starts at 0.
        if (now - lastClickTime > interval) {
            lastClickTime = now
            action()
        }
    }
}

class ReturnClickListener(view: ImageView, interval: Long, fragment: V4AccountFragment) :
    DebouncedClickListener(view, interval, { fragment.activity?.onBackPressed() })

class RightImageClickListener(view: ImageView, interval: Long, fragment: V4AccountFragment) :
    DebouncedClickListener(view, interval, {
        // Toggles the list. Opening it also sets the arrow to pickUpImageResId; closing is left to
        // collapseAccountList.
        if (fragment.rlAccountList.visibility == View.VISIBLE) {
            fragment.collapseAccountList()
        } else {
            fragment.eetAccount.rightImageView.setBackgroundResource(fragment.pickUpImageResId)
            fragment.rlAccountList.visibility = View.VISIBLE
        }
    })

class PwdToggleClickListener(view: ImageView, interval: Long, fragment: V4AccountFragment, eetPwd: EventEditText) :
    DebouncedClickListener(view, interval, {
        // Kotlin's infix and binds tighter than !=, so this tests the password bit that the
        // field's TYPE_TEXT_VARIATION_PASSWORD sets.
        val hidden = eetPwd.editText.inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD != 0
        eetPwd.rightImageView.setBackgroundResource(if (hidden) fragment.hideImageResId else fragment.showImageResId)
        // For example, a masked field becomes TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_NORMAL and
        // shows its text; a visible field is masked again.
        eetPwd.editText.inputType = InputType.TYPE_CLASS_TEXT or
            if (hidden) InputType.TYPE_TEXT_VARIATION_NORMAL else InputType.TYPE_TEXT_VARIATION_PASSWORD
        // Puts the cursor back at the end of the text after the input type changes.
        eetPwd.editText.setSelection(eetPwd.editText.text.length)
    })

class RegisterClickListener(view: LinearLayout, interval: Long, fragment: V4AccountFragment) :
    DebouncedClickListener(view, interval, {
        (fragment.activity as? BaseLoginActivity)?.switchFragmentByTag(BaseLoginActivity.PAGE_REGISTER)
    })

class ForgetClickListener(view: TextView, interval: Long, fragment: V4AccountFragment) :
    DebouncedClickListener(view, interval, { fragment.showForgetPwdDialog() })

class LoginClickListener(view: Button, interval: Long, fragment: V4AccountFragment) :
    DebouncedClickListener(view, interval, { fragment.doAccountLogin() })

class AccountItemClickListener(view: View, interval: Long, fragment: V4AccountFragment, account: AccountInfo) :
    DebouncedClickListener(view, interval, {
        // Fills both fields from the saved entry, password included.
        fragment.eetAccount.editText.setText(account.account)
        fragment.eetPwd.editText.setText(account.password)
        fragment.collapseAccountList()
    })

/**
 * Deletes the saved account, and empties the fields when they show it.
 */
class DeleteClickListener(view: ImageView, interval: Long, account: AccountInfo, fragment: V4AccountFragment) :
    DebouncedClickListener(view, interval, {
        // Looks up the account by uid, not by its position in the shown list. An account that is
        // not in the store is only removed from the page.
        val index = LoginRecordStore.getAccountList().indexOfFirst { it.uid == account.uid }
        if (index >= 0) LoginRecordStore.deleteAccount(index)
        fragment.sessionList.removeAll { it.uid == account.uid }
        // Clears the fields only when the account field holds this account's name.
        if (fragment.eetAccount.editText.text.toString() == account.account) {
            fragment.eetAccount.editText.setText("")
            fragment.eetPwd.editText.setText("")
        }
        // With no saved account left, the dropdown arrow and the list are hidden.
        if (fragment.sessionList.isEmpty()) {
            fragment.eetAccount.rightImageView.visibility = View.GONE
            fragment.rlAccountList.visibility = View.GONE
        }
        // Rows are rebuilt last, after sessionList has lost the account.
        fragment.buildAccountItems()
    })
