/*
 * Hosts the login pages as fragments in one container and keeps its own stack of page tags for
 * back navigation. Subclasses map a tag to a fragment in switchFragmentByTag and call
 * switchFragment, which updates the tag stack, hides the current fragment and then shows or adds
 * the target. onCreate must run first, because it sets the container id, the presenter and the
 * latest saved account. A touch outside a focused text field hides the soft keyboard, and each
 * resume reapplies immersive mode.
 */
package cn.elrero.gamesdk.core.impl.login

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import cn.elrero.gamesdk.core.entity.AccountInfo
import cn.elrero.gamesdk.core.utils.LoginRecordStore
import cn.yyxx.support.ResUtils
import java.util.LinkedList

/**
 * 登录页基类 管理碎片切换
 */
abstract class BaseLoginActivity : FragmentActivity() {
    companion object {
        const val PAGE_RECORD = "RecordFragment"
        const val PAGE_ACCOUNT = "AccountFragment"
        const val PAGE_CHOOSE = "ChooseFragment"
        const val PAGE_MOBILE = "MobileFragment"
        const val PAGE_QUICK = "QuickFragment"
        const val PAGE_REGISTER = "RegisterFragment"
    }

    lateinit var viewModel: LoginPresenter
    private var loginInfo: AccountInfo? = null
    private lateinit var container: FrameLayout

    // 标志容器id
    private var containerId = 0

    // 回退栈
    private val backStack = LinkedList<String>()

    // 当前fragment
    private var currentTag = ""

    protected fun getBackStack(): LinkedList<String> {
        return backStack
    }

    abstract fun switchFragmentByTag(tag: String)

    /**
     * 切换fragment 实现回退栈
     *
     * @param fragment 切换到fragment
     * @param tag      fragment标志
     */
    protected fun switchFragment(fragment: Fragment, tag: String) {
        // Returning to a tag already on the stack drops only the top entry: with [A, B], switching
        // to A leaves [A], but with [A, B, C] it leaves [A, B]. A tag not yet on the stack is
        // pushed.
        if (backStack.contains(tag)) {
            // 回退栈存在
            if (backStack.size > 1) {
                // 回退栈内fragment 大于1
                if (backStack.last != tag) {
                    // 不是当前fragment
                    backStack.removeLast()
                }
            }
        } else {
            // 回退栈不存在
            backStack.add(tag)
        }

        val ft = supportFragmentManager.beginTransaction()
        // 设置fragment进出场动画
        ft.setCustomAnimations(
            ResUtils.getResId(this, "qs_core_fragment_push_anim", "anim"),
            ResUtils.getResId(this, "qs_core_fragment_popup_anim", "anim")
        )
        val toHide = supportFragmentManager.findFragmentByTag(currentTag) // 查找要隐藏的fragment
        if (toHide != null && tag != currentTag) {
            // Pause and resume are called directly alongside hide and show, so page code in those
            // callbacks also runs on each switch.
            toHide.onPause()
            ft.hide(toHide)
        }

        // 查找是否存在要切换的tag 即隐藏-显示切换  若不存在 添加
        val existing = supportFragmentManager.findFragmentByTag(tag)
        if (existing == null) {
            ft.add(containerId, fragment, tag)
        } else {
            existing.onResume()
            ft.show(existing)
        }
        currentTag = tag
        // Unlike commit, this does not throw if the activity state has already been saved.
        ft.commitAllowingStateLoss()
    }

    protected fun getLoginInfo(): AccountInfo? {
        return loginInfo
    }

    protected open fun setImmersiveMode() {
        val uiOptions = window.decorView.systemUiVisibility
        var newUiOptions = uiOptions
        // OR-ing in the flag leaves the value unchanged only when the flag is already set, so a
        // window that is already sticky-immersive is left as it is.
        if (uiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY == uiOptions) {
            return
        }
        if (Build.VERSION.SDK_INT >= 14) {
            newUiOptions = newUiOptions or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        if (Build.VERSION.SDK_INT >= 16) {
            newUiOptions = newUiOptions or View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        if (Build.VERSION.SDK_INT >= 18) {
            newUiOptions = newUiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        window.decorView.systemUiVisibility = newUiOptions
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置软键盘模式
        if (LoginManager.instance.config.adjustSoftInput) {
            window.setSoftInputMode(38)
        }
        setContentView(ResUtils.getResId(this@BaseLoginActivity, "qs_core_login", "layout"))

        container = findViewById<FrameLayout>(ResUtils.getResId(this@BaseLoginActivity, "qs_core_login_container", "id"))
        containerId = ResUtils.getResId(this@BaseLoginActivity, "qs_core_login_container", "id")
        viewModel = LoginPresenter(LoginManager.instance.config, LoginManager.instance.implCallback)
        loginInfo = LoginRecordStore.getLatestAccount()
    }

    private fun isOutsideEditText(v: View, event: MotionEvent): Boolean {
        if (v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            // Bounds are compared in window coordinates with strict inequalities, so a touch on
            // the field's edge counts as outside; a focused view that is not an EditText never
            // counts as outside.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (currentFocus != null) {
                val v = currentFocus!!
                if (isOutsideEditText(v, ev)) {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                }
            }
            return super.dispatchTouchEvent(ev)
        }
        // Events other than ACTION_DOWN go to the window first and fall back to onTouchEvent, as
        // the default dispatch does.
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    override fun onResume() {
        super.onResume()
        setImmersiveMode()
    }

    /**
     * Back goes to the previous page; on the first page it closes the login screen.
     */
    override fun onBackPressed() {
        // switchFragmentByTag is expected to pass the new top tag to switchFragment, which finds
        // it already on top and leaves the stack unchanged.
        if (backStack.size > 1) {
            backStack.removeLast()
            switchFragmentByTag(backStack.last)
        } else {
            super.onBackPressed()
        }
    }
}
