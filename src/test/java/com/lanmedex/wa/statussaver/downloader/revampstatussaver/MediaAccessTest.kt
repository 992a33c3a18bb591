/*
 * Covers access to WhatsApp's media folder, with storage served by PhoneStorage's documents
 * provider. The tests pick the tree through the system picker, refuse any other folder, take the
 * stored grant again on start, and check storage permission across SDK levels. They also cover the
 * revoked dialog, which clears the grant and restarts from the splash screen.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.appcompat.app.AlertDialog
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.SplashActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.hasPermissions
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.SharedPrefsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.nio.file.Files

@RunWith(AppTestRunner::class)
class MediaAccessTest {

    /**
     * Gives an empty string when no tree has been stored.
     */
    private fun storedTree() = SharedPrefsHelper.retrieveString("key_main_uri_media", "")

    /**
     * Starts without a stored tree so that MainActivity opens the picker, then answers the picker
     * with the given tree URI.
     */
    private fun pick(tree: String): com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity {
        val main = AppHost.launchMain(grantTree = false)
        val picker = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.action)
        // RESULT_OK with the URI in the intent's data is the shape an ACTION_OPEN_DOCUMENT_TREE
        // result takes.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.parse(tree)))
        AppHost.idle()
        return main
    }

    @Test
    fun pickedMediaTreeIsStoredAndRead() {
        AppHost.status("a.jpg")
        val main = pick(PhoneStorage.MEDIA_TREE)
        assertEquals(PhoneStorage.MEDIA_TREE, storedTree())
        // The status in PhoneStorage's folder appears in photosLD once the tree is accepted.
        assertEquals(listOf("a.jpg"), AppHost.filesVM(main).photosLD.value!!.listFiles.map { it.name })
    }

    @Test
    fun otherFolderIsRefused() {
        // A Download tree is not the media tree: the app shows a toast and stores nothing.
        pick("content://com.android.externalstorage.documents/tree/primary%3ADownload")
        assertEquals("Please allow main media directory access. Restart App", ShadowToast.getTextOfLatestToast())
        assertEquals("", storedTree())
    }

    @Test
    fun heldStoragePermissionCountsOnMarshmallowAndIsGivenBelowIt() {
        val main = AppHost.launchMain()
        val sdk = Build.VERSION.SDK_INT
        try {
            // SDK_INT is a static final field; ReflectionHelpers changes it for the check, and the
            // finally block restores it so later tests run at the configured level.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.M)
            // At M the runtime grant decides: the check is false until the permissions are granted
            // and true afterwards.
            assertFalse(main.hasPermissions(main.permissions))
            shadowOf(main.application).grantPermissions(*main.permissions)
            assertTrue(main.hasPermissions(main.permissions))
            shadowOf(main.application).denyPermissions(*main.permissions)
            // Below M, at LOLLIPOP_MR1, the check must pass even with the permissions denied.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1)
            assertTrue(main.hasPermissions(main.permissions))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun storedTreeIsGrantedAgainOnStart() {
        val main = AppHost.launchMain()
        // On start, exactly the stored tree is in the persisted URI permissions.
        assertEquals(listOf(Uri.parse(PhoneStorage.MEDIA_TREE)), main.contentResolver.persistedUriPermissions.map { it.uri })
    }

    @Test
    fun failedReadShowsRevokedDialogWhoseOkRestarts() {
        // A symbolic link to a missing path makes reading that status fail, which must bring up
        // the revoked dialog.
        Files.createSymbolicLink(File(PhoneStorage.statusesFolder(), "gone.jpg").toPath(), File("/nonexistent").toPath())
        val main = AppHost.launchMain()
        // The dialog is picked by its message because the consent form or other AlertDialogs may
        // also be shown.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .single { it.findViewById<android.widget.TextView>(android.R.id.message)?.text?.contains("Permissions Have been revoked") == true }
        // OK must clear the stored tree, start SplashActivity and finish MainActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle(2)
        assertEquals("", storedTree())
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }
}
