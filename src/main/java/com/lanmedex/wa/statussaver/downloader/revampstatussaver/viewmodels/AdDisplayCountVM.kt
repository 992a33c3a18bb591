package com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels

import androidx.lifecycle.ViewModel

class AdDisplayCountVM : ViewModel() {

    // Scroll counts for scroll ad shown
    private var countScrollAdShown = 0
    /**
     * Counted separately so the downloaded list has its own threshold.
     */
    private var countScrollAdShownDownloaded = 0

    // Content counts for ad shown between ad item
    private var countAdOnImage: Int = 1
    /**
     * Starting at 1, the fourth call sees 4 and returns true, then the eighth, twelfth and so on.
     */
    private var countAdOnVideo: Int = 1
    private var countAdOnDownloads: Int = 1

    private val THRESHOLD_SCROLL_AD = 5
    private val THRESHOLD_SCROLL_AD_DOWNLOADED = 6

    // true: when condition to show add value is % of 4
    //otherwise : return the false cz its not % of 4 to generate the add
    fun hasToShowAdOnImage(): Boolean {
        // Every call increments the counter, whether or not an ad is shown.
        return if(countAdOnImage % 4 == 0) {
            countAdOnImage += 1
            true
        } else {
            countAdOnImage += 1
            false
        }
    }

    fun hasToShowAdOnVideo(): Boolean {
        return if(countAdOnVideo % 4 == 0) {
            countAdOnVideo += 1
            true
        } else {
            countAdOnVideo += 1
            false
        }
    }

    fun hasToShowAdOnDownloads(): Boolean {
        return if(countAdOnDownloads % 4 == 0) {
            countAdOnDownloads += 1
            true
        } else {
            countAdOnDownloads += 1
            false
        }
    }

    /**
     * The fifth call on the status list returns true, or the sixth when isDownloaded is set, and
     * that counter resets to 0.
     */
    fun hasToShowScrollAD(isDownloaded: Boolean): Boolean {
        return if (isDownloaded){
            ++countScrollAdShownDownloaded
            if (countScrollAdShownDownloaded >= THRESHOLD_SCROLL_AD_DOWNLOADED) {
                countScrollAdShownDownloaded = 0
                true
            } else false
        } else {
            ++countScrollAdShown
            if (countScrollAdShown >= THRESHOLD_SCROLL_AD) {
                countScrollAdShown = 0
                true
            } else false
        }
    }

    /**
     * Resets only the non-downloaded scroll counter.
     */
    fun resetScrollAD() {
        countScrollAdShown = 0
    }
}
