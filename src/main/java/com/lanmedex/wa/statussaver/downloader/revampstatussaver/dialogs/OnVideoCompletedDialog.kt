package com.lanmedex.wa.statussaver.downloader.revampstatussaver.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.getMaterialAlertDialog
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.FirebaseAnalyticsHelper
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.StateModelVideoAomplete
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels.OnAdCompletedVM

class OnVideoCompletedDialog : DialogFragment() {
    private lateinit var onAdCompletedVM: OnAdCompletedVM

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialog = getMaterialAlertDialog()
                .setMessage(getString(R.string.ALERT_DIALOG_VIDEO_COMPLETED))
                .setPositiveButton(getString(R.string.COMMON_YES), null)
                .setNegativeButton(getString(R.string.COMMON_NO), null)
        val cancelableDialog = alertDialog.create()
        // Back press and outside taps are blocked, so the dialog only closes through Yes or No and
        // the view model always gets a choice.
        isCancelable = false


        FirebaseAnalyticsHelper.addCustomEvent("videoPlayCompleted","Video Completed")

        // The view model is scoped to the activity so the screen behind this dialog observes the
        // same instance; with no activity attached, dialog creation throws.
        activity?.let {
            onAdCompletedVM = ViewModelProvider(it).get(OnAdCompletedVM::class.java)
        } ?: throw Exception("Invalid Activity")

        val dialogFragment = this
        // Buttons are wired after show because getButton returns them only once the dialog is laid
        // out; the null listeners above keep AlertDialog from dismissing on its own.
        cancelableDialog.setOnShowListener { dialog2 ->
            (dialog2 as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener {
                    val result = Bundle().apply {
                        putString(
                            "key_result_dialog_completed",
                            "dialog_yes"
                        )
                    }


                    val stateModelVideoAomplete = StateModelVideoAomplete()
                    stateModelVideoAomplete.download = true

                    FirebaseAnalyticsHelper.addCustomEvent("videoPlayCompleted","User Pressed Download")

                    // postValue delivers on the main thread later, so observers may run after
                    // navigateUp has already removed this dialog.
                    onAdCompletedVM.ldOnVideoCompleted.postValue(stateModelVideoAomplete)
                    // Listeners on "key_dialog_completed" read "key_result_dialog_completed" as
                    // "dialog_yes" or "dialog_no".
                    dialogFragment.setFragmentResult("key_dialog_completed", result)

                    //Close Fragmnets
                    dialogFragment.findNavController().navigateUp()
                }

            (dialog2 as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                .setOnClickListener {
                    val result = Bundle().apply {
                        putString(
                            "key_result_dialog_completed",
                            "dialog_no"
                        )
                    }

                    val stateModelVideoAomplete = StateModelVideoAomplete()
                    stateModelVideoAomplete.download = false

                    FirebaseAnalyticsHelper.addCustomEvent("videoPlayCompleted","User pressed no")

                    // The negative path sends the same two signals as Yes, with download false and
                    // "dialog_no", so both listener styles always get an answer.
                    onAdCompletedVM.ldOnVideoCompleted.postValue(stateModelVideoAomplete)
                    dialogFragment.setFragmentResult("key_dialog_completed", result)

                    //Close Fragmnets
                    dialogFragment.findNavController().navigateUp()
                }
        }

        return cancelableDialog
    }

    private fun closeDialog() {
        dialog?.cancel()
    }
}
