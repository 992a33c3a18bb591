// Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad server:
// requests are kept as they are built, and every load ends in its failure callback (no fill).
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /**
     * Initializes nothing here.
     */
    @JvmStatic
    fun initialize(context: Context) {
    }

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
    }
}

class RequestConfiguration private constructor() {
    class Builder {
        fun build() = RequestConfiguration()
    }
}
