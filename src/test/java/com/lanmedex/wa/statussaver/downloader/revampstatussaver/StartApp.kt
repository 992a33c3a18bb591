package com.lanmedex.wa.statussaver.downloader.revampstatussaver

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.nio.file.Paths

/**
 * The README's start command, not a test (Surefire runs it only when named: -Dtest=StartApp). It runs
 * the app in its host here, Robolectric, as a phone's launcher would: the real MyApp, SplashActivity
 * from the launcher intent, the main looper past the splash delay, then the screen that the splash
 * opens, whose activity and texts it prints. The folder named by -Dstorage is the phone's shared
 * storage, served by the documents provider stand-in.
 */
@RunWith(AppTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        System.getProperty("storage")?.takeIf { it.isNotBlank() }?.let {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(it).toAbsolutePath())
        }
        PhoneStorage.register(app)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        printScreen(splash)
        val next = waitForStartedActivity(splash)
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        repeat(10) { idle() }
        printScreen(screen)
    }

    private fun idle() {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitForStartedActivity(activity: Activity): Intent {
        repeat(100) {
            idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
        }
        throw IllegalStateException("${activity.javaClass.simpleName} opened no screen")
    }

    private fun printScreen(activity: Activity) {
        println("== ${activity.javaClass.simpleName}" + if (activity.isFinishing) " (finished)" else "")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("   ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
