/*
 * Asks yes or no after a video finishes and reports the answer in two ways. A
 * StateModelVideoComplete with a matching download flag is posted to an activity-scoped
 * OnAdCompletedVM, and a fragment result is set under key_dialog_completed. Each button logs an
 * analytics event, sends both results, then navigates up to close the dialog, which back presses
 * and outside taps cannot dismiss.
 */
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
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.StateModelVideoComplete
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels.OnAdCompletedVM

class OnVideoCompletedDialog : DialogFragment() {
    /**
     * Set in onCreateDialog before any button can be clicked, so the click handlers never reach it
     * uninitialized.
     */
    private lateinit var onAdCompletedVM: OnAdCompletedVM

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialog = getMaterialAlertDialog()
                .setMessage(getString(R.string.ALERT_DIALOG_VIDEO_COMPLETED))
                .setPositiveButton(getString(R.string.COMMON_YES), null)
                .setNegativeButton(getString(R.string.COMMON_NO), null)
        val cancelableDialog = alertDialog.create()
        isCancelable = false


        // Logged each time the dialog is built, including rebuilds after the fragment is
        // recreated, so one finished video can log more than once.
        FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.VIDEO_PLAY_COMPLETED, "Video Completed")

        activity?.let {
            // Scoping to the activity lets other fragments in that activity observe the same
            // instance. A fragment without an activity throws here instead.
            onAdCompletedVM = ViewModelProvider(it).get(OnAdCompletedVM::class.java)
        } ?: throw Exception("Invalid Activity")

        cancelableDialog.setOnShowListener { shownDialog ->
            (shownDialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener {
                    val result = Bundle().apply {
                        putString(
                            "key_result_dialog_completed",
                            "dialog_yes"
                        )
                    }


                    val stateModelVideoComplete = StateModelVideoComplete()
                    stateModelVideoComplete.download = true

                    FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.VIDEO_PLAY_COMPLETED, "User Pressed Download")

                    // postValue delivers on the main thread later, so observers see the choice
                    // after this handler returns. Two posts made before delivery keep only the
                    // last.
                    onAdCompletedVM.ldOnVideoCompleted.postValue(stateModelVideoComplete)
                    setFragmentResult("key_dialog_completed", result)

                    // Close the dialog
                    findNavController().navigateUp()
                }

            // Mirrors the positive handler with download false and dialog_no, so listeners must
            // read the value rather than rely only on a result arriving.
            shownDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setOnClickListener {
                    val result = Bundle().apply {
                        putString(
                            "key_result_dialog_completed",
                            "dialog_no"
                        )
                    }

                    val stateModelVideoComplete = StateModelVideoComplete()
                    stateModelVideoComplete.download = false

                    FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.VIDEO_PLAY_COMPLETED, "User pressed no")

                    onAdCompletedVM.ldOnVideoCompleted.postValue(stateModelVideoComplete)
                    setFragmentResult("key_dialog_completed", result)

                    // Close the dialog
                    findNavController().navigateUp()
                }
        }

        return cancelableDialog
    }

    private fun closeDialog() {
        dialog?.cancel()
    }
}
