/*
 * Sets up app-wide state once per process: it stores the application context in ContextHolder,
 * starts the Mobile Ads SDK, and gives Firebase Remote Config its XML defaults and fetch settings.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.app.Application
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.ContextHolder
import com.google.android.gms.ads.MobileAds
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.applicationContext = applicationContext
        MobileAds.initialize(this)
        val remoteConfig = Firebase.remoteConfig
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            // 10800 seconds is three hours between allowed fetches.
            minimumFetchIntervalInSeconds = 10800
        })
    }
}
