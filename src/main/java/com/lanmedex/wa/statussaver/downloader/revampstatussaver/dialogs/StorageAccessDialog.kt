/*
 * Shows a media access notice with a title, a message and a proceed button. The proceed click
 * cancels the dialog and does nothing else here.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.getMaterialAlertDialog

class StorageAccessDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val materialAlertDialog = getMaterialAlertDialog()
            .setTitle(getString(R.string.media_access_title))
            .setMessage(getString(R.string.media_access_message))
            .setPositiveButton(getString(R.string.media_proceed), null)

        val alertDialog = materialAlertDialog.create()

        // The button can be reached only after the dialog is shown. Because its listener is
        // replaced, the dialog no longer closes by itself, so closeDialog cancels it, which also
        // fires any cancel listener set on it.
        alertDialog.setOnShowListener { shownDialog ->
            (shownDialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener {
                    closeDialog()
                }
        }

        return alertDialog
    }

    private fun closeDialog() {
        dialog?.cancel()
    }
}
