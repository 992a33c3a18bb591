/*
 * Hosts the home screen: a three-page ViewPager2 of image, video and download tabs kept in sync
 * with a TabLayout, plus a back-press handler that exits the activity only on a second press
 * within two seconds. On first view creation it also asks the hosting MainActivity to call
 * requestConsentInfoUpdate(true). A flag in the fragment's ViewModel keeps this from repeating
 * when the view is rebuilt. The list field is shared: prepareOptionsList fills it, and the tab
 * mediator reads titles and icons from it by position.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2

import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.adapters.MainPagerAdapter
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.setStatusBarLight
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.TitleIconModel
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels.StateHelperVM
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class HomeScreen : Fragment(R.layout.fragment_home) {

    private lateinit var pagerAdapter: MainPagerAdapter
    private var doubleBackToExitPressedOnce: Boolean = false
    private val list = arrayListOf<TitleIconModel>()
    /**
     * Scoped to this fragment, so isActionDone outlives view recreation and configuration changes
     * but not removal of the fragment.
     */
    private val stateHelper by viewModels<StateHelperVM>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        registerBackDispatcher()

        if (!stateHelper.isActionDone) {
            val activity = requireActivity() as MainActivity
            activity.requestConsentInfoUpdate(true)
            stateHelper.isActionDone = true
        }
    }

    /**
     * Prepare the list of tabs shown on the home pager
     * */
    private fun prepareOptionsList(): ArrayList<TitleIconModel> {
        // Clearing first keeps a rebuilt view from ending up with six or nine tabs.
        list.clear()
        list.add(TitleIconModel(getString(R.string.tab_Images), R.drawable.ic_photo))
        list.add(TitleIconModel(getString(R.string.tab_Videos), R.drawable.ic_video))
        list.add(TitleIconModel(getString(R.string.tab_Downloads), R.drawable.ic_downloads))
        return list
    }

    private fun init() {
        val list = prepareOptionsList()
        pagerAdapter = MainPagerAdapter(list, childFragmentManager, lifecycle)
        requireView().findViewById<ViewPager2>(R.id.mainPager).adapter = pagerAdapter
        // Keeps one page built on each side of the current one.
        requireView().findViewById<ViewPager2>(R.id.mainPager).offscreenPageLimit = 1
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tabLayoutMain),
            requireView().findViewById<ViewPager2>(R.id.mainPager)
        ) { tab, position ->
            tab.text = this.list[position].title
            tab.setIcon(this.list[position].iconId)
        }.attach()
        setStatusBarLight()
    }

    /**
     * Used to listen for back press event
     * and exit app if back is pressed for twice
     * */
    private fun registerBackDispatcher() {
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (doubleBackToExitPressedOnce) {
                        requireActivity().finish()
                        return
                    }
                    doubleBackToExitPressedOnce = true
                    Toast.makeText(
                        requireContext(), getString(R.string.message_back_press),
                        Toast.LENGTH_SHORT
                    )
                        .show()

                    // Resets the flag after 2000 ms, so a second press at 1.5 s exits, while one
                    // at 2.5 s shows the toast again.
                    Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
                }
            })
    }
}
