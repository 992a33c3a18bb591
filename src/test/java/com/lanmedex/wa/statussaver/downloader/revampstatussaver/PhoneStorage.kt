package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.content.Context
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.os.Environment
import android.provider.DocumentsContract
import com.android.externalstorage.ExternalStorageProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The phone's part that Robolectric lacks: shared storage served by the documents provider, registered
 * as the system registers it (in the content resolver and as a documents provider).
 */
object PhoneStorage {
    /**
     * The tree of the folder that statusesFolder lies under; the app refuses other trees.
     */
    const val MEDIA_TREE = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia"

    val root: File get() = Environment.getExternalStorageDirectory()

    /**
     * Calls mkdirs every time, so callers can write into the folder straight away.
     */
    fun statusesFolder(): File = File(root, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses").apply { mkdirs() }

    fun register(context: Context) {
        val info = ProviderInfo().apply {
            authority = ExternalStorageProvider.AUTHORITY
            packageName = "com.android.externalstorage"
            name = ExternalStorageProvider::class.java.name
            exported = true
        }
        // Creating the provider with this info registers its authority, so the tree's content URIs
        // resolve.
        Robolectric.buildContentProvider(ExternalStorageProvider::class.java).create(info)
        // This resolve entry lets the documents framework find it as a documents provider.
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent(DocumentsContract.PROVIDER_INTERFACE), ResolveInfo().apply { providerInfo = info }
        )
    }
}
