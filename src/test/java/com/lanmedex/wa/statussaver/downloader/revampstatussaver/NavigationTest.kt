/*
 * Checks that the bottom bar and the side drawer reach the same destinations and keep the bottom
 * bar's checked item in step. Help must open as a dialog destination from both routes. On the home
 * screen, only a second back press within the warning window finishes the app.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.dialogs.HowToDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class NavigationTest {

    private fun bottom(main: MainActivity) = main.findViewById<BottomNavigationView>(R.id.statusBottomNav)

    /** Picks a drawer item as a tap on it would. */
    private fun drawer(main: MainActivity, item: Int) {
        // performIdentifierAction runs the menu's item-selected handling the way a tap does.
        val menu = main.findViewById<NavigationView>(R.id.navigation_view).menu
        menu.performIdentifierAction(item, 0)
        AppHost.idle()
    }

    @Test
    fun bottomBarAndDrawerOpenTheSameScreensAndStayInStep() {
        val main = AppHost.launchMain()
        bottom(main).selectedItemId = R.id.actionDirect
        AppHost.idle()
        assertEquals(R.id.directMessageFragment, AppHost.destination(main))
        drawer(main, R.id.menu_item_more)
        assertEquals(R.id.moreOptionsFragment, AppHost.destination(main))
        // Choosing an item from the drawer must also check the matching bottom bar item.
        assertTrue(bottom(main).menu.findItem(R.id.actionMore).isChecked)
        drawer(main, R.id.menu_item_home)
        assertEquals(R.id.homeScreen, AppHost.destination(main))
        assertTrue(bottom(main).menu.findItem(R.id.actionHome).isChecked)
    }

    @Test
    fun helpOpensFromTheBottomBarAndTheDrawer() {
        val main = AppHost.launchMain()
        bottom(main).selectedItemId = R.id.actionHelp
        AppHost.idle()
        assertEquals(R.id.howToDialog, AppHost.destination(main))
        // After the bottom bar opens Help, Home stays checked.
        assertTrue(bottom(main).menu.findItem(R.id.actionHome).isChecked)
        val help = (main.supportFragmentManager.findFragmentById(R.id.statusNav) as NavHostFragment).childFragmentManager.fragments
            .filterIsInstance<HowToDialog>().single().dialog!!
        assertEquals(main.getString(R.string.Help_Dialog_Message), help.findViewById<TextView>(android.R.id.message).text)
        // Going to Direct first and then to Help through the drawer checks Help in the bottom bar,
        // unlike the bottom-bar route above.
        drawer(main, R.id.menu_item_wa_direct)
        drawer(main, R.id.menu_item_help)
        assertEquals(R.id.howToDialog, AppHost.destination(main))
        assertTrue(bottom(main).menu.findItem(R.id.actionHelp).isChecked)
    }

    @Test
    fun backTwiceOnHomeClosesTheApp() {
        val main = AppHost.launchMain()
        // The first back press only shows the warning toast.
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals(main.getString(R.string.message_back_press), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // 110 rounds of 20 ms, about 2.2 s, let the window for a second press run out, so the next
        // press only warns again; the press right after that one finishes the activity.
        AppHost.idle(110)
        main.onBackPressedDispatcher.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
