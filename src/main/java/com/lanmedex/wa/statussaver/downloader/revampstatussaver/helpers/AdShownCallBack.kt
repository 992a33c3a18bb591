package com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers

/**
 * Called once MainActivity.showInterstitialAd is through, whether an ad was shown or not.
 */
interface AdShownCallBack {
    /**
     * Runs once per showInterstitialAd call, even when no ad is loaded.
     */
    fun proceedAfterAD()
}
