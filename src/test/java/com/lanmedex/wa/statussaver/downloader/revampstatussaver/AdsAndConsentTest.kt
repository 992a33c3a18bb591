/*
 * Checks how the consent choice travels from the first-visit form into the npa preference, the
 * consent SDK's status and the extras of banner and interstitial requests. It also checks that the
 * interstitial step calls back even when no ad is available. Each test starts MainActivity through
 * AppHost under AppTestRunner.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.AdShownCallBack
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.SharedPrefsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class AdsAndConsentTest {

    /**
     * This is the app's stored non-personalized flag, read as false when it was never written.
     */
    private fun npa() = SharedPrefsHelper.retrieveBoolean("npa", false)

    /**
     * Reads the npa network extra of an AdMob request, giving null when the request has no AdMob
     * extras bundle or no npa entry.
     */
    private fun npaExtra(request: AdRequest?) = request!!.getNetworkExtrasBundle(AdMobAdapter::class.java)?.getString("npa")

    /**
     * Gives null when no AlertDialog is shown and also when more than one is, so a second dialog
     * would make the form look absent.
     */
    private fun consentForm() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().singleOrNull()

    @Test
    fun firstHomeVisitAsksAndTheChoiceReachesTheAdRequests() {
        val main = AppHost.launchMain()
        // Before any choice is made, the banner request carries no npa extra.
        assertNull(npaExtra(main.findViewById<AdView>(R.id.adView).request))
        // Item 1 of the form's list is the non-personalized choice: the next two asserts expect
        // npa true and NON_PERSONALIZED in the SDK.
        shadowOf(consentForm()!!).clickOnItem(1)
        assertTrue(npa())
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(main).consentStatus)

        // The choice reaches requests on the next start: that start's banner and the last
        // interstitial request both carry npa "1".
        val next = AppHost.launchMain()
        assertEquals("1", npaExtra(next.findViewById<AdView>(R.id.adView).request))
        assertEquals("1", npaExtra(InterstitialAd.lastRequest))
    }

    @Test
    fun knownDecisionIsCopiedWithoutAForm() {
        SharedPrefsHelper.saveBoolean("npa", true)
        // The SDK's status wins over a stored flag that contradicts it: the start shows no form
        // and rewrites npa to false to match PERSONALIZED.
        ConsentInformation.getInstance(AppHost.app).consentStatus = ConsentStatus.PERSONALIZED
        AppHost.launchMain()
        assertNull(consentForm())
        assertFalse(npa())
    }

    @Test
    fun privacyOpensThePolicyOnceDecided() {
        // Once a decision is recorded, the privacy card opens the policy URL resource in a view
        // intent instead of asking again.
        ConsentInformation.getInstance(AppHost.app).consentStatus = ConsentStatus.NON_PERSONALIZED
        val main = AppHost.launchMain()
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.statusBottomNav).selectedItemId = R.id.actionMore
        AppHost.idle()
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(R.id.cardPrivacy).performClick()
        AppHost.idle()
        val policy = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertEquals(main.getString(R.string.privacy_policy_url), policy.dataString)
    }

    @Test
    fun interstitialStepGoesOnWithoutAnAd() {
        val main = AppHost.launchMain()
        // Counting calls makes the test fail on a callback made twice as well as on one never
        // made.
        var proceeded = 0
        main.showInterstitialAd(object : AdShownCallBack {
            override fun proceedAfterAD() { proceeded++ }
        })
        AppHost.idle()
        assertEquals(1, proceeded)
    }
}
