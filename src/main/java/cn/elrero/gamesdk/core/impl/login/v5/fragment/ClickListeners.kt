package cn.elrero.gamesdk.core.impl.login.v5.fragment

import cn.elrero.gamesdk.core.impl.login.v4.fragment.DebouncedClickListener

// The phone page's buttons only run the action they are given.
typealias ReturnClickListener = DebouncedClickListener
typealias SmsClickListener = DebouncedClickListener
typealias LoginClickListener = DebouncedClickListener
