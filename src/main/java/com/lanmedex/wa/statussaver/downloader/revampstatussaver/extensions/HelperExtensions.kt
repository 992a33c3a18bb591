/*
 * Bundles small extension helpers for fragments, views, contexts, dialog fragments and activities:
 * status bar icon tint, dp and pixel conversion, view visibility and enabled state, dialog
 * building, file sharing and saving, media scanner broadcasts and runtime permissions. shareFile
 * and saveFile both rely on copyFile, which copies bytes through FileChannels. saveFile then hops
 * to the UI thread to broadcast a media scan below R and to call fetchDownloads on the optional
 * FilesVM. The permission helpers pair up: hasPermissions checks the grants and
 * requestAppPermissions asks for them.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.ContextHolder
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.FirebaseAnalyticsHelper
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels.FilesVM
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel

/**
 * Flips only the LIGHT_STATUS_BAR bit of the decor view's systemUiVisibility. It ORs the bit in to
 * set it and ANDs with its inverse to clear it, so other flags stay untouched. Below M it does
 * nothing.
 */
fun Fragment.setStatusBarLight(makeLight: Boolean = true) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // dark icons
        if (makeLight) requireActivity().window.decorView.systemUiVisibility =
            requireActivity().window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else requireActivity().window.decorView.systemUiVisibility =
            requireActivity().window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

/**
 * Uses the system display density, not the receiver context's, and truncates toward zero; for
 * example, density 2.75 and 10 dp gives 27.5, which becomes 27 px.
 */
fun Context.dpToPx(dp: Int): Int {
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * Divides and truncates the same way, so 27 px at density 2.75 gives 9.8, which becomes 9 dp; a
 * round trip through dpToPx can lose a unit.
 */
fun Context.pxToDp(px: Int): Int {
    return (px / Resources.getSystem().displayMetrics.density).toInt()
}

fun View.hide() {
    this.visibility = View.GONE
}
fun View.show() {
    this.visibility=View.VISIBLE
}

fun View.enable(){
    this.isEnabled=true
}
/**
 * Unlike hide, which sets GONE, INVISIBLE keeps the view's space in the layout.
 */
fun View.invisible(){
    this.visibility=View.INVISIBLE
}
fun View.disable(){
    this.isEnabled=false
}

/**
 * requireContext throws if the dialog fragment is not attached.
 */
fun DialogFragment.getMaterialAlertDialog(style : Int = R.style.ThemeOverlay_App_MaterialAlertDialog): MaterialAlertDialogBuilder =
    MaterialAlertDialogBuilder(
        requireContext(),
        style
    )
/**
 * A view passed in is returned as is; otherwise the layout is inflated with no parent, so its root
 * layout attributes are not applied.
 */
fun DialogFragment.inflateDialogView(viewId: Int, view:View?=null): View =
    view ?: LayoutInflater.from(
        requireContext()
    ).inflate(viewId, null, false)

/**
 * Shares the file through a chooser and does nothing when the file to share is missing. Above Q it
 * shares a copy in the app's external DCIM files directory; otherwise it shares the original.
 */
fun Fragment.shareFile(file: File) {
    val shareIntent = Intent(Intent.ACTION_SEND)
    var uri: Uri
    val fallbackMimeType = "*/*"
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
        val newFile = File(
            requireActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM).toString() + "/" + file.getName()
        )
        // copyFile overwrites any earlier copy with the same name, since the output stream
        // truncates it.
        copyFile(file, newFile)
        if (newFile.exists()) {
            uri = Uri.fromFile(newFile)
            val mimeType: String
            val mime = MimeTypeMap.getSingleton()
            // Falls back to "*/*" as the intent type when the extension is not known to
            // MimeTypeMap; getFileExtensionFromUrl works on the uri string, so a name with no dot
            // gives no extension.
            mimeType =
                if (mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))) mime.getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                ).toString() else fallbackMimeType
            shareIntent.type = mimeType
            // In this branch SDK is above Q, so this test always holds and the shared uri is
            // always the FileProvider content uri with authority package name plus ".provider".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                    requireContext(),
                    context!!.packageName + ".provider",
                    newFile
                )
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // The text extra formats share_message with the app name and package name.
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                getString(
                    R.string.share_message,
                    getString(R.string.app_name), requireActivity().packageName
                )
            )
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(Intent.createChooser(shareIntent, getString(R.string.SAHRE_FILE_HEADER)))
        }
    } else {
        // At Q and below, the original file is shared: as a content uri from N up, and as a raw
        // file uri below N.
        if (file.exists()) {
            uri = Uri.fromFile(file)
            val mimeType: String
            val mime = MimeTypeMap.getSingleton()
            mimeType =
                if (mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))) mime.getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                ).toString() else fallbackMimeType
            shareIntent.type = mimeType
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                    requireContext(),
                    context!!.packageName + ".provider",
                    file
                )
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                getString(
                    R.string.share_message,
                    getString(R.string.app_name), requireActivity().packageName
                )
            )
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(Intent.createChooser(shareIntent, getString(R.string.SAHRE_FILE_HEADER)))
        }
    }
}

