/*
 * Requests one native ad per call, using the ad unit id from the native_ad string resource. When
 * an ad arrives, it is wrapped in a fresh NativeAdView and swapped into the given frame at full
 * width and the size's height, then onLoaded runs. If no ad loads, neither the frame nor the
 * callback is touched.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.managers

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.dpToPx
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Loads native ads for the list rows; once one loads it replaces whatever the frame held.
 */
object AdManager {

    /**
     * The height is in dp and is turned into pixels with dpToPx when the view is added.
     */
    enum class NativeAdViewSize(val heightDp: Int) {
        Large(300)
    }

    fun loadNativeAd(size: NativeAdViewSize, frameLayout: FrameLayout, context: Context, onLoaded: () -> Unit) {
        AdLoader.Builder(context, context.getString(R.string.native_ad))
            .forNativeAd { nativeAd ->
                val adView = NativeAdView(context)
                adView.setNativeAd(nativeAd)
                // Clearing first keeps the frame down to this one ad view, even when the same
                // frame is handed to a later load.
                frameLayout.removeAllViews()
                frameLayout.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, context.dpToPx(size.heightDp))
                onLoaded()
            }
            .build()
            .loadAd(AdRequest.Builder().build())
    }
}
