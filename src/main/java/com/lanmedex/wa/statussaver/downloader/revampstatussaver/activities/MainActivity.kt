/*
 * Hosts the app's screens and wires storage access, navigation, ads, ad consent and in-app updates
 * around them. On Android 11 and later it reuses a saved document-tree URI or opens the folder
 * picker; on older versions it asks for the storage permission. Both paths end in FilesVM fetches,
 * which its isLoaded flag limits to one run. The drawer and the bottom bar both drive the
 * NavController behind statusNav and keep the checked bottom item in step. Banner and interstitial
 * requests read a stored npa flag that the consent flow writes. Update progress reaches the user
 * through a listener that checkUpdate registers and onDestroy unregisters.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.hasPermissions
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.requestAppPermissions
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.Account
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.AdShownCallBack
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.AdsGift
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.FirebaseAnalyticsHelper
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.helpers.SharedPrefsHelper
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels.FilesVM
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import java.net.URL

class MainActivity : AppCompatActivity() {

    private lateinit var filesVM: FilesVM
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var adView: AdView
    private lateinit var consentForm: ConsentForm
    private lateinit var consentInformation: ConsentInformation
    /**
     * Stays null until a load succeeds and goes back to null after a failed load;
     * showInterstitialAd uses null to skip straight to the caller's continuation.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var initialLayoutComplete = false

    private lateinit var appUpdateManager: AppUpdateManager
    /**
     * Request code for every update flow start. It differs from OPEN_DIRECTORY_REQUEST (1300), so
     * onActivityResult can tell the results apart.
     */
    private val REQUEST_CODE_APP_UPDATE = 2000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The fetch finishes asynchronously, so Account and AdsGift keep their earlier values
        // while the rest of onCreate runs.
        fetchFBRemoteConfig()
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        val navigationView: NavigationView = findViewById(R.id.navigation_view)
        val toolbar: Toolbar = findViewById(R.id.app_toolbar)
        toolbar.title = "Status Me"

        // The toggle links the toolbar's navigation icon to the drawer; syncState makes the icon
        // match whether the drawer is open right now.
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_drawer, R.string.close_drawer)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.HOME_SCREEN, "Main Activity on create")
        // Assigned here because requestConsentInfoUpdate reads this lateinit field and would throw
        // if it were called before assignment.
        consentInformation = ConsentInformation.getInstance(this)
        // The provider is scoped to this activity, so the same FilesVM and its isLoaded flag
        // survive a configuration change and stop a second fetch after rotation.
        filesVM = ViewModelProvider(this).get(FilesVM::class.java)
        // Strictly above Q means API 30 and up. That path works through the Storage Access
        // Framework tree grant and does not use the runtime storage permission.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            val uri = SharedPrefsHelper.retrieveString("key_main_uri_media", "")
            // An empty stored value means no tree has been granted yet; showPermissionRevoked also
            // writes it back to empty to force the picker on the next launch.
            if (uri.isEmpty()) {
                FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.HOME_SCREEN, "No media Permission on Android 11")
                documentPickerPermission()
            } else {
                FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.HOME_SCREEN, "Already have permission")
                val documentUri = Uri.parse(uri)
                // Only this branch calls observeVM, so the revoked-permission dialog from
                // permissionRevokedLD is wired only when a saved URI was reused.
                postDocumentTreePermissionGranted(documentUri)
                observeVM()
            }
        } else {
            FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.HOME_SCREEN, "On below Android 11")
            // Request code 1001 is not checked later; onRequestPermissionsResult re-tests the
            // permissions array itself.
            if (hasPermissions(permissions))
                loadFiles()
            else
                requestAppPermissions(permissions, 1001)
        }
        // Needs setContentView to have run, because it looks up the NavHostFragment inside the
        // inflated layout.
        setBottomNavigationListener()
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().build())
        adView = findViewById(R.id.adView)
        loadBanner()
        loadInterstitialAd()

        // Row order matters: ColorStateList uses the first row whose states match. The negated
        // attribute matches unchecked items, and the second row matches checked ones.
        val colorStates = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val colors = intArrayOf(Color.parseColor("#DF646161"), Color.parseColor("#FF000000"))
        val csl = ColorStateList(colorStates, colors)
        findViewById<BottomNavigationView>(R.id.statusBottomNav).itemIconTintList = csl
        findViewById<BottomNavigationView>(R.id.statusBottomNav).itemTextColor = csl
        navigationView.itemTextColor = csl
        // Each drawer choice navigates and then checks the matching bottom item by hand, so both
        // menus show the same destination. Returning true marks the drawer item as selected.
        navigationView.setNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_item_home -> {
                    findNavController(R.id.statusNav).navigate(R.id.homeScreen)
                    findViewById<BottomNavigationView>(R.id.statusBottomNav).menu.findItem(R.id.actionHome).isChecked = true
                }
                R.id.menu_item_wa_direct -> {
                    findNavController(R.id.statusNav).navigate(R.id.directMessageFragment)
                    findViewById<BottomNavigationView>(R.id.statusBottomNav).menu.findItem(R.id.actionDirect).isChecked = true
                }
                R.id.menu_item_more -> {
                    findNavController(R.id.statusNav).navigate(R.id.moreOptionsFragment)
                    findViewById<BottomNavigationView>(R.id.statusBottomNav).menu.findItem(R.id.actionMore).isChecked = true
                }
                R.id.menu_item_help -> {
                    findNavController(R.id.statusNav).navigate(R.id.howToDialog)
                    findViewById<BottomNavigationView>(R.id.statusBottomNav).menu.findItem(R.id.actionHelp).isChecked = true
                }
                else -> {
                }
            }
            // Runs for every item, unmatched ones included, so the drawer always closes after a
            // tap.
            drawer.closeDrawers()
            true
        }
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // Must follow the appUpdateManager assignment, since checkUpdate reads that lateinit
        // field.
        checkUpdate()

    }

    /**
     * Asks the platform's update service for update info. A flexible flow starts only when an
     * update is available and the flexible type is allowed. The install listener is registered
     * whether or not an update is found.
     */
    private fun checkUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        Log.d("TAG", "Checking for updates")
        if (appUpdateInfoTask != null) {
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, REQUEST_CODE_APP_UPDATE)
                    }
                }
            }
        }
        appUpdateManager.registerListener(listener)
    }


    /**
     * Held as one property instance, so unregisterListener in onDestroy removes the same object
     * that registerListener added.
     */
    private val listener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showSnackBarForCompleteUpdate()
        }
    }

    /**
     * The local var lets the action lambda reach the snackbar it belongs to. LENGTH_INDEFINITE
     * keeps it on screen until the user taps INSTALL, which hands off to completeUpdate.
     */
    private fun showSnackBarForCompleteUpdate() {
        var snackbar : Snackbar? = null
        snackbar =   Snackbar.make(findViewById(R.id.root_layout), "Update is ready to install.", Snackbar.LENGTH_INDEFINITE)
            .setAction("INSTALL") {
                appUpdateManager.completeUpdate()
                snackbar?.dismiss()
            }
        snackbar.show()
    }


    /**
     * The listener is bound to this activity and runs on every completion, success or not, so both
     * values come from whichever config is active at that moment.
     */
    private fun fetchFBRemoteConfig() {
        val remoteConfig = Firebase.remoteConfig
        remoteConfig.fetchAndActivate().addOnCompleteListener(this) {
            Account.DEVELOPER_ACCOUNT_NAME = remoteConfig.getString("store_name")
            AdsGift.hasGiftEnabled = remoteConfig.getBoolean("key_has_gift_enabled")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }



    /**
     * Uses the activity as lifecycle owner. Only an emitted value with revokedPermission true
     * opens the dialog.
     */
    private fun observeVM() {
        filesVM.permissionRevokedLD.observe(this) {
            if (it.revokedPermission) {
                showPermissionRevoked()
            }
        }
    }

    /**
     * Handles only a successful tree-picker result. A cancel, a different request code or missing
     * data leaves state unchanged, so the next launch prompts again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == OPEN_DIRECTORY_REQUEST
            && resultCode == Activity.RESULT_OK) {
            val directoryUri = data?.data ?: return
            val path: String = directoryUri.toString()
            // Only a tree whose URI string ends in "media" is accepted. Any other folder shows the
            // toast and saves nothing.
            if (path.endsWith("media")) {
                //so this is what we need to persist - store it for later
                FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.MEDIA_PERMISSION_GRANTED_11, "Permission granted")
                // Saved before the grant is taken, so the next onCreate finds it and skips the
                // picker.
                SharedPrefsHelper.saveString("key_main_uri_media", path)
                postDocumentTreePermissionGranted(directoryUri)
            } else {
                FirebaseAnalyticsHelper.addCustomEvent(FirebaseAnalyticsHelper.MEDIA_PERMISSION_GRANTED_11, "Permission granted error")
                Toast.makeText(this, "Please allow main media directory access. Restart App", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * takePersistableUriPermission keeps read access across restarts and throws SecurityException
     * when the grant is no longer held; that case opens the revoked dialog. The isLoaded check
     * shares its one-time guard with loadFiles.
     */
    private fun postDocumentTreePermissionGranted(directoryUri: Uri) {
        try {
            contentResolver.takePersistableUriPermission(directoryUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (!filesVM.isLoaded) {
                filesVM.isLoaded = true
                val uri = directoryUri.toString()
                // Receives the tree URI as a string, plus this activity.
                filesVM.fetchPhotosLatest(uri, this@MainActivity)
                filesVM.fetchDownloads()
            }
        } catch (e: SecurityException) {
            showPermissionRevoked()
        }
    }

    /**
     * Asks for read access plus a persistable grant, so postDocumentTreePermissionGranted can
     * persist it once the user picks a folder.
     */
    private fun documentPickerPermission() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        startActivityForResult(intent, OPEN_DIRECTORY_REQUEST)
    }

    /**
     * Showing changes visibility only when the bar is GONE. Hiding uses GONE rather than
     * INVISIBLE, so the bar takes no layout space.
     */
    fun showHideBottomNav(show: Boolean) {
        if (show) {
            if (findViewById<BottomNavigationView>(R.id.statusBottomNav).visibility == View.GONE)
                findViewById<BottomNavigationView>(R.id.statusBottomNav).visibility = View.VISIBLE
        } else
            findViewById<BottomNavigationView>(R.id.statusBottomNav).visibility = View.GONE
    }

    /**
     * setupWithNavController installs its own item-selected listener, which the setter below then
     * replaces, so taps go through the explicit navigate calls. Its destination-change handling,
     * which checks the matching item, stays in place.
     */
    private fun setBottomNavigationListener() {
        
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.statusNav) as NavHostFragment
        findViewById<BottomNavigationView>(R.id.statusBottomNav).setupWithNavController(navHostFragment.navController)
        findViewById<BottomNavigationView>(R.id.statusBottomNav).setOnNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.actionHome -> {

                    findNavController(R.id.statusNav).navigate(R.id.homeScreen)
                    true
                }
                R.id.actionMore -> {

                    findNavController(R.id.statusNav).navigate(R.id.moreOptionsFragment)
                    true
                }
                R.id.actionHelp -> {

                    findNavController(R.id.statusNav).navigate(R.id.howToDialog)
                    // Returning false keeps Help from becoming the checked tab, so the previously
                    // checked tab stays checked.
                    false
                }
                R.id.actionDirect -> {

                    findNavController(R.id.statusNav).navigate(R.id.directMessageFragment)
                    true
                }
                else -> {
                    // Unknown items return false, leaving the current selection unchanged.
                    false
                }
            }
        }
        // A reselected tab pops back to its own destination instead of navigating again, which
        // avoids stacking duplicate copies of the same destination. The More tab navigates again
        // instead of popping.
        findViewById<BottomNavigationView>(R.id.statusBottomNav).setOnNavigationItemReselectedListener {menuItem ->
            when (menuItem.itemId) {
                R.id.actionHome -> {

                    // With inclusive false the stack is popped down to homeScreen and homeScreen
                    // itself is kept.
                    findNavController(R.id.statusNav).popBackStack(R.id.homeScreen, false)
                }
                R.id.actionMore -> {
                    findNavController(R.id.statusNav).navigate(R.id.moreOptionsFragment)
                }
                R.id.actionDirect -> {
                    findNavController(R.id.statusNav).popBackStack(R.id.directMessageFragment, false)
                }
            }
        }
    }

    /**
     * The npa string resource is both the preference key and the extras key. When the stored flag
     * is true, the request carries the npa extra "1" through AdMobAdapter; otherwise it is a plain
     * request. loadInterstitialAd builds its request the same way.
     */
    private fun loadBanner() {
        val adRequest = if (SharedPrefsHelper.retrieveBoolean(getString(R.string.npa), false)) {
            val extras = Bundle()
            extras.putString(getString(R.string.npa), "1")
            AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
        } else AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    /**
     * Pauses the banner before super.onPause, and onResume resumes it after super.onResume, so the
     * ad runs only while the activity is in the foreground.
     */
    override fun onPause() {
        adView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView.resume()
        // Restarts the flexible flow when the update service reports an update this app already
        // started and that is still in progress, for example after the user comes back from the
        // background.
        appUpdateManager
            .appUpdateInfo
            .addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.FLEXIBLE,
                        this,
                        REQUEST_CODE_APP_UPDATE)
                }
            }

    }

    /**
     * Releases the banner and unregisters the install listener, so no update callback reaches a
     * destroyed activity.
     */
    override fun onDestroy() {
        adView.destroy()
        appUpdateManager.unregisterListener(listener)
        super.onDestroy()
    }

    /**
     * onAppLaunch decides whether the privacy policy opens afterwards. For a user in the EEA or
     * with unknown location: UNKNOWN opens the form, PERSONALIZED stores npa false and
     * NON_PERSONALIZED stores npa true. Elsewhere nothing is stored. Example: onAppLaunch false
     * with status NON_PERSONALIZED in the EEA stores true and opens the policy.
     */
    fun requestConsentInfoUpdate(onAppLaunch: Boolean) {
        val publisherId = getString(R.string.publisher_id)
        val publisherIds = arrayOf(publisherId)
        consentInformation.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                if (consentInformation.isRequestLocationInEeaOrUnknown) {
                    if (consentStatus === ConsentStatus.UNKNOWN) {
                        showConsentForm(onAppLaunch)
                    } else if (consentStatus === ConsentStatus.PERSONALIZED) {
                        SharedPrefsHelper.saveBoolean(getString(R.string.npa), false)
                        if (!onAppLaunch) {
                            showPrivacyPolicy()
                        }
                    } else if (consentStatus === ConsentStatus.NON_PERSONALIZED) {
                        SharedPrefsHelper.saveBoolean(getString(R.string.npa), true)
                        if (!onAppLaunch) {
                            showPrivacyPolicy()
                        }
                    }
                } else {
                    if (!onAppLaunch) {
                        showPrivacyPolicy()
                    }
                }
            }

            override fun onFailedToUpdateConsentInfo(errorDescription: String?) {
            }
        })
    }

    /**
     * The form loads asynchronously and is shown only from onConsentFormLoaded. Both ad options
     * are offered. On close, PERSONALIZED or NON_PERSONALIZED updates npa, and any other status
     * leaves it as it was.
     */
    fun showConsentForm(isOnLaunch: Boolean) {
        val privacyURL = URL(getString(R.string.privacy_policy_url))
        consentForm = ConsentForm.Builder(this, privacyURL)
            .withListener(object : ConsentFormListener() {
                override fun onConsentFormLoaded() {
                    super.onConsentFormLoaded()
                    // Works because consentForm is assigned by build() before load() starts and
                    // this callback fires.
                    consentForm.show()
                }

                override fun onConsentFormError(errorDescription: String?) {
                    super.onConsentFormError(errorDescription)
                }

                override fun onConsentFormOpened() {
                    super.onConsentFormOpened()
                }

                override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
                    super.onConsentFormClosed(consentStatus, userPrefersAdFree)
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        SharedPrefsHelper.saveBoolean(getString(R.string.npa), false)
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        SharedPrefsHelper.saveBoolean(getString(R.string.npa), true)
                    }
                    if (!isOnLaunch)
                        showPrivacyPolicy()
                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build()
        // Starts the asynchronous load whose completion triggers onConsentFormLoaded.
        consentForm.load()
    }

    /**
     * Opens the privacy policy URL from resources in whatever app handles ACTION_VIEW for it.
     */
    private fun showPrivacyPolicy() {
        Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(getString(R.string.privacy_policy_url))
            startActivity(this)

        }
    }

    /**
     * Storage-permission path for older versions. It shares isLoaded with
     * postDocumentTreePermissionGranted, so whichever runs first triggers the fetches and later
     * calls do nothing.
     */
    private fun loadFiles() {
        if (!filesVM.isLoaded) {
            filesVM.isLoaded = true
            filesVM.fetchPhotosAndVideos()
            filesVM.fetchDownloads()
        }
    }

    /**
     * Ignores requestCode and grantResults. It re-checks the activity's own permissions property,
     * which needs "this." because the parameter has the same name.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (hasPermissions(this.permissions)) {
            loadFiles()
        } else {
            Toast.makeText(this, getString(R.string.grant_permissions), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds its request the same way as loadBanner. Loading is asynchronous, and the callback
     * stores the ad or clears it to null.
     */
    fun loadInterstitialAd() {

        val adRequest = if (SharedPrefsHelper.retrieveBoolean(getString(R.string.npa), false)) {
            val extras = Bundle()
            extras.putString(getString(R.string.npa), "1")
            AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
        } else AdRequest.Builder().build()

        InterstitialAd.load(this, getString(R.string.interstitial), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
        })
    }

    /**
     * The caller's proceedAfterAD runs after the ad is dismissed, after a failed show, or at once
     * when no ad is loaded. Every path also starts a new load, so a later call may have an ad
     * ready.
     */
    fun showInterstitialAd(cb: AdShownCallBack?) {
        if (mInterstitialAd != null) {
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    loadInterstitialAd()
                    cb?.proceedAfterAD()
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    loadInterstitialAd()
                    cb?.proceedAfterAD()
                }
            }
            mInterstitialAd?.show(this)
        } else {
            cb?.proceedAfterAD()
            loadInterstitialAd()
        }
    }

    /**
     * Only checks the Home item; it does not navigate.
     */
    fun selectHome() {
        findViewById<BottomNavigationView>(R.id.statusBottomNav).menu.findItem(R.id.actionHome).isChecked = true
    }

    /**
     * Not cancelable, so OK is the only way out. OK clears the saved tree URI, starts
     * SplashActivity and finishes this activity, so the next MainActivity opens the picker again.
     */
    private fun showPermissionRevoked() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Oops! Permissions Have been revoked. Press 'OK' to restart")
            .setCancelable(false)
            .setPositiveButton("OK") { _, _ ->
                SharedPrefsHelper.saveString("key_main_uri_media", "")
                startActivity(Intent(this, SplashActivity::class.java))
                finish()
            }

        val alert = builder.create()
        alert.show()
    }

    /**
     * Permissions that hasPermissions and requestAppPermissions check and request on versions
     * below Android 11.
     */
    val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Request code for the tree picker; onActivityResult matches results against it.
     */
    private val OPEN_DIRECTORY_REQUEST = 1300

}
