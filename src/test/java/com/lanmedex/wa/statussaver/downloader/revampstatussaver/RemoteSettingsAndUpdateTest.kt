package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.widget.Button
import android.widget.TextView
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.Account
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.AdsGift
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.FirebaseAnalyticsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class RemoteSettingsAndUpdateTest {

    @Test
    fun fetchedSettingsLandInAccountAndGift() {
        Account.DEVELOPER_ACCOUNT_NAME = ""
        AdsGift.hasGiftEnabled = true
        AppHost.launchMain()
        assertEquals("Lanmedex", Account.DEVELOPER_ACCOUNT_NAME)
        assertFalse(AdsGift.hasGiftEnabled)
    }

    /** The library's test store, put where MainActivity keeps its update manager, then checked. */
    private fun updateStore(main: MainActivity): FakeAppUpdateManager {
        val store = FakeAppUpdateManager(main).apply { setUpdateAvailable(505, AppUpdateType.FLEXIBLE) }
        MainActivity::class.java.getDeclaredField("appUpdateManager").apply { isAccessible = true }.set(main, store)
        MainActivity::class.java.getDeclaredMethod("checkUpdate").apply { isAccessible = true }.invoke(main)
        AppHost.idle()
        return store
    }

    private fun shownTexts(main: MainActivity): List<TextView> {
        val texts = mutableListOf<TextView>()
        fun walk(view: android.view.View) {
            if (view is TextView) texts += view
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(main.findViewById<android.view.ViewGroup>(R.id.root_layout))
        return texts
    }

    @Test
    fun availableFlexibleUpdateStartsAndInstallsFromTheSnackbar() {
        val main = AppHost.launchMain()
        val store = updateStore(main)
        assertTrue(store.isConfirmationDialogVisible)
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        AppHost.idle()
        val texts = shownTexts(main)
        assertTrue(texts.any { it.text == "Update is ready to install." })
        texts.filterIsInstance<Button>().single { it.text == "INSTALL" }.performClick()
        assertTrue(store.isInstallSplashScreenVisible)
    }

    @Test
    fun aClosedScreenNoLongerTakesTheDownloadedUpdate() {
        val screen = AppHost.startMain()
        val store = updateStore(screen.get())
        store.userAcceptsUpdate()
        store.downloadStarts()
        screen.pause().stop().destroy()
        store.downloadCompletes()
        AppHost.idle()
        assertFalse(shownTexts(screen.get()).any { it.text == "Update is ready to install." })
    }

    @Test
    fun analyticsFailuresNeverStopTheCaller() {
        FirebaseAnalyticsHelper.addDefaultProperties()
        FirebaseAnalyticsHelper.addCustomEvent("homeScreen", null as android.os.Bundle?)
        FirebaseAnalyticsHelper.addCustomEvent("homeScreen", "On Splash")
    }
}
