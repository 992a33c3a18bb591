/*
 * Checks the preview pager opened from a Home tab row. The title tracks the shown position, images
 * use the photo view, and save copies the status on screen. Files already in Downloads hide save,
 * and share sends a FileProvider copy of the file.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments.PreviewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AppTestRunner::class)
class PreviewTest {

    /** Taps the row of a Home tab and returns the preview pager that opens. */
    private fun open(main: MainActivity, tab: Int, row: Int): Fragment {
        AppHost.list(AppHost.tab(main, tab)).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        AppHost.idle()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.statusNav) as NavHostFragment
        assertEquals(R.id.previewPagerFragment, navHost.navController.currentDestination!!.id)
        return navHost.childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * Of the PreviewFragments the pager keeps, only the one on screen is resumed; single fails if
     * none or more than one is.
     */
    private fun shown(pager: Fragment) = pager.childFragmentManager.fragments.filterIsInstance<PreviewFragment>().single { it.isResumed }

    @Test
    fun tappedStatusOpensAtItsFileAndSwipesRetitle() {
        listOf("a.jpg", "b.jpg", "c.jpg").forEach { AppHost.status(it) }
        val main = AppHost.launchMain()
        // Row 1 of three is the second file, and the title counts from 1, hence "Showing 2/3".
        val pager = open(main, 0, 1)
        assertEquals("Showing 2/3", main.title.toString())
        assertEquals(View.VISIBLE, shown(pager).requireView().findViewById<View>(R.id.ivPhotoPreview).visibility)
        // Setting item 2 directly, where a swipe would end, retitles to 3/3 and makes c.jpg the
        // file that save copies.
        pager.requireView().findViewById<ViewPager>(R.id.vp_preview).currentItem = 2
        AppHost.idle(3)
        assertEquals("Showing 3/3", main.title.toString())
        shown(pager).requireView().findViewById<View>(R.id.btnSave).performClick()
        AppHost.idle()
        assertTrue(File(AppHost.savedFolder(), "c.jpg").exists())
    }

    @Test
    fun downloadedFileHidesSave() {
        // A file listed from the saved folder is already a download, so its preview hides save.
        File(AppHost.savedFolder().apply { mkdirs() }, "kept.png").writeText("kept")
        val pager = open(AppHost.launchMain(), 2, 0)
        assertEquals(View.GONE, shown(pager).requireView().findViewById<View>(R.id.btnSave).visibility)
    }

    @Test
    fun shareOffersACopyThroughTheFileProvider() {
        AppHost.status("a.jpg", "photo")
        val main = AppHost.launchMain()
        shown(open(main, 0, 0)).requireView().findViewById<View>(R.id.btnShare).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION") val stream = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        // The stream is a content URI under the app's FileProvider authority, and reading it
        // returns the status's bytes.
        assertEquals("com.lanmedex.wa.statussaver.downloader.provider", stream.authority)
        // For a .jpg status the type is image/jpeg.
        assertEquals("image/jpeg", send.type)
        assertEquals(main.getString(R.string.share_message, main.getString(R.string.app_name), main.packageName),
            send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("photo", main.contentResolver.openInputStream(stream)!!.reader().readText())
    }
}
