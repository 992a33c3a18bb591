/*
 * Stores strings and booleans in one private preferences file named status_saver_prefs. The file
 * is looked up again on every call through the context in ContextHolder, so no call works before
 * that context is set.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads and writes the app's own preferences through the context in ContextHolder.
 */
object SharedPrefsHelper {

    /**
     * This is a getter, not a stored value: the !! throws NullPointerException on any call made
     * while ContextHolder has no context.
     */
    private val preferences: SharedPreferences
        get() = ContextHolder.applicationContext!!.getSharedPreferences("status_saver_prefs", Context.MODE_PRIVATE)

    /**
     * apply() writes to disk in the background, but the new value is visible to the next retrieve
     * call at once.
     */
    fun saveString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    /**
     * The elvis covers getString's nullable return, so callers always get a non-null String.
     */
    fun retrieveString(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue

    fun saveBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun retrieveBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)
}
