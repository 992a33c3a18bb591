/*
 * Checks the Downloads tab. It lists files from the app's own saved folder, newest first and media
 * only, after a one-time copy of files from the outdated folder in shared storage. It also checks
 * that saving a status from the Images tab copies it there and refreshes the list without a
 * restart.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.os.Environment
import android.view.View
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.adapters.RVDataAdapter
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.SharedPrefsHelper
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.DataRenderingModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AppTestRunner::class)
class DownloadsTest {

    @Test
    fun downloadsTabListsSavedFilesNewestFirstAfterOneCopyOfOldOnes() {
        // The outdated folder sits at the root of shared storage, and its files are expected to be
        // copied into savedFolder on start.
        val outdated = File(Environment.getExternalStorageDirectory(), "StatusSaverWhatsApp").apply { mkdirs() }
        File(outdated, "old.jpg").writeText("old")
        // A modified time of 2000 ms makes saved.mp4 older than the freshly copied old.jpg, so
        // old.jpg must come first; notes.txt must be left out.
        File(AppHost.savedFolder().apply { mkdirs() }, "saved.mp4").apply { writeText("saved"); setLastModified(2000) }
        File(AppHost.savedFolder(), "notes.txt").writeText("notes")
        val main = AppHost.launchMain()
        val rows = (AppHost.list(AppHost.tab(main, 2)).adapter as RVDataAdapter).listData
        assertEquals(listOf("old.jpg", "saved.mp4"), rows.map { (it as DataRenderingModel).file.name })
        // This flag records that the one-time copy has run.
        assertTrue(SharedPrefsHelper.retrieveBoolean("files_moved_for_above_10", false))

        // A file added to the outdated folder after the copy stays out of a refetch, which shows
        // the copy is not repeated.
        File(outdated, "older.png").writeText("older")
        AppHost.filesVM(main).fetchDownloads()
        AppHost.idle()
        assertEquals(listOf("old.jpg", "saved.mp4"), AppHost.filesVM(main).downloadsLD.value!!.listFiles.map { it.name })
    }

    @Test
    fun saveIconCopiesTheStatusAndRefreshesDownloads() {
        AppHost.status("a.jpg", "photo")
        val main = AppHost.launchMain()
        val row = AppHost.list(AppHost.tab(main, 0)).findViewHolderForAdapterPosition(0)!!.itemView
        // Tapping ivSave on the first Images row must copy the file's exact text into savedFolder,
        // put it in downloadsLD and show the downloaded toast.
        row.findViewById<View>(R.id.ivSave).performClick()
        AppHost.idle()
        assertEquals("photo", File(AppHost.savedFolder(), "a.jpg").readText())
        assertEquals(listOf("a.jpg"), AppHost.filesVM(main).downloadsLD.value!!.listFiles.map { it.name })
        assertEquals(main.getString(R.string.Downloaded_Message), ShadowToast.getTextOfLatestToast())
    }
}
