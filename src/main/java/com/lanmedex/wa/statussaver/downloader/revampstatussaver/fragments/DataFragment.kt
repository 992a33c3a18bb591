/*
 * Shows one of three file lists (photos, videos or downloads) in a grid, chosen by an int argument
 * that newInstance stores. onViewCreated reads that argument, gets the activity-scoped FilesVM and
 * observes the matching LiveData. Each emission rebuilds the adapter, restores the scroll position
 * and shows or hides the empty-state message. Item taps come back through positionSelected, which
 * sends the tapped item to a preview pager, sometimes after an interstitial ad, and through
 * saveFile, which saves the item and then shows an ad before a toast. Only the observers assign
 * the cached data models, so both callbacks depend on an observer having fired first.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.adapters.RVDataAdapter
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.saveFile
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.AdShownCallBack
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.FilesDataModel
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels.AdDisplayCountVM
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels.FilesVM
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels.ScrollPositionVM
import kotlinx.android.synthetic.main.fragment_data_layout.view.*

class DataFragment : Fragment(R.layout.fragment_data_layout), RVDataAdapter.DataClickListener {

    // Scoped to the activity, so every DataFragment under the same activity shares this instance;
    // initActivityVMS must assign it before observeVMS runs.
    private lateinit var filesVM: FilesVM
    private lateinit var rvDataAdapter: RVDataAdapter
    // Holds the latest model emitted for this tab; being lateinit, reading it before the first
    // emission throws.
    private lateinit var photosData: FilesDataModel
    private lateinit var videosData: FilesDataModel
    private lateinit var downloadsData: FilesDataModel
    // Scoped to this fragment, so the stored scroll position survives configuration changes of
    // this fragment only.
    private val scrollPositionVM by viewModels<ScrollPositionVM>()
    private val adDisplayCountVM by viewModels<AdDisplayCountVM>()
    // The default is replaced in onViewCreated by the value from the arguments bundle.
    var type: Int = TYPE_PHOTOS
    // An instance property, so newInstance has to read it through the fragment it has just
    // created.
    private val KEY_TYPE = "TYPE"

    companion object {
        const val TYPE_PHOTOS = 1
        const val TYPE_VIDEOS = 2
        const val TYPE_DOWNLOADS = 3

        @JvmStatic
        fun newInstance(type: Int): DataFragment {
            val fragment = DataFragment()
            val args = Bundle()
            // Keeping the type in the arguments bundle lets it survive when the system recreates
            // the fragment.
            args.putInt(fragment.KEY_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).showHideBottomNav(true)
        // requireArguments throws if no bundle was set; a missing key gives 0, which matches no
        // branch in observeVMS, so nothing is observed.
        type = requireArguments().getInt(KEY_TYPE)
        initActivityVMS()
        observeVMS()
    }

    private fun initActivityVMS() {
        // run is only evaluated when the fragment is attached; otherwise the elvis branch throws.
        filesVM = activity?.run {
            ViewModelProvider(this).get(FilesVM::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onPause() {
        super.onPause()
    }

    private fun observeVMS() {
        // The grid has 3 columns in landscape and 2 in portrait.
        val gridCount = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 3 else 2
        val layoutManager = GridLayoutManager(requireContext(), gridCount, GridLayoutManager.VERTICAL, false)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Positions 4, 80 and 160 take two columns. In portrait that fills a row: items
                // 0–3 fill two rows and item 4 sits alone on the third. In landscape it takes 2 of
                // the 3 columns.
                return if (position == 4 || position == 80 || position == 160) 2 else 1
            }
        }
        when (type) {
            TYPE_PHOTOS -> {
                // Bound to viewLifecycleOwner, so the observer detaches when the view is
                // destroyed; every emission replaces the adapter and reattaches the same layout
                // manager.
                filesVM.photosLD.observe(viewLifecycleOwner) {
                    photosData = it
                    rvDataAdapter = RVDataAdapter(requireContext())
                    rvDataAdapter.setDataClickListener(this)
                    requireView().rvData.adapter = rvDataAdapter
                    requireView().rvData.layoutManager = layoutManager
                    // RecyclerView keeps the pending position until its next layout, so calling
                    // this before listData is set still lands on the saved item.
                    layoutManager.scrollToPosition(
                        scrollPositionVM.scrollPosition
                    )
                    // The adapter gets the list returned by populateAdsInList, while the empty
                    // check below looks at the raw listFiles.
                    rvDataAdapter.listData = filesVM.populateAdsInList(it.listFiles)
                    requireView().progressLoading.visibility = View.GONE
                    if (it.listFiles.isEmpty()) {
                        requireView().tvNoFiles.text = getString(R.string.CautionImages)
                        requireView().noFilesGroup.visibility = View.VISIBLE
                    } else {
                        requireView().noFilesGroup.visibility = View.GONE
                    }
                }
            }
            // Same flow as the photos branch, with the video LiveData and video empty-state text.
            TYPE_VIDEOS -> {
                filesVM.videosLD.observe(viewLifecycleOwner) {
                    videosData = it
                    rvDataAdapter = RVDataAdapter(requireContext())
                    rvDataAdapter.setDataClickListener(this)
                    requireView().rvData.adapter = rvDataAdapter
                    requireView().rvData.layoutManager = layoutManager
                    layoutManager.scrollToPosition(
                        scrollPositionVM.scrollPosition
                    )
                    rvDataAdapter.listData = filesVM.populateAdsInList(it.listFiles)
                    requireView().progressLoading.visibility = View.GONE
                    if (it.listFiles.isEmpty()) {
                        requireView().tvNoFiles.text = getString(R.string.CautionVideos)
                        requireView().noFilesGroup.visibility = View.VISIBLE
                    } else {
                        requireView().noFilesGroup.visibility = View.GONE
                    }
                }
            }
            // Same flow as the photos branch, except the adapter is flagged as showing downloaded
            // files.
            TYPE_DOWNLOADS -> {
                filesVM.downloadsLD.observe(viewLifecycleOwner) {
                    downloadsData = it
                    rvDataAdapter = RVDataAdapter(requireContext())
                    rvDataAdapter.setDataClickListener(this)
                    // The flag is set before listData is assigned, so the first binding already
                    // sees it.
                    rvDataAdapter.isDownloadedFiles = true
                    requireView().rvData.adapter = rvDataAdapter
                    requireView().rvData.layoutManager = layoutManager
                    layoutManager.scrollToPosition(
                        scrollPositionVM.scrollPosition
                    )
                    rvDataAdapter.listData = filesVM.populateAdsInList(it.listFiles)
                    requireView().progressLoading.visibility = View.GONE
                    if (it.listFiles.isEmpty()) {
                        requireView().tvNoFiles.text = getString(R.string.CautionDownload)
                        requireView().noFilesGroup.visibility = View.VISIBLE
                    } else {
                        requireView().noFilesGroup.visibility = View.GONE
                    }
                }
            }
        }
    }

    // Hides the bottom navigation and then opens the preview pager at the tapped position for the
    // current tab.
    override fun positionSelected(pos: Int) {
        (requireActivity() as MainActivity).showHideBottomNav(false)
        when (type) {
            TYPE_PHOTOS -> {
                // The tapped index is written into the cached model itself, and that model is the
                // navigation argument.
                photosData.positionSelected = pos
                val action = HomeScreenDirections.actionHomeScreenToPreviewPagerFragment(photosData)
                // When an ad is due, navigation waits until proceedAfterAD is called; otherwise it
                // happens at once.
                if (adDisplayCountVM.hasToShowAdOnImage()) {
                    (requireActivity() as MainActivity).showInterstitialAd(object : AdShownCallBack {
                        override fun proceedAfterAD() {
                            findNavController().navigate(action)
                        }
                    })
                } else {
                    findNavController().navigate(action)
                }
            }
            TYPE_VIDEOS -> {
                videosData.positionSelected = pos
                val action = HomeScreenDirections.actionHomeScreenToPreviewPagerFragment(videosData)
                if (adDisplayCountVM.hasToShowAdOnVideo()) {
                    (requireActivity() as MainActivity).showInterstitialAd(object : AdShownCallBack {
                        override fun proceedAfterAD() {
                            findNavController().navigate(action)
                        }
                    })
                } else {
                    findNavController().navigate(action)
                }
            }
            TYPE_DOWNLOADS -> {
                downloadsData.positionSelected = pos
                // Marks the model so the preview knows these items are already downloaded.
                downloadsData.isDownloadedFiles = true
                val action = HomeScreenDirections.actionHomeScreenToPreviewPagerFragment(downloadsData)
                if (adDisplayCountVM.hasToShowAdOnDownloads()) {
                    (requireActivity() as MainActivity).showInterstitialAd(object : AdShownCallBack {
                        override fun proceedAfterAD() {
                            findNavController().navigate(action)
                        }
                    })
                } else {
                    findNavController().navigate(action)
                }
            }
        }
    }

    // Only the photos and videos types are handled; for downloads, a call does nothing.
    override fun saveFile(pos: Int) {
        when (type) {
            TYPE_PHOTOS -> {
                // pos indexes listFiles directly. The extension gets filesVM along with the item.
                saveFile(photosData.listFiles[pos], filesVM)
                (requireActivity() as MainActivity).showInterstitialAd(object : AdShownCallBack {
                    override fun proceedAfterAD() {
                        Toast.makeText(requireContext(), getString(R.string.Downloaded_Message), Toast.LENGTH_SHORT).show()
                    }
                })
            }
            TYPE_VIDEOS -> {
                saveFile(videosData.listFiles[pos], filesVM)
                (requireActivity() as MainActivity).showInterstitialAd(object : AdShownCallBack {
                    override fun proceedAfterAD() {
                        Toast.makeText(requireContext(), getString(R.string.Downloaded_Message), Toast.LENGTH_SHORT).show()
                    }
                })
            }
        }
    }
}
