/*
 * Collects feedback from four topic checkboxes and a free-text description, joins the chosen items
 * into one text body, and hands it to an email app through a send chooser. The form is rejected
 * with a toast when nothing is ticked and the description is blank. Otherwise each ticked box adds
 * its string-resource line, and a non-blank description is appended under a heading. If no app
 * handles the chooser, a toast says no email app is installed.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment

import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R

class FeedbackFragment : Fragment(R.layout.fragment_feedback) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
    }

    private fun setListeners() {
        requireView().findViewById<AppCompatButton>(R.id.submit).setOnClickListener {
            submitFeedback()
        }
    }

    private fun submitFeedback() {
        // Only fully empty input is rejected, and a description of just whitespace counts as empty
        // because it is trimmed first.
        if (!requireView().findViewById<CheckBox>(R.id.design).isChecked &&
            !requireView().findViewById<CheckBox>(R.id.experience).isChecked &&
            !requireView().findViewById<CheckBox>(R.id.functionality).isChecked &&
            !requireView().findViewById<CheckBox>(R.id.performance).isChecked &&
            TextUtils.isEmpty(requireView().findViewById<AppCompatEditText>(R.id.description).text.toString().trim())
        ) {
            Toast.makeText(requireContext(), R.string.invalid_feedback, Toast.LENGTH_SHORT).show()
        } else {
            var feedBackText = ""

            if (requireView().findViewById<CheckBox>(R.id.design).isChecked) {
                feedBackText += getString(R.string.by_improving_design) + " \n"
            }

            if (requireView().findViewById<CheckBox>(R.id.experience).isChecked) {
                // Each later box wraps the text so far with a leading space and a separating
                // space. With design and experience ticked, the result is a space, the design
                // line, a space, then the experience line, each line ending in a space and
                // newline.
                feedBackText = " " + feedBackText + " " + getString(R.string.by_improving_experience) + " \n"
            }

            if (requireView().findViewById<CheckBox>(R.id.functionality).isChecked) {
                feedBackText = " " + feedBackText + " " + getString(R.string.by_improving_functionality) + " \n"
            }

            if (requireView().findViewById<CheckBox>(R.id.performance).isChecked) {
                feedBackText = " " + feedBackText + " " + getString(R.string.by_improving_performance) + " \n"
            }

            // The blank check uses the trimmed text, but the untrimmed text is what gets appended.
            if (!TextUtils.isEmpty(
                    requireView().findViewById<AppCompatEditText>(R.id.description).text?.trim()
                )
            ) {
                feedBackText += " \n " + getString(R.string.briefly_describe_feedback) + " \n " +
                        requireView().findViewById<AppCompatEditText>(R.id.description).text + " \n"
            }

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"

            // The recipient is passed as an array because EXTRA_EMAIL takes a list of addresses.
            intent.putExtra(
                Intent.EXTRA_EMAIL,
                arrayOf("support@mail.example")
            )
            intent.putExtra(
                Intent.EXTRA_SUBJECT,
                getString(R.string.feedback)
            )

            intent.putExtra(Intent.EXTRA_TEXT, feedBackText)
            // This later type replaces text/plain, so the chooser looks for apps that accept
            // message/rfc822.
            intent.type = "message/rfc822"


            try {
                startActivity(
                    Intent.createChooser(
                        intent,
                        getString(R.string.submit_feedback_using)
                    )
                )
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    requireContext(), getString(R.string.no_email_app_installed),
                    Toast.LENGTH_SHORT
                ).show()
            }

        }
    }
}
