/*
 * Shows the files from the navigation arguments as a swipeable pager, opening on the file that was
 * selected. onViewCreated installs the toolbar, reads the FilesDataModel argument and then calls
 * setUpPager, which needs that argument to be set already. A page-change listener keeps the
 * "position/total" title current, asks the fragment's AdDisplayCountVM whether to show an
 * interstitial ad through MainActivity, and logs an analytics event for the first three positions.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.adapters.PreviewPagerAdapter
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.FirebaseAnalyticsHelper
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.FilesDataModel
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels.AdDisplayCountVM

class PreviewPagerFragment : Fragment(R.layout.fragment_preview_pager) {

    /**
     * viewModels() scopes this counter to the fragment, so its state lasts only as long as this
     * fragment.
     */
    private val adDisplayCountVM: AdDisplayCountVM by viewModels()
    private lateinit var previewPagerAdapter: PreviewPagerAdapter
    /**
     * Assigned only when arguments are present; setUpPager reads it, so it must be set before that
     * call.
     */
    private lateinit var filesDataModel: FilesDataModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as AppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.appToolbar))

        arguments?.apply {
            filesDataModel = PreviewPagerFragmentArgs.fromBundle(this).filesData
        }

        // Must run after filesDataModel is assigned above.
        setUpPager()
    }

    private fun setUpPager() {
        // childFragmentManager keeps the page fragments nested inside this fragment.
        previewPagerAdapter =
            PreviewPagerAdapter(
                childFragmentManager,
                filesDataModel.listFiles,
                filesDataModel.isDownloadedFiles
            )
        requireView().findViewById<ViewPager>(R.id.vp_preview).apply {
            adapter = previewPagerAdapter
            // Set after the adapter so the zero-based index refers to a real page.
            currentItem = filesDataModel.positionSelected
        }

        (requireActivity() as AppCompatActivity).title = getString(R.string.TITLE_TEXT_SHOWING) + " ${filesDataModel.positionSelected+1}/${filesDataModel.listFiles.size}"

        // The listener is added after currentItem is set, so it does not fire for the starting
        // page; the title line above covers that page. For example, positionSelected 2 with 5
        // files shows "3/5".
        requireView().findViewById<ViewPager>(R.id.vp_preview).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override
            fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override
            fun onPageSelected(position: Int) {

                (requireActivity() as AppCompatActivity).title = getString(R.string.TITLE_TEXT_SHOWING) + " ${position + 1}/${filesDataModel.listFiles.size}"
                // Checked on every page change; the view model decides from the downloaded flag.
                // The host activity must be a MainActivity or the cast throws.
                if (adDisplayCountVM.hasToShowScrollAD(filesDataModel.isDownloadedFiles))
                    (requireActivity() as MainActivity).showInterstitialAd(null)

                // Only indices 0, 1 and 2 log an event; later pages log nothing.
                when (position) {
                    0 -> {
                        FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.IMAGES_TAB, "On Images tab")
                    }
                    1 -> {
                        FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.VIDEO_TAB, "On Video tab")
                    }
                    2 -> {
                        FirebaseAnalyticsHelper.addCustomEvent(
                            FirebaseAnalyticsHelper.DOWNLOADS_TAB,
                            "On Downloads tab"
                        )
                    }
                }
            }

            override
            fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

}
