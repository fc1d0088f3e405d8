/*
 * The flag only ever goes from false to true: userIsAgreed writes true, and nothing here clears
 * it. Once the user has agreed, the dialog check stays false.
 */
package com.telbetra.fartnoises.fart.prankapp.Utils

import android.content.Context

/**
 * Remembers in SharedPreferences whether the user has agreed to the terms.
 */
object PrefsUtil {
    private const val PREFS_NAME = "agreement_prefs"
    private const val KEY_AGREED = "user_agreed"

    fun userIsAgreed(context: Context) {
        // apply writes to disk in the background, but reads right after it already see true.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_AGREED, true).apply()
    }

    /** True until userIsAgreed has been called. */
    fun showUserAgreemetDialog(context: Context): Boolean {
        return !context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_AGREED, false)
    }
}
