package com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers

/**
 * Set from remote config's key_has_gift_enabled.
 */
object AdsGift {
    /**
     * False until remote config is read, so gifts are off by default.
     */
    var hasGiftEnabled: Boolean = false
}
