/*
 * Wraps a DocumentFile and reads its name, type and directory flag once, on first use.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.models

import android.net.Uri
import androidx.documentfile.provider.DocumentFile

data class CachingDocumentFile (private val documentFile: DocumentFile){

    val name: String? by lazy { documentFile.name }

    val type: String? by lazy { documentFile.type }

    val isDirectory: Boolean by lazy { documentFile.isDirectory }

    val uri: Uri  get() { return documentFile.uri }

    fun rename(newName: String): CachingDocumentFile {
        documentFile.renameTo(newName)
        // A fresh wrapper drops the cached values, so the name is read again.
        return CachingDocumentFile(documentFile)
    }

}
