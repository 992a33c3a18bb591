package com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers

import android.content.Context

/**
 * Holds the application context that MyApp stores first thing in onCreate, for helpers that have no
 * context of their own.
 */
object ContextHolder {
    /**
     * Null before MyApp.onCreate sets it; SharedPrefsHelper's !! then throws.
     */
    var applicationContext: Context? = null
}
