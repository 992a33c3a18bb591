package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.os.Bundle
import android.os.Parcel
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments.HomeScreenDirections
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments.PreviewPagerFragmentArgs
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.FilesDataModel
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels.AdDisplayCountVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

@RunWith(AppTestRunner::class)
class RulesTest {

    @Test
    fun interstitialsAreDueOnEveryFourthOpenAndAfterFiveOrSixSwipes() {
        val counts = AdDisplayCountVM()
        assertEquals(listOf(4, 8), (1..8).filter { counts.hasToShowAdOnImage() })
        assertEquals(listOf(4, 8), (1..8).filter { counts.hasToShowAdOnVideo() })
        assertEquals(listOf(4, 8), (1..8).filter { counts.hasToShowAdOnDownloads() })
        assertEquals(listOf(5, 10), (1..10).filter { counts.hasToShowScrollAD(false) })
        assertEquals(listOf(6, 12), (1..12).filter { counts.hasToShowScrollAD(true) })
        repeat(4) { counts.hasToShowScrollAD(false) }
        counts.resetScrollAD()
        assertFalse(counts.hasToShowScrollAD(false))
    }

    @Test
    fun filesDataParcelsItsFilesPositionAndKindAndReadsItsEventOnce() {
        val model = FilesDataModel(arrayListOf(File("/a.jpg"), File("/b.mp4"))).apply {
            positionSelected = 1
            isDownloadedFiles = true
        }
        val parcel = Parcel.obtain()
        model.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = FilesDataModel.createFromParcel(parcel)
        assertEquals(model.listFiles, copy.listFiles)
        assertEquals(1, copy.positionSelected)
        assertTrue(copy.isDownloadedFiles)
        assertTrue(copy.isEventNotConsumed)
        assertFalse(copy.isEventNotConsumed)
    }

    @Test
    fun previewArgumentsTravelAndAreRequired() {
        val model = FilesDataModel(arrayListOf(File("/a.jpg")))
        val directions = HomeScreenDirections.actionHomeScreenToPreviewPagerFragment(model)
        assertEquals(R.id.action_homeScreen_to_previewPagerFragment, directions.actionId)
        assertEquals(model, PreviewPagerFragmentArgs.fromBundle(directions.arguments).filesData)
        val missing = assertThrows(IllegalArgumentException::class.java) { PreviewPagerFragmentArgs.fromBundle(Bundle()) }
        assertTrue(missing.message!!.startsWith("Required argument"))
        val empty = assertThrows(IllegalArgumentException::class.java) {
            PreviewPagerFragmentArgs.fromBundle(Bundle().apply { putParcelable("filesData", null) })
        }
        assertTrue(empty.message!!.contains("non-null"))
    }
}
