/*
 * Shows an alert with only an OK button. The button's handler is attached once the dialog is
 * shown, so an OK click runs closeDialog, which cancels the dialog.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.getMaterialAlertDialog

class CloseAppDialog :  DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val materialAlertDialog = getMaterialAlertDialog()
            .setPositiveButton(getString(R.string.okey), null)

        val alertDialog = materialAlertDialog.create()

        // getButton returns the button only after the dialog is shown. Replacing its listener also
        // removes the builder's automatic dismiss, so the dialog has to be closed by hand.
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
