/*
 * Keeps the saved login accounts as a single JSON array string under the key "accounts" in the
 * "qs_login_record" preferences, newest at index 0. Every read parses the whole array again, and
 * every write replaces it. init must run first: until then prefs is null, so reads give an empty
 * list and writes are dropped.
 */
package cn.elrero.gamesdk.core.utils

import android.content.Context
import android.content.SharedPreferences
import cn.elrero.gamesdk.core.entity.AccountInfo
import org.json.JSONArray

/**
 * The saved logins, newest first, kept in SharedPreferences "qs_login_record".
 */
class LoginRecordStore private constructor() {
    companion object {
        @JvmField
        val instance = LoginRecordStore()
        private var prefs: SharedPreferences? = null

        @JvmStatic
        fun init(context: Context) {
            prefs = context.applicationContext.getSharedPreferences("qs_login_record", Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun getAccountList(): List<AccountInfo> {
            val array = JSONArray(prefs?.getString("accounts", "[]") ?: "[]")
            // Each element goes through AccountInfo.parse, and the stored order is kept.
            return (0 until array.length()).map { AccountInfo.parse(array.getJSONObject(it)) }
        }

        private fun store(accounts: List<AccountInfo>) {
            val array = JSONArray()
            accounts.forEach { array.put(it.toJson()) }
            prefs?.edit()?.putString("accounts", array.toString())?.apply()
        }

        @JvmStatic
        fun getRecords(): List<AccountInfo> = getAccountList()

        @JvmStatic
        fun getLatestAccount(): AccountInfo? = getAccountList().firstOrNull()

        val lastAccount: AccountInfo?
            get() = getLatestAccount()

        @JvmStatic
        fun getAccount(uid: String): AccountInfo? = getAccountList().firstOrNull { it.uid == uid }

        /** Saves the account as the newest, in place of its older record. */
        @JvmStatic
        fun saveAccount(account: AccountInfo) {
            // Example: with [B, A, C] stored, saving a new A gives [A, B, C]; the uid decides
            // which records count as the same account.
            store(listOf(account) + getAccountList().filter { it.uid != account.uid })
        }

        @JvmStatic
        fun deleteAccount(index: Int) {
            // An index outside the list removes nothing and stores the same list again.
            store(getAccountList().filterIndexed { i, _ -> i != index })
        }
    }

    fun getAccounts(): List<AccountInfo> = getAccountList()
}
