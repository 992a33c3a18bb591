// Stand-in for the Google Mobile Ads SDK (see MobileAds.kt): a loaded native ad and the view that shows it.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.widget.FrameLayout

abstract class NativeAd {
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}

class NativeAdView(context: Context) : FrameLayout(context) {
    fun setNativeAd(nativeAd: NativeAd) {}
}
