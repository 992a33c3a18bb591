/*
 * Pages through a list of files, giving each page a PreviewFragment with the file's absolute path,
 * a position indicator and the shared downloaded flag.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments.PreviewFragment
import java.io.File

class PreviewPagerAdapter(fm: FragmentManager, val listData: ArrayList<File>, val isDownloaded : Boolean) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return listData.size
    }

    override fun getItem(position: Int): Fragment {
        // One-based counter: position 0 of 5 files reads "1/5".
        val indicator = "${position + 1}/${listData.size}"
        val path = listData[position].absolutePath
        return PreviewFragment.newInstance(path, indicator, isDownloaded)
    }
}
