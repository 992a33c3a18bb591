/*
 * Gathers WhatsApp status media and saved downloads as lists of files, and publishes them through
 * LiveData that the UI observes. fetchPhotosLatest walks a granted document tree down to
 * .Statuses. It copies each status file into a tempFiles folder in app storage and sorts the
 * copies into photo and video lists by extension. fetchPhotosAndVideos applies the same sorting
 * directly to the external-storage .Statuses folder without copying. fetchDownloads can first move
 * saved files once into app storage, then lists them newest first. populateAdsInList turns any
 * file list into render models with ad slots.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.copyFileFVM
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.ContextHolder
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.FirebaseAnalyticsHelper
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.SharedPrefsHelper
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.AdRenderingModel
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.BaseRenderModel
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.CachingDocumentFile
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.DataRenderingModel
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.FilesDataModel
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.RevokePermissionModel
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilesVM : ViewModel() {

    /**
     * Attached only to fetchPhotosLatest's coroutine. Any exception thrown there, such as a failed
     * !! or a FileNotFoundException from copying, becomes a RevokePermissionModel with
     * revokedPermission = true instead of a crash. postValue is used because this may run on an IO
     * thread.
     */
    private val handler = object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {

            permissionRevokedLD.postValue(
                RevokePermissionModel(
                    revokedPermission = true
                )
            )
        }
    }

    var isLoaded = false
    /**
     * photosLD and videosLD are posted by both fetchPhotosLatest and fetchPhotosAndVideos, and
     * downloadsLD by fetchDownloads. Each post replaces the whole list.
     */
    var photosLD = MutableLiveData<FilesDataModel>()
    var videosLD = MutableLiveData<FilesDataModel>()
    var downloadsLD = MutableLiveData<FilesDataModel>()
    var permissionRevokedLD = MutableLiveData<RevokePermissionModel>()

    /**
     * urlString must be the string form of a tree Uri the app holds access to. Folder names are
     * matched exactly and case-sensitively along com.whatsapp, WhatsApp, Media, .Statuses.
     */
    fun fetchPhotosLatest(urlString: String, activity: Activity) {
        viewModelScope.launch(Dispatchers.IO + handler) {

            // If ContextHolder has no context, the !! throws and the handler reports a revoked
            // permission.
            val appContext = ContextHolder.applicationContext!!

            val grantedTree = DocumentFile.fromTreeUri(
                appContext,
                Uri.parse(urlString)
            )

            // Each DocumentFile array is wrapped into CachingDocumentFile entries in listing order
            // before its names are compared.
            val files = grantedTree!!.listFiles().toCachingList()

            val photosList = arrayListOf<File>()
            val videosList = arrayListOf<File>()

            // Copies are written under filesDir/tempFiles. A status with the same name as an
            // earlier copy overwrites it, so repeated fetches reuse the same paths. mkdir creates
            // only the last level, since filesDir already exists.
            val directory = File(activity.filesDir.path + "/tempFiles")

            if (!directory.exists()) {
                directory.mkdir()
            }

            val comWhatsappFolder = files.find {
                it.name == "com.whatsapp"
            } ?: run {
                // With no com.whatsapp folder the coroutine ends without posting, so both LiveData
                // keep whatever they held before.
                return@launch
            }

            val comWhatsappActual = DocumentFile.fromTreeUri(
                appContext,
                comWhatsappFolder.uri
            )!!

            val comWhatsappFiles = comWhatsappActual.listFiles().toCachingList()

            // Each nested loop skips entries until the expected name, then resolves that child
            // with fromTreeUri so its own children can be listed.
            for (whatsappFolder in comWhatsappFiles) {
                if (whatsappFolder.name != "WhatsApp") continue

                val whatsappActual = DocumentFile.fromTreeUri(
                    appContext,
                    whatsappFolder.uri
                )!!

                val whatsAppFiles = whatsappActual.listFiles().toCachingList()

                for (waFile in whatsAppFiles) {

                    if (waFile.name != "Media") continue

                    val mediaActual = DocumentFile.fromTreeUri(
                        appContext,
                        waFile.uri
                    )!!

                    val mediaFiles = mediaActual.listFiles().toCachingList()

                    for (mediaFile in mediaFiles) {
                        if (mediaFile.name != ".Statuses") continue

                        val statusesActual = DocumentFile.fromTreeUri(
                            appContext,
                            mediaFile.uri
                        )!!

                        val statusesFiles = statusesActual.listFiles().toCachingList()

                        for (statusFile in statusesFiles) {
                            // Directories and .nomedia are skipped. Every other entry is copied,
                            // even one whose extension fits neither list, so such a copy stays in
                            // tempFiles without being published.
                            if (statusFile.isDirectory || statusFile.name == ".nomedia") continue
                            // openInputStream may return null, and the ins!! below then throws
                            // into the handler. copyStreamToFile closes the stream.
                            val ins = activity.contentResolver.openInputStream(statusFile.uri)
                            val newFile = File(activity.filesDir.path + "/tempFiles/" + statusFile.name)
                            copyStreamToFile(ins!!, newFile)

                            val fileName = newFile.name
                            // .gif and .mp4 count as videos, and .jpg and .png as photos, ignoring
                            // case. For example, "A.MP4" goes to videosList.
                            if (fileName.endsWith(".gif", ignoreCase = true) || fileName.endsWith(
                                    ".mp4",
                                    ignoreCase = true
                                )
                            ) {
                                // contains relies on File equality by path, so the same temp copy
                                // is never listed twice.
                                if (!videosList.contains(newFile)) {
                                    videosList.add(newFile)
                                }
                            } else if (fileName.endsWith(".jpg", ignoreCase = true) || fileName.endsWith(
                                    ".png",
                                    ignoreCase = true
                                )
                            ) {
                                if (!photosList.contains(newFile))
                                    photosList.add(newFile)
                            }
                        }

                        // Both lists are posted together once a .Statuses folder has been fully
                        // copied. If no .Statuses folder is found, nothing is posted.
                        withContext(Dispatchers.Main){
                            photosLD.postValue(FilesDataModel(photosList))
                            videosLD.postValue(FilesDataModel(videosList))
                        }
                    }

                }
            }

        }
    }

    /**
     * Declared as a member extension, so it is callable only inside FilesVM; it keeps the array's
     * order.
     */
    fun Array<DocumentFile>.toCachingList() : MutableList<CachingDocumentFile> {
        return this.map {
            CachingDocumentFile(
                it
            )
        }.toMutableList()
    }

    /**
     * Reads the older fixed path with java.io.File and needs no tree Uri. The lists are created
     * before the launch and captured by the coroutine.
     */
    fun fetchPhotosAndVideos() {
        val path = Environment.getExternalStorageDirectory()
            .toString() + "/WhatsApp/Media/.Statuses"

        val photosList = arrayListOf<File>()
        val videosList = arrayListOf<File>()

        val file = File(path)

        viewModelScope.launch(Dispatchers.IO) {
            // listFiles returns null when the folder is missing or unreadable. The let is then
            // skipped, and empty lists are still posted below.
            file.listFiles()?.let {
                for (fileItem in it) {
                    val fileName = fileItem.name

                    if (fileName.endsWith(".gif", ignoreCase = true) || fileName.endsWith(
                            ".mp4",
                            ignoreCase = true
                        )
                    ) {
                        if (!videosList.contains(fileItem)) {
                            videosList.add(fileItem)
                        }
                    } else if (fileName.endsWith(".jpg", ignoreCase = true) || fileName.endsWith(
                            ".png",
                            ignoreCase = true
                        )
                    ) {
                        if (!photosList.contains(fileItem))
                            photosList.add(fileItem)
                    }
                }
            }

            withContext(Dispatchers.Main) {

                // Event text carries the count, e.g. three photos give "Files loaded 3".
                FirebaseAnalyticsHelper.addCustomEvent(
                    FirebaseAnalyticsHelper.MEDIA_IMAGES_VM,
                    "Files loaded ${photosList.size}"
                )

                FirebaseAnalyticsHelper.addCustomEvent(
                    FirebaseAnalyticsHelper.MEDIA_VIDEOS_VM,
                    "Files loaded ${videosList.size}"
                )

                photosLD.postValue(
                    FilesDataModel(
                        photosList
                    )
                )
                videosLD.postValue(
                    FilesDataModel(
                        videosList
                    )
                )
            }
        }

    }

    /**
     * On API above Q it reads from app storage, after a one-time move controlled by a SharedPrefs
     * flag; below that it reads external storage directly.
     */
    fun fetchDownloads() {
        val downloadsList = ArrayList<File>()

        viewModelScope.launch(Dispatchers.IO) {

            val downloadedFolder : File

            // One-time copy of saved files from external storage into app storage on API > 29
            val filesHaveBeenMoved = SharedPrefsHelper.retrieveBoolean(
                "files_moved_for_above_10", false
            )

            // The move runs only on API 30 and up while "files_moved_for_above_10" is false. The
            // flag is set afterwards even when the old folder was missing or empty, so the move is
            // tried once per install.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q &&
                !filesHaveBeenMoved
            ) {
                val folderStringOutdated = Environment.getExternalStorageDirectory()
                    .toString() + "/StatusSaverWhatsApp/"
                val folderPathOutdated = File(folderStringOutdated)

                val folderStringCurrent = ContextHolder.applicationContext?.filesDir?.path + "/StatusSaverWhatsApp/"
                val folderPathCurrent = File(folderStringCurrent)

                if (!folderPathCurrent.exists()) {
                    folderPathCurrent.mkdir()
                }

                // listFiles is null when the old folder does not exist, and then nothing is
                // copied. Each file keeps its name in the new folder.
                folderPathOutdated.listFiles()?.let {
                    if(it.isNotEmpty()) {
                        for(file in it) {
                            val fileCurrent = File(ContextHolder.applicationContext?.filesDir?.path + "/StatusSaverWhatsApp/${file.name}")
                            copyFileFVM(file, fileCurrent)
                        }
                    }
                }

                SharedPrefsHelper.saveBoolean(
                    "files_moved_for_above_10", true
                )
            }

            // The folder read here matches the move target on API 30 and up, so moved files are
            // listed right away.
            downloadedFolder = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                File("${ContextHolder.applicationContext?.filesDir?.path}/StatusSaverWhatsApp/")
            } else {
                File(Environment.getExternalStorageDirectory()
                    .toString() + "/StatusSaverWhatsApp/")
            }

            downloadedFolder.listFiles() ?.let { folders ->
                for (fileItem in folders) {
                    val fileName = fileItem.name
                    // All four media extensions go into the one downloads list, ignoring case;
                    // other files are skipped.
                    if (fileName.endsWith(".gif", ignoreCase = true) || fileName.endsWith(
                            ".mp4",
                            ignoreCase = true
                        ) ||
                        fileName.endsWith(".jpg", ignoreCase = true) || fileName.endsWith(
                            ".png",
                            ignoreCase = true
                        )
                    ) {
                        if (!downloadsList.contains(fileItem)) {
                            downloadsList.add(fileItem)
                        }
                    }

                    // Sorting and reversing happen inside the loop, after each file, and the last
                    // pass sets the final order: newest lastModified first. For example, times
                    // 100, 300, 200 sort to 100, 200, 300 and reverse to 300, 200, 100.
                    downloadsList.sortBy {
                        it.lastModified()
                    }
                    downloadsList.reverse()
                }
            }

            // The post runs even if the folder was missing, giving an empty list.
            withContext(Dispatchers.Main) {
                FirebaseAnalyticsHelper.addCustomEvent(
                    FirebaseAnalyticsHelper.MEDIA_DOWNLOADS_VM,
                    "Files loaded ${downloadsList.size}"
                )

                downloadsLD.postValue(
                    FilesDataModel(
                        downloadsList
                    )
                )
            }
        }
    }

    /**
     * Copies the stream in 4 KiB chunks until read returns -1, and closes both streams, including
     * the caller's input. FileOutputStream truncates an existing outFile, and throws
     * FileNotFoundException if outFile cannot be opened.
     */
    @Throws(FileNotFoundException::class)
    fun copyStreamToFile(stream: InputStream, outFile: File) {
        stream.use { input ->
            FileOutputStream(outFile).use { output ->
                val buffer = ByteArray(1024 * 4)
                do {
                    val read = input.read(buffer)
                    // A read of zero bytes writes nothing and simply loops again; only a negative
                    // count ends the copy.
                    if (read < 0) {
                        break
                    }
                    output.write(buffer, 0, read)
                } while (true)
                output.flush()
            }
        }
    }

    /**
     * Inserts an ad entry at list positions 4, 80 and 160, where DataFragment's span lookup and
     * RVDataAdapter's position mapping expect them, so at most three ads appear. Example: 5 files
     * give 6 entries, with the ad fifth, after the fourth file. Lists of 4 or fewer files get no ad.
     */
    fun populateAdsInList(listFiles: ArrayList<File>) : ArrayList<BaseRenderModel> {

        val listOfRenderModels = arrayListOf<BaseRenderModel>()

        for(model in listFiles) {
            // Trace: after four files the size is 4, so the first ad goes before the fifth file.
            // From then on, the size before file k is k, which puts the second ad before the 80th
            // file. The size before file k is k+1 afterwards, so the third ad precedes the 159th
            // file. An empty list returns an empty list.
            if (listOfRenderModels.size == 4 || listOfRenderModels.size == 80 || listOfRenderModels.size == 160) {
                listOfRenderModels.add(
                    AdRenderingModel()
                )
            }
            listOfRenderModels.add(
                DataRenderingModel(model)
            )
        }

        return listOfRenderModels
    }
}
