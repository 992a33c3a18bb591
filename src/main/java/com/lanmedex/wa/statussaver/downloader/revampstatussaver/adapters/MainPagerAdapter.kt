package com.lanmedex.wa.statussaver.downloader.revampstatussaver.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments.DataFragment
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.TitleIconModel

class MainPagerAdapter(val listItems: ArrayList<TitleIconModel>, fm: FragmentManager, lc: Lifecycle) :
    FragmentStateAdapter(fm, lc) {
    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun createFragment(position: Int): Fragment {
        // Positions 0, 1 and 2 map to the photos, videos and downloads types; any other position
        // gets type 0, so listItems only sets the page count.
        val type: Int = when (position) {
            0 -> DataFragment.TYPE_PHOTOS
            1 -> DataFragment.TYPE_VIDEOS
            2 -> DataFragment.TYPE_DOWNLOADS
            else -> 0
        }

        return DataFragment.newInstance(type)
    }

}
