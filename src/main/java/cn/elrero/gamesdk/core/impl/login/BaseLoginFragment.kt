package cn.elrero.gamesdk.core.impl.login

import android.support.v4.app.Fragment

/**
 * A page of the login screens.
 */
abstract class BaseLoginFragment : Fragment()
