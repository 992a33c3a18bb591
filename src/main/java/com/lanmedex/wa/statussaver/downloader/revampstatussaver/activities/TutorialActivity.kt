/*
 * Runs a four-slide AppIntro walkthrough and logs analytics events when it opens and when it is
 * skipped or done. Each slide is built the same way and differs only in its description string and
 * drawable. Skip and Done both log their own event and then hand off to MainActivity through one
 * shared step.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.FirebaseAnalyticsHelper
import com.github.appintro.AppIntro
import com.github.appintro.AppIntroFragment

class TutorialActivity : AppIntro() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.TUTORIAL_OPENED, "Tutorial opened")
        // All four slides reuse title_slide_1 as their title, so only the description and image
        // change from slide to slide.
        addSlide(
            AppIntroFragment.createInstance(
                getString(R.string.title_slide_1),
                getString(R.string.desc_slide_1),
                R.drawable.tour_1,
                R.color.white,
                R.color.teal_700,
                R.color.black
            )
        )
        addSlide(
            AppIntroFragment.createInstance(
                getString(R.string.title_slide_1),
                getString(R.string.desc_slide_2),
                R.drawable.tour_2,
                R.color.white,
                R.color.teal_700,
                R.color.black
            )
        )
        addSlide(
            AppIntroFragment.createInstance(
                getString(R.string.title_slide_1),
                getString(R.string.desc_slide_3),
                R.drawable.tour_3,
                R.color.white,
                R.color.teal_700,
                R.color.black
            )
        )
        addSlide(
            AppIntroFragment.createInstance(
                getString(R.string.title_slide_1),
                getString(R.string.desc_slide_4),
                R.drawable.tour_4,
                R.color.white,
                R.color.teal_700,
                R.color.black
            )
        )
        // Context.getColor(int) exists only from API 23 (M); below that, the older
        // Resources.getColor call resolves the same color resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setIndicatorColor(selectedIndicatorColor = getColor(R.color.teal_700), unselectedIndicatorColor = getColor(R.color.grey))
            setColorDoneText(getColor(R.color.teal_700))
            setColorSkipButton(getColor(R.color.grey))
        } else {
            setIndicatorColor(selectedIndicatorColor = resources.getColor(R.color.teal_700), unselectedIndicatorColor = resources.getColor(R.color.grey))
            setColorDoneText(resources.getColor(R.color.teal_700))
            setColorSkipButton(resources.getColor(R.color.grey))
        }
    }

    /**
     * The superclass handler runs first, then the event is logged before leaving the tutorial.
     */
    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.TUTORIAL_SKIPPED, "Tutorial skipped")
        proceedToMain()
    }

    /**
     * Done and Skip differ only in the analytics event they log.
     */
    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.TUTORIAL_ENDED, "Tutorial ended")
        proceedToMain()
    }

    /**
     * finish() removes the tutorial from the back stack, so pressing Back in MainActivity does not
     * return to it.
     */
    private fun proceedToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
