// Stand-in for the Google Mobile Ads SDK (see MobileAds.kt): a banner view that keeps the request it
// was given; with no ad server it stays empty.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var request: AdRequest? = null
        private set

    /**
     * Stores the request, loads nothing.
     */
    fun loadAd(adRequest: AdRequest) {
        request = adRequest
    }

    fun pause() {}

    fun resume() {}

    fun destroy() {}
}
