/*
 * Shows a help alert with a title, a message and an OK button. The OK click is wired up after the
 * dialog appears, and it cancels the dialog through closeDialog.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.getMaterialAlertDialog

class HowToDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val materialAlertDialog = getMaterialAlertDialog()
            .setTitle(getString(R.string.Help_Dialog_Title))
            .setMessage(getString(R.string.Help_Dialog_Message))
            .setPositiveButton(getString(R.string.okey), null)

        val alertDialog = materialAlertDialog.create()

        // The buttons exist only once the dialog is shown. Overriding the click listener here
        // replaces the builder's auto-dismiss, so closeDialog must end the dialog itself.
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
