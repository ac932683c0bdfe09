/*
 * Callback contract telling an implementation whether the player granted the agreement.
 */
package cn.elrero.gamesdk.base.internal

interface IAgreement {
    fun onRequestAgreement(isGranted: Boolean)
}
