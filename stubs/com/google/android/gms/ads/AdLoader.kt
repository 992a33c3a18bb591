// Stand-in for the Google Mobile Ads SDK (see MobileAds.kt): a native ad loader; with no ad server no
// native ad is ever loaded.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor() {

    /**
     * Does nothing here.
     */
    fun loadAd(request: AdRequest) {}

    class Builder(context: Context, adUnitId: String) {
        fun forNativeAd(onNativeAdLoaded: NativeAd.OnNativeAdLoadedListener) = this

        fun build() = AdLoader()
    }
}
