package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.adapters.RVDataAdapter
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.AdRenderingModel
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.DataRenderingModel
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels.FilesVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AppTestRunner::class)
class StatusListTest {

    private fun names(fragment: com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments.DataFragment) =
        (AppHost.list(fragment).adapter as RVDataAdapter).listData.map { (it as DataRenderingModel).file.name }.sorted()

    @Test
    fun statusesAreSplitIntoImagesAndVideos() {
        listOf("a.jpg", "b.PNG", "c.mp4", "d.gif", "e.txt", ".nomedia").forEach { AppHost.status(it) }
        File(PhoneStorage.statusesFolder(), "folder.jpg").mkdir()
        val main = AppHost.launchMain()
        assertEquals(listOf("a.jpg", "b.PNG"), names(AppHost.tab(main, 0)))
        assertEquals(listOf("c.mp4", "d.gif"), names(AppHost.tab(main, 1)))
    }

    @Test
    fun emptyListShowsItsCaution() {
        PhoneStorage.statusesFolder()
        val images = AppHost.tab(AppHost.launchMain(), 0).requireView()
        assertEquals(View.VISIBLE, images.findViewById<View>(R.id.noFilesGroup).visibility)
        assertEquals(AppHost.app.getString(R.string.CautionImages), images.findViewById<TextView>(R.id.tvNoFiles).text)
    }

    @Test
    fun noWhatsappFolderPostsNothing() {
        File(PhoneStorage.root, "Android/media/org.telegram").mkdirs()
        assertNull(AppHost.filesVM(AppHost.launchMain()).photosLD.value)
    }

    @Test
    fun adRowsStandAtFourEightyAndOneSixty() {
        val rows = FilesVM().populateAdsInList(ArrayList((0 until 200).map { File("$it.jpg") }))
        assertEquals(listOf(4, 80, 160), rows.indices.filter { rows[it] is AdRenderingModel })
        assertEquals(List(200) { "$it.jpg" }, rows.filterIsInstance<DataRenderingModel>().map { it.file.name })
        assertEquals(4, FilesVM().populateAdsInList(ArrayList((0 until 4).map { File("$it.jpg") })).size)
    }

    @Test
    fun clickAndSavePositionsSkipAdRows() {
        val files = ArrayList((0 until 200).map { File(AppHost.app.filesDir, "$it.jpg").apply { writeText("x") } })
        val picked = mutableListOf<String>()
        val adapter = RVDataAdapter(AppHost.app).apply {
            listData = FilesVM().populateAdsInList(files)
            setDataClickListener(object : RVDataAdapter.DataClickListener {
                override fun positionSelected(pos: Int) { picked += "open ${files[pos].name}" }
                override fun saveFile(pos: Int) { picked += "save ${files[pos].name}" }
            })
        }
        val parent = android.widget.FrameLayout(AppHost.app)
        for (position in listOf(3, 5, 81, 161, 163)) {
            val holder = adapter.createViewHolder(parent, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            holder.itemView.performClick()
            holder.itemView.findViewById<View>(R.id.ivSave).performClick()
        }
        assertEquals(listOf("3", "4", "79", "158", "160").flatMap { listOf("open $it.jpg", "save $it.jpg") }, picked)
    }

    @Test
    fun oldAndroidReadsTheStatusFolderAndAsksForThePermission() {
        val legacy = File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").apply { mkdirs() }
        listOf("a.jpg", "b.mp4").forEach { File(legacy, it).writeText(it) }
        val main = AppHost.launchMain()
        val filesVM = AppHost.filesVM(main)
        filesVM.fetchPhotosAndVideos()
        AppHost.idle()
        assertEquals(listOf("a.jpg"), filesVM.photosLD.value!!.listFiles.map { it.name })
        assertEquals(listOf("b.mp4"), filesVM.videosLD.value!!.listFiles.map { it.name })
        main.onRequestPermissionsResult(1001, main.permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(main.getString(R.string.grant_permissions), ShadowToast.getTextOfLatestToast())
    }
}
