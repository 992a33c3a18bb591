/*
 * Shows one status file full screen: a pinch-zoomable image for .png and .jpg paths, and for any
 * other path a VideoView with a progress bar that a timer polls, plus save and share actions.
 * onViewCreated reads the path and downloaded flag from the arguments that newInstance builds,
 * then picks the image or the video branch. FilesVM and OnAdCompletedVM are scoped to the
 * activity, and the second one carries the answer from the video-completed dialog back here.
 * onPause stops the video and timer, and onResume restarts them unless playback had reached its
 * end.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.hide
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.saveFile
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.shareFile
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.show
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.AdShownCallBack
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels.FilesVM
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels.OnAdCompletedVM
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_preview.*

import java.io.File
import java.util.concurrent.TimeUnit

class PreviewFragment : Fragment(R.layout.fragment_preview) {

    private lateinit var filesVM: FilesVM
    private lateinit var path: String
    /**
     * Tells onResume whether it may touch the player and timer, since the timer exists only after
     * setUpVideoPlayer has run.
     */
    private var isVideo: Boolean = false
    /**
     * Set when playback ends and cleared by replay; while it is true, onResume leaves the video
     * stopped.
     */
    private var isCompleted: Boolean = false
    /**
     * When true, the save button and menu item are hidden, and the end of a video shows a toast
     * instead of opening the completion dialog.
     */
    private var isDownloaded: Boolean = false
    private lateinit var file: File
    /**
     * Stored in onPrepareOptionsMenu so setMenuOptions can change item visibility; it stays null
     * until the menu is first prepared.
     */
    private var menu: Menu? = null
    private lateinit var onAdCompletedVM: OnAdCompletedVM
    /**
     * Created only in the video branch, so it must not be used for images.
     */
    private lateinit var videoProgressTimer: CountDownTimer

    companion object {
        val KEY_FILE_PATH = "key_file"
        val KEY_TITLE = "key_title"
        val KEY_DOWNLOADED = "key_downloaded"

        /**
         * Puts the path, title and downloaded flag into the arguments bundle; this class reads
         * back only the path and the flag.
         */
        @JvmStatic
        fun newInstance(filePath: String, title: String, isDownloaded: Boolean): PreviewFragment =
            PreviewFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_FILE_PATH, filePath)
                    putString(KEY_TITLE, title)
                    putBoolean(KEY_DOWNLOADED, isDownloaded)

                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if no path was supplied, so the fragment must always be created with
        // KEY_FILE_PATH set.
        path = requireArguments().getString(KEY_FILE_PATH)!!
        isDownloaded = requireArguments().getBoolean(KEY_DOWNLOADED)
        file = File(path)
        // Must run before observeVMs and before any save, because both use these lateinit view
        // models.
        initActivityVMS()
        // Anything that is not a PNG or JPG image is treated as a video
        if (!path.endsWith(".png", true) && !path.endsWith(".jpg", true)) {
            isVideo = true
            setUpVideoPlayer(path)
        } else {
            isVideo = false
            // ImageMatrixTouchHandler gives pinch-to-zoom by changing the image matrix on touch.
            requireView().findViewById<ImageView>(R.id.ivPhotoPreview)
                .setOnTouchListener(ImageMatrixTouchHandler(requireContext()))
            requireView().findViewById<ImageView>(R.id.ivPhotoPreview).show()
            Glide.with(requireContext()).load(file)
                .into(requireView().findViewById<ImageView>(R.id.ivPhotoPreview))
        }
        observeVMs()

        // Hides the on-screen save button for files already downloaded; setMenuOptions handles the
        // matching menu item.
        if (isDownloaded) requireView().findViewById<ImageView>(R.id.btnSave).visibility = View.GONE
        btnSave.setOnClickListener { saveFile() }

        btnShare.setOnClickListener {
            shareFile(file)
        }


    }


    private fun observeVMs() {
        // The event is acted on only if it has not been consumed, so a re-delivered value after a
        // view rebuild does not save or navigate a second time. The pager keeps its neighbouring
        // pages started, so only the resumed page, the one shown, takes the event.
        onAdCompletedVM.ldOnVideoCompleted.observe(viewLifecycleOwner) { state ->
            if (isResumed && state.isEventNotConsumed) {
                // A true download flag saves the file, goes back and shows an ad with no callback;
                // any other answer only goes back.
                if (state.download) {
                    saveFile(file, filesVM)
                    findNavController().navigateUp()
                    (requireActivity() as MainActivity).showInterstitialAd(null)
                } else findNavController().navigateUp()
            }
        }
    }

    private fun setUpVideoPlayer(filePath: String) {
        videoPreview.show()
        videoPreview.setVideoURI(Uri.parse(filePath))
        videoPreview.setOnPreparedListener {
            it.setScreenOnWhilePlaying(true)
        }

        // mutate gives the bar its own drawable, so the black tint does not reach other views that
        // share the same drawable state.
        val progressDrawable: Drawable = videoPB.progressDrawable.mutate()
        progressDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
        videoPB.progressDrawable = progressDrawable
        videoPreview.setOnCompletionListener {
            requireView().findViewById<ImageView>(R.id.ivReplay).show()
            isCompleted = true
            // Downloaded files only get a toast; other files open the dialog, whose answer returns
            // through OnAdCompletedVM.
            if (isDownloaded) Toast.makeText(
                requireContext(),
                getString(R.string.MESSAGE_VIDEO_COMPLETED),
                Toast.LENGTH_SHORT
            ).show()
            else findNavController().navigate(R.id.onVideoCompletedDialog)

            // The replay listener is set again on each completion, and it clears isCompleted so a
            // later onResume resumes playback.
            requireView().findViewById<ImageView>(R.id.ivReplay).setOnClickListener {
                requireView().findViewById<ImageView>(R.id.ivReplay).hide()
                videoPreview.seekTo(0)
                videoPreview.start()
                isCompleted = false
            }

        }
        // Ticks every 200 ms for at most twenty minutes; each tick turns position over duration
        // into a percent, so 30000 ms of 120000 ms gives 25.0, shown as 25.
        videoProgressTimer = object : CountDownTimer(TimeUnit.MINUTES.toMillis(20), 200) {
            override fun onTick(millisUntilFinished: Long) {
                val progress =
                    (videoPreview.currentPosition.toDouble() / videoPreview.duration * 100)
                videoPB.progress = progress.toInt()
            }

            // One last update when the twenty-minute window runs out.
            override fun onFinish() {
                val progress =
                    (videoPreview.currentPosition.toDouble() / videoPreview.duration * 100)
                videoPB.progress = progress.toInt()
            }

        }

    }


    override fun onPause() {
        super.onPause()
        // Visibility serves as the video check here, because videoPreview is shown only in the
        // video branch, where the timer was created.
        if (videoPreview.isVisible) {
            videoPreview.pause()
            videoProgressTimer.cancel()
        }
    }

    private fun initActivityVMS() {
        // Throws if the fragment is not attached, since then activity is null.
        filesVM = activity?.run {
            ViewModelProvider(this).get(FilesVM::class.java)
        } ?: throw Exception("Invalid Activity")

        onAdCompletedVM = activity?.run {
            ViewModelProvider(this).get(OnAdCompletedVM::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onResume() {
        super.onResume()

        // Restarts playback and polling each time the page comes back to the front, unless the
        // video had reached its end.
        if (isVideo && !isCompleted) {
            videoPreview.start()
            videoPB.show()
            videoProgressTimer.start()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_preview_fragment, menu)
        super.onCreateOptionsMenu(menu, inflater)
        // On this first call menu may still be null, because it is stored only in
        // onPrepareOptionsMenu.
        setMenuOptions()
    }


    private fun setFragmentResultListener() {
        setFragmentResultListener("key_dialog_completed") { _, bundle ->
            val result = bundle.getString("key_result_dialog_completed")
            if (result == "dialog_yes") {
                saveFile(file, filesVM)
                findNavController().navigateUp()
                (requireActivity() as MainActivity).showInterstitialAd(object : AdShownCallBack {
                    override fun proceedAfterAD() {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.Downloaded_Message),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                })
            } else if (result == "dialog_no") {
                findNavController().navigateUp()
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        this.menu = menu
        setMenuOptions()
    }

    private fun setMenuOptions() {
        // Downloaded files have nothing to save, so menuSave is hidden for them.
        menu?.findItem(R.id.menuSave)?.isVisible = !isDownloaded
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // These menu items do the same work as the on-screen buttons.
            R.id.menuSave -> saveFile()
            R.id.menuShare -> shareFile(file)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Saves through the extension with FilesVM; the toast appears only after MainActivity reports
     * through proceedAfterAD that the ad step is done.
     */
    private fun saveFile() {
        saveFile(file, filesVM)
        (requireActivity() as MainActivity).showInterstitialAd(object : AdShownCallBack {
            override fun proceedAfterAD() {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.Downloaded_Message),
                    Toast.LENGTH_SHORT
                ).show()
            }

        })
    }
}
