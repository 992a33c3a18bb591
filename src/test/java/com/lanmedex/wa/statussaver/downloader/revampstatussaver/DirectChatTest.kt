/*
 * Drives the Direct screen: it switches the bottom bar to Direct, types a number, taps send, then
 * checks either the started chat link or the toast for a refused number.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.content.Intent
import android.widget.EditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class DirectChatTest {

    private fun send(main: MainActivity, number: String) {
        main.findViewById<BottomNavigationView>(R.id.statusBottomNav).selectedItemId = R.id.actionDirect
        AppHost.idle()
        main.findViewById<EditText>(R.id.etNumber).setText(number)
        AppHost.idle(2)
        // Earlier starts are cleared so that nextStartedActivity only sees what the send tap
        // starts.
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<android.view.View>(R.id.btnSend).performClick()
    }

    @Test
    fun validNumberOpensTheChat() {
        val main = AppHost.launchMain()
        // The ten digits typed are expected back in the link's phone parameter with a 1 in front.
        send(main, "2015550123")
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chat.action)
        assertEquals("http://api.whatsapp.com/send?phone=12015550123", chat.dataString)
    }

    @Test
    fun invalidNumberIsRefused() {
        val main = AppHost.launchMain()
        // A two-digit number is refused: nothing starts and a toast explains it.
        send(main, "12")
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals("Please enter valid number!!!", ShadowToast.getTextOfLatestToast())
    }
}
