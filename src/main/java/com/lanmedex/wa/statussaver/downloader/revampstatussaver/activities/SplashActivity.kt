/*
 * Shows the splash layout and logs analytics events. After a 300 ms delay it picks the next
 * screen, then finishes itself so Back does not return to it.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.FirebaseAnalyticsHelper
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.SharedPrefsHelper
import java.util.Timer
import java.util.TimerTask

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        FirebaseAnalyticsHelper.addDefaultProperties()
        FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.SPLASH_SCREEN, "On Splash")
        // The task runs once, on the java.util.Timer background thread, 300 ms after it is
        // scheduled.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                val mainUriMedia = SharedPrefsHelper.retrieveString("key_main_uri_media", "")
                // The tutorial opens only above Android 10 (API 30 and up) while the stored
                // key_main_uri_media string is still empty; older versions, or a stored value, go
                // straight to MainActivity.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && mainUriMedia.isEmpty()) {
                    FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.SPLASH_SCREEN, "Navigating to Tutorial")
                    startActivity(Intent(this@SplashActivity, TutorialActivity::class.java))
                } else {
                    FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.SPLASH_SCREEN, "Navigating to Main Activity")
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                }
                finish()
            }
        }, 300)
    }
}
