package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments.DataFragment
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.SharedPrefsHelper
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels.FilesVM
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** What the tests share: the app's main looper, shared storage with statuses, and the main screen. */
object AppHost {
    val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper, 20 ms of its clock a round, while the app's IO coroutines and timers finish. */
    fun idle(rounds: Int = 15) = repeat(rounds) {
        // The real sleep gives background threads time; idleFor then advances the looper clock and
        // runs due messages.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /**
     * Content defaults to the name, so each file's text is distinct.
     */
    fun status(name: String, text: String = name): File =
        File(PhoneStorage.statusesFolder(), name).apply { writeText(text) }

    /** MainActivity with the media tree granted, as after the picker on an earlier start. */
    fun launchMain(grantTree: Boolean = true): MainActivity = startMain(grantTree).get()

    /** The same start, in the controller that can later close the screen. */
    fun startMain(grantTree: Boolean = true): ActivityController<MainActivity> {
        PhoneStorage.register(app)
        // Stored before the start, so the tree is read instead of being asked for.
        if (grantTree) SharedPrefsHelper.saveString("key_main_uri_media", PhoneStorage.MEDIA_TREE)
        // setup drives create, start, resume and makes the window visible.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return screen
    }

    /** The id of the screen that the main screen's navigation shows. */
    fun destination(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.statusNav) as NavHostFragment).navController.currentDestination!!.id

    fun filesVM(activity: MainActivity) = ViewModelProvider(activity).get(FilesVM::class.java)

    /** The DataFragment of a Home tab (0 Images, 1 Videos, 2 Downloads), once the tab is shown. */
    fun tab(activity: MainActivity, position: Int): DataFragment {
        // Takes the nav host's first child as Home, so call this only while Home is shown.
        val home = activity.supportFragmentManager.findFragmentById(R.id.statusNav)!!.childFragmentManager.fragments.first()
        home.requireView().findViewById<ViewPager2>(R.id.mainPager).currentItem = position
        idle(3)
        // FragmentStateAdapter tags pages "f" plus the item id, which is the position here.
        return home.childFragmentManager.findFragmentByTag("f$position") as DataFragment
    }

    fun list(fragment: DataFragment): RecyclerView = fragment.requireView().findViewById(R.id.rvData)

    /**
     * The app's private folder that saved statuses go to.
     */
    fun savedFolder() = File(app.filesDir, "StatusSaverWhatsApp")
}
