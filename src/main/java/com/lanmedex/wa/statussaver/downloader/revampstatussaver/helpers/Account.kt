package com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers

/**
 * The store account whose apps More apps searches for; MainActivity sets it from remote config's
 * store_name.
 */
object Account {
    /**
     * Stays empty until MainActivity sets it; store search links append it unchanged.
     */
    var DEVELOPER_ACCOUNT_NAME: String = ""
}
