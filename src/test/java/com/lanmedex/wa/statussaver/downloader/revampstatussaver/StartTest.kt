package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.SplashActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.TutorialActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.ContextHolder
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.SharedPrefsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class StartTest {

    private fun splashOpens(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.idle(30)
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun firstStartSetsContextAndOpensTutorial() {
        assertSame(AppHost.app, ContextHolder.applicationContext)
        assertEquals(TutorialActivity::class.java.name, splashOpens())
    }

    @Test
    fun storedTreeOpensMain() {
        SharedPrefsHelper.saveString("key_main_uri_media", PhoneStorage.MEDIA_TREE)
        assertEquals(MainActivity::class.java.name, splashOpens())
    }
}
