/*
 * Reads and writes the two input-check switches in a private preferences file, each under its own
 * key.
 */
package net.quareria.wanu.data

import android.content.Context

// The checks the wagon input applies; both are on until the user turns them off
object SettingsManager {
    private const val PREFS_NAME = "settings"
    /**
     * These key strings are what is stored on the device; renaming one makes that switch fall back
     * to its default.
     */
    private const val KEY_UIC_CHECK = "uic_check"
    private const val KEY_DUPLICATE_CHECK = "duplicate_check"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isUicCheckEnabled(context: Context) = prefs(context).getBoolean(KEY_UIC_CHECK, true)

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after sees the new value.
     */
    fun setUicCheckEnabled(context: Context, enabled: Boolean) =
        prefs(context).edit().putBoolean(KEY_UIC_CHECK, enabled).apply()

    fun isDuplicateCheckEnabled(context: Context) = prefs(context).getBoolean(KEY_DUPLICATE_CHECK, true)

    fun setDuplicateCheckEnabled(context: Context, enabled: Boolean) =
        prefs(context).edit().putBoolean(KEY_DUPLICATE_CHECK, enabled).apply()
}
