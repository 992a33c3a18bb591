/*
 * Shows the more-options screen and gives each card its action: opening the store's developer
 * search or this app's listing, asking the host activity to refresh consent info, sharing an
 * invite text through a chooser, or going to feedback. Store links try the market scheme first and
 * fall back to a web address when no app handles it. Listeners and the back callback are set up in
 * onViewCreated because they need the view and its lifecycle owner. Back presses pop the
 * navigation stack and then ask MainActivity to select home.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.Account

class MoreOptionsFragment : Fragment(R.layout.fragment_more_options) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
        // The callback is tied to the view lifecycle, so it is removed when the view is destroyed
        // and a recreated view does not stack a second one.
        registerBackDispatcher()
    }

    private fun setListeners() {
        requireView().findViewById<CardView>(R.id.cardMoreApps).setOnClickListener {
            // The Runnable runs 500 ms later even if the fragment has left by then; startActivity
            // needs the fragment still attached to an activity, so nothing opens once it has left.
            Handler().postDelayed({ // Run the action after a short delay
                if (!isAdded) return@postDelayed
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:" + Account.DEVELOPER_ACCOUNT_NAME)
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                "http://play.google.com/store/search?q=pub:" + Account.DEVELOPER_ACCOUNT_NAME
                            )
                        )
                    )
                }
            }, 500)
        }

        requireView().findViewById<CardView>(R.id.cardRateUs).setOnClickListener {
            // Builds the listing link from the running package name, so it follows whatever
            // package the app is installed under.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + requireActivity().packageName)
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "http://play.google.com/store/apps/details?id=" + requireActivity().packageName
                        )
                    )
                )
            }
        }

        requireView().findViewById<CardView>(R.id.cardPrivacy).setOnClickListener {
            (requireActivity() as MainActivity).requestConsentInfoUpdate(false)
        }

        requireView().findViewById<CardView>(R.id.cardShare).setOnClickListener {
            // The share text is built inside the delayed block, so getString and requireActivity
            // need the fragment still attached when it fires; nothing is shared once it has left.
            Handler().postDelayed({ // Run the action after a short delay
                if (!isAdded) return@postDelayed
                val sharingIntent = Intent()
                sharingIntent.action = Intent.ACTION_SEND
                // share_message is formatted with two arguments, the app name and then the package
                // name, so the string resource must take them in that order.
                sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(
                        R.string.share_message,
                        getString(R.string.app_name),
                        requireActivity().packageName
                    )
                )
                sharingIntent.type = "text/plain"
                // Wrapping the intent in a chooser shows the share_with title and lets the user
                // pick a target every time.
                startActivity(Intent.createChooser(sharingIntent, resources.getText(R.string.share_with)))
            }, 500)
        }

        requireView().findViewById<CardView>(R.id.cardFeedback).setOnClickListener {
            findNavController().navigate(R.id.feedbackFragment)
        }
    }

    private fun registerBackDispatcher() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // Handling the press here replaces the default back behaviour while this view
                // exists.
                override fun handleOnBackPressed() {
                    // Pops this destination first, then asks MainActivity to select home.
                    findNavController().popBackStack()
                    (requireActivity() as MainActivity).selectHome()
                }
            }
        )
    }
}
