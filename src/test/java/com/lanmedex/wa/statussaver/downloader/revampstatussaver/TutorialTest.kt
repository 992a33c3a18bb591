package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class TutorialTest {

    private fun buttons(activity: TutorialActivity) = mutableListOf<TextView>().also { found ->
        fun walk(view: View) {
            if (view is TextView && view.text.toString() in setOf("SKIP", "DONE")) found.add(view)
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
    }.associateBy { it.text.toString() }

    private fun pager(activity: TutorialActivity): ViewPager2 {
        fun find(view: View): ViewPager2? = view as? ViewPager2
            ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return find(activity.window.decorView)!!
    }

    @Test
    fun skipOpensMain() {
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        assertEquals(4, pager(tutorial).adapter!!.itemCount)
        buttons(tutorial).getValue("SKIP").performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(tutorial).nextStartedActivity.component!!.className)
        assertTrue(tutorial.isFinishing)
    }

    @Test
    fun doneOnLastSlideOpensMain() {
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        val done = buttons(tutorial).getValue("DONE")
        assertEquals(View.INVISIBLE, done.visibility)
        pager(tutorial).currentItem = 3
        AppHost.idle(2)
        assertEquals(View.VISIBLE, done.visibility)
        done.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(tutorial).nextStartedActivity.component!!.className)
        assertTrue(tutorial.isFinishing)
    }
}
