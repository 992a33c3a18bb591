/*
 * Sends user properties and events to Firebase Analytics through static methods that share one
 * lazily created FirebaseAnalytics instance. Each sending method calls initializeFirebaseHelper
 * first, so no separate setup call is needed. Every method swallows any exception, so a failure
 * never reaches the caller and that data is simply not sent. The string constants are names that
 * callers pass as event names.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers;

import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.Objects;

public class FirebaseAnalyticsHelper {


    //Screens
    public static final String SPLASH_SCREEN = "splashScreen";
    public static final String HOME_SCREEN = "homeScreen";


    //Tabs
    public static final String VIDEO_TAB = "videosTab";
    public static final String IMAGES_TAB = "imagesTab";
    public static final String DOWNLOADS_TAB = "downloadsTab";


    //App actions
    public static final String TUTORIAL_OPENED = "tutorialOpened";
    public static final String TUTORIAL_SKIPPED = "tutorialSkipped";
    public static final String TUTORIAL_ENDED = "tutorialEnded";

    public static final String VIDEO_PLAY_COMPLETED = "videoPlayCompleted";
    public static final String MEDIA_DOWNLOADED = "mediaDownload";
    public static final String MEDIA_PERMISSION_GRANTED_11 = "mediaPermissionGranterAndroid11";
    public static final String MEDIA_VIDEOS_VM = "media_videos_files";
    public static final String MEDIA_IMAGES_VM = "media_images_files";
    public static final String MEDIA_DOWNLOADS_VM = "media_downloaded_files";
    public static final String APP_PAUSED = "appPaused";


    /**
     * Stays null until initializeFirebaseHelper succeeds; while null, the sending methods hit a
     * NullPointerException that their catch blocks swallow.
     */
    private static FirebaseAnalytics firebaseAnalytics = null;

    public static void initializeFirebaseHelper() {
        try {
            // The null check makes repeated calls cheap and keeps a single instance; if the
            // application context is null, requireNonNull throws and the field stays null.
            if (firebaseAnalytics == null)
                firebaseAnalytics = FirebaseAnalytics.getInstance(Objects.requireNonNull(ContextHolder.INSTANCE.getApplicationContext()));
        } catch (Exception e) {

        }
    }

    public static void addDefaultProperties() {

        try {
            initializeFirebaseHelper();

            firebaseAnalytics.setUserProperty("device", "Android");
            firebaseAnalytics.setUserProperty("os_version",
                    "" + Build.VERSION.SDK_INT);
            firebaseAnalytics.setUserProperty("device_model", "" + Build.MODEL);
            firebaseAnalytics.setUserProperty("device_MANUFACTURER",
                    "" + Build.MANUFACTURER);

        } catch (Exception e) {

        }
    }

    public static void addCustomEvent(String eventName, Bundle bundle) {
        try {
            initializeFirebaseHelper();
            // Overwrites any "time" entry the caller put in the bundle; a null bundle throws here,
            // so nothing is logged.
            bundle.putString("time", "" + Calendar.getInstance().getTime());
            firebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {

        }
    }

    /**
     * Wraps a single string under the "user_data" key and adds the current Date text under "time".
     */
    public static void addCustomEvent(String eventName, String data) {
        try {
            initializeFirebaseHelper();
            Bundle bundle = new Bundle();
            bundle.putString("user_data", data);
            bundle.putString("time", "" + Calendar.getInstance().getTime());
            firebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {

        }
    }

}
