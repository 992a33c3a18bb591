package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.content.DialogInterface
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments.PreviewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AppTestRunner::class)
class VideoCompletedTest {

    /** Opens the video at [row] of a Home tab, swipes to [swipeTo] and lets the shown video end. */
    private fun playToEnd(main: MainActivity, tab: Int, row: Int, swipeTo: Int = row) {
        AppHost.list(AppHost.tab(main, tab)).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        AppHost.idle()
        val pager = (main.supportFragmentManager.findFragmentById(R.id.statusNav) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        pager.requireView().findViewById<ViewPager>(R.id.vp_preview).currentItem = swipeTo
        AppHost.idle(3)
        val video = pager.childFragmentManager.fragments.filterIsInstance<PreviewFragment>().single { it.isResumed }
            .requireView().findViewById<VideoView>(R.id.videoPreview)
        shadowOf(video).onCompletionListener.onCompletion(null)
        AppHost.idle()
    }

    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        AppHost.idle()
    }

    @Test
    fun yesSavesTheVideoShownAndGoesBack() {
        listOf("a.mp4", "b.mp4", "c.mp4").forEach { AppHost.status(it) }
        val main = AppHost.launchMain()
        playToEnd(main, 1, 0, swipeTo = 1)
        assertEquals(R.id.onVideoCompletedDialog, AppHost.destination(main))
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("b.mp4"), AppHost.savedFolder().list()!!.toList())
        assertEquals(R.id.homeScreen, AppHost.destination(main))
    }

    @Test
    fun noGoesBackWithoutSaving() {
        AppHost.status("a.mp4")
        val main = AppHost.launchMain()
        playToEnd(main, 1, 0)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(File(AppHost.savedFolder(), "a.mp4").exists())
        assertEquals(R.id.homeScreen, AppHost.destination(main))
    }

    @Test
    fun savedVideoOnlyToasts() {
        File(AppHost.savedFolder().apply { mkdirs() }, "kept.mp4").writeText("kept")
        val main = AppHost.launchMain()
        playToEnd(main, 2, 0)
        assertEquals(main.getString(R.string.MESSAGE_VIDEO_COMPLETED), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.previewPagerFragment, AppHost.destination(main))
    }
}
