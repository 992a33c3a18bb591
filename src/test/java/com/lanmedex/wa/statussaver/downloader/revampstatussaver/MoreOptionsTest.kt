/*
 * Checks the More screen's cards. Store links point to the developer's apps and to this app, and
 * fall back to web pages when no store app is present. The share card opens a chooser, and the
 * feedback card leads into a back stack that returns home. Leaving before a card's delayed action
 * runs must open nothing.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.content.Intent
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class MoreOptionsTest {

    /**
     * Opens More through the bottom bar and clears earlier starts.
     */
    private fun more(): MainActivity {
        val main = AppHost.launchMain()
        main.findViewById<BottomNavigationView>(R.id.statusBottomNav).selectedItemId = R.id.actionMore
        AppHost.idle()
        shadowOf(main).clearNextStartedActivities()
        return main
    }

    /**
     * 40 idle rounds, about 800 ms of looper time, cover the delay before a card starts its
     * activity; the result is null if nothing started.
     */
    private fun tap(main: MainActivity, card: Int): Intent? {
        main.findViewById<View>(card).performClick()
        AppHost.idle(40)
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun storeLinksUseTheStoreNameAndThePackage() {
        val main = more()
        // More apps searches by the store name held in Account, and Rate us opens this package's
        // details page.
        assertEquals("market://search?q=pub:" + Account.DEVELOPER_ACCOUNT_NAME, tap(main, R.id.cardMoreApps)!!.dataString)
        assertEquals("market://details?id=com.lanmedex.wa.statussaver.downloader", tap(main, R.id.cardRateUs)!!.dataString)
    }

    @Test
    fun storeLinksFallBackToTheWebWithoutAStoreApp() {
        val main = more()
        // With activity checking on and only an http browser registered, the market scheme has no
        // handler, so both cards must fall back to the web URLs.
        shadowOf(main.application).checkActivities(true)
        val browser = android.content.ComponentName("browser", "Browser")
        shadowOf(main.packageManager).addActivityIfNotPresent(browser)
        shadowOf(main.packageManager).addIntentFilterForActivity(browser,
            android.content.IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
        assertEquals("http://play.google.com/store/search?q=pub:" + Account.DEVELOPER_ACCOUNT_NAME, tap(main, R.id.cardMoreApps)!!.dataString)
        assertEquals("http://play.google.com/store/apps/details?id=com.lanmedex.wa.statussaver.downloader", tap(main, R.id.cardRateUs)!!.dataString)
    }

    @Test
    fun leavingBeforeTheDelayOpensNothing() {
        val main = more()
        // Both taps and the back press happen with no idle between them, so home is reached before
        // the delay ends and neither card may start anything afterwards.
        main.findViewById<View>(R.id.cardMoreApps).performClick()
        main.findViewById<View>(R.id.cardShare).performClick()
        main.onBackPressedDispatcher.onBackPressed()
        AppHost.idle(40)
        assertEquals(R.id.homeScreen, AppHost.destination(main))
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun shareAppOffersTheShareMessage() {
        val main = more()
        val chooser = tap(main, R.id.cardShare)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is share_message filled with the app name and the package name.
        assertEquals(main.getString(R.string.share_message, main.getString(R.string.app_name), main.packageName),
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun feedbackOpensAndBackReturnsHome() {
        val main = more()
        tap(main, R.id.cardFeedback)
        assertEquals(R.id.feedbackFragment, AppHost.destination(main))
        // Back unwinds one step at a time: from feedback to More, then from More to home, and the
        // bottom bar's checked item follows back to Home.
        main.onBackPressedDispatcher.onBackPressed()
        AppHost.idle()
        assertEquals(R.id.moreOptionsFragment, AppHost.destination(main))
        main.onBackPressedDispatcher.onBackPressed()
        AppHost.idle()
        assertEquals(R.id.homeScreen, AppHost.destination(main))
        assertTrue(main.findViewById<BottomNavigationView>(R.id.statusBottomNav).menu.findItem(R.id.actionHome).isChecked)
    }
}
