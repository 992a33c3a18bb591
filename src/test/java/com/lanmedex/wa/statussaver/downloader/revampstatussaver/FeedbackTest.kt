/*
 * Checks the feedback form reached by navigating the main nav graph to feedbackFragment. Ticked
 * reasons and the description are joined into one mail intent wrapped in a chooser. A form with
 * nothing ticked and a blank description is refused, and a missing mail app is reported by a
 * toast.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class FeedbackTest {

    /**
     * Navigates straight to the destination instead of through More, and clears earlier starts so
     * each test sees only what submit starts.
     */
    private fun feedback(): MainActivity {
        val main = AppHost.launchMain()
        (main.supportFragmentManager.findFragmentById(R.id.statusNav) as NavHostFragment).navController.navigate(R.id.feedbackFragment)
        AppHost.idle()
        shadowOf(main).clearNextStartedActivities()
        return main
    }

    @Test
    fun tickedReasonsAndDescriptionGoIntoTheMail() {
        val main = feedback()
        main.findViewById<CheckBox>(R.id.design).isChecked = true
        main.findViewById<CheckBox>(R.id.performance).isChecked = true
        main.findViewById<EditText>(R.id.description).setText("Crashes on start")
        main.findViewById<android.view.View>(R.id.submit).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        // The chooser carries the mail intent in EXTRA_INTENT, read here with the deprecated
        // untyped-class getter.
        @Suppress("DEPRECATION") val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The mail is typed message/rfc822 and addressed to exactly one recipient.
        assertEquals("message/rfc822", mail.type)
        assertEquals(listOf("support@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        // The body has one line per ticked reason in form order, then the fixed prompt line and
        // the description, each padded with spaces and ended by a newline.
        assertEquals(" By improving the design \n By improving the performance \n \n Briefly describe your feedback \n Crashes on start \n",
            mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun emptyFormIsRefused() {
        val main = feedback()
        // Whitespace-only text counts as empty, and with no box ticked submit starts nothing.
        main.findViewById<EditText>(R.id.description).setText("   ")
        main.findViewById<android.view.View>(R.id.submit).performClick()
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(main.getString(R.string.invalid_feedback), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noMailAppIsTold() {
        val main = feedback()
        // With checkActivities(true), startActivity throws when no activity matches the intent,
        // which drives the app's no-mail branch.
        shadowOf(main.application).checkActivities(true)
        // One ticked box alone passes validation, so the toast can only come from the missing mail
        // app.
        main.findViewById<CheckBox>(R.id.experience).isChecked = true
        main.findViewById<android.view.View>(R.id.submit).performClick()
        assertEquals(main.getString(R.string.no_email_app_installed), ShadowToast.getTextOfLatestToast())
    }
}