/**
 * Above Q the copy goes to StatusSaverWhatsApp under the app's internal files directory; at Q and
 * below it goes under the external storage root. Any exception is printed and swallowed, so the
 * caller gets no failure signal.
 */
fun Fragment.saveFile(file: File,filesVM: FilesVM?=null) {
    try {
        val destFile = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            val mediaStorageDir = File("${ContextHolder.applicationContext?.filesDir?.path}/StatusSaverWhatsApp/")
            if (!mediaStorageDir.exists()) mediaStorageDir.mkdir()
            File("${ContextHolder.applicationContext?.filesDir?.path}/StatusSaverWhatsApp/" + file.name)
        } else File(Environment.getExternalStorageDirectory().toString() + "/StatusSaverWhatsApp/" + file.name)
        copyFile(file, destFile)
        // The analytics event is logged only after copyFile returns without throwing.
        FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.MEDIA_DOWNLOADED, "Saving media ${destFile.name}")
        requireActivity().runOnUiThread {
            // The scan broadcast is sent only below R.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) notifyMediaStoreScanner(destFile)
            filesVM?.fetchDownloads()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
/**
 * Creates missing parent directories and the destination file, then transfers from position 0 for
 * the source's full size. Exceptions, such as a missing source, propagate after any opened
 * channels are closed.
 */
fun Fragment.copyFile(sourceFile: File, destFile: File) {
    if (!destFile.getParentFile().exists()) destFile.getParentFile().mkdirs()
    if (!destFile.exists()) destFile.createNewFile()
    var source: FileChannel? = null
    var destination: FileChannel? = null
    try {
        source = FileInputStream(sourceFile).channel
        destination = FileOutputStream(destFile).channel
        destination.transferFrom(source, 0, source.size())
    } finally {
        source?.close()
        destination?.close()
    }
}
/**
 * Has the same body as copyFile, but with a FilesVM receiver so it can be called without a
 * Fragment.
 */
fun FilesVM.copyFileFVM(sourceFile: File, destFile: File) {
    if (!destFile.getParentFile().exists()) destFile.getParentFile().mkdirs()
    if (!destFile.exists()) destFile.createNewFile()
    var source: FileChannel? = null
    var destination: FileChannel? = null
    try {
        source = FileInputStream(sourceFile).channel
        destination = FileOutputStream(destFile).channel
        destination.transferFrom(source, 0, source.size())
    } finally {
        source?.close()
        destination?.close()
    }
}
/**
 * Asks the media scanner to index the file through a file uri broadcast; failures are only
 * printed.
 */
fun Fragment.notifyMediaStoreScanner(file: File) {
    try {
        requireActivity().sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)
            )
        )
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}

fun Activity.hasPermissions(permissions: Array<String>): Boolean {
    // Below M every permission is granted at install, so it reports true; an empty array gives
    // true too.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        for (permission in permissions)
            // Returns false at the first permission that is not granted.
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false
        return true
    }
    return true
}
/**
 * The result is delivered to the activity's permission-result callback under requestCode.
 */
fun Activity.requestAppPermissions(permissions: Array<out String>, requestCode:Int){
    // Below M nothing is requested; hasPermissions already reports every permission held there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestPermissions(permissions,requestCode)
}
