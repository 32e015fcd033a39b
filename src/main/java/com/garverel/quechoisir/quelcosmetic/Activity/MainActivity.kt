/*
 * Hosts every screen of the app in one activity and routes the user between them. onCreate counts
 * the session, reopens the shared Room database, subscribes to a per-device messaging topic,
 * prepares the working folder and registers a connectivity receiver. It then picks the first
 * screen from the launching intent, runs the once-a-day downloads and wires the bottom tabs and
 * the side drawer. Every screen is placed in frame_layout through the three changeFragment
 * overloads. These keep a back history in FragmentBase.OnFragmentInteractionListener.listFragment,
 * which onBackPressed pops.
 */
package com.garverel.quechoisir.quelcosmetic.Activity

import android.app.Activity
import android.app.Fragment
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.room.Room

import com.garverel.quechoisir.quelcosmetic.BuildConfig
import com.garverel.quechoisir.quelcosmetic.Database.MyDatabase
import com.garverel.quechoisir.quelcosmetic.Dialog.DialogQuelProduit
import com.garverel.quechoisir.quelcosmetic.Dialog.NotificationPopDlg
import com.garverel.quechoisir.quelcosmetic.Dialog.NotificationUpdateDlg
import com.garverel.quechoisir.quelcosmetic.Dialog.SettingsDialog
import com.garverel.quechoisir.quelcosmetic.Dialog.TutoDialog
import com.garverel.quechoisir.quelcosmetic.Dialog.TutorialDlg
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentBarcodeActivity
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentBarcodeScanditActivity
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentBase
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentCGUActivity
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentCGUFRCActivity
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentChargeGlossaireActivity
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentChargeProduitActivity
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentContactFabricantInfo
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentContactUserActivity
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentFAQ
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentFollowUsActivity
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentHomeActivity
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentHowAnalyzeActivity
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentProfil
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentSearchActivity2
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentSettings
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentStory
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentTutorial
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication
import com.garverel.quechoisir.quelcosmetic.R
import com.garverel.quechoisir.quelcosmetic.Receiver.ConnectivityChangedReceiver
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetCategoriesFile
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetMinimalFile
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion
import com.garverel.quechoisir.quelcosmetic.Tools.DeviceInfoMng
import com.garverel.quechoisir.quelcosmetic.Tools.FolderMng
import com.garverel.quechoisir.quelcosmetic.Tools.Logger
import com.garverel.quechoisir.quelcosmetic.Tools.Permissions
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging

import java.io.File
import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException

/**
 * Acts as the click listener for every side-drawer entry and as the
 * FragmentBase.OnFragmentInteractionListener through which fragments switch screens and show
 * snackbars.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener, FragmentBase.OnFragmentInteractionListener {
    /**
     * Set in onCreate right after setContentView. Every handler dereferences it with !!, so no
     * handler may run before that point. The drawer always opens from Gravity.END.
     */
    private var drawerLayout: DrawerLayout? = null
    /**
     * Registered in onCreate and unregistered in onDestroy only when non-null, so each
     * registration is paired with one unregistration.
     */
    internal var connectivityReceiver: ConnectivityChangedReceiver? = null
    /**
     * Stays null when getApplication() returns null. The cast in onCreate needs the application
     * class to be AnalyticsApplication.
     */
    internal var application: AnalyticsApplication? = null
    /**
     * Display rotation (a Surface.ROTATION_* value) captured once in onCreate; onResume turns it
     * into a requested orientation.
     */
    var screenOrientation: Int = 0

    /**
     * Preferences file "RATING", which holds the "SESSIONS" counter written by updateNbSessions.
     */
    internal var rating: SharedPreferences? = null
    /**
     * Preferences file "DL_OF_THE_DAY". Its "DAY" key records the last day the daily downloads
     * started.
     */
    internal var sharedPreferences: SharedPreferences? = null
    /**
     * Session count after this launch's increment, e.g. 5 when 4 was stored.
     */
    internal var nbSessions: Int = 0

    /**
     * The order matters: setContentView must come before any findViewById, and drawerLayout must
     * be set before the tab and drawer listeners can fire. Every recreation of the activity reruns
     * all of it, including the session count and the database rebuild.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every onCreate, so each activity creation counts as one session.
        updateNbSessions()

        // Publishes this instance through the companion before any other setup, so code reading
        // appActivity sees the newest activity.
        appActivity = this

        // A new handle is built on every onCreate and shared through the companion; the one it
        // replaces is closed, as its users read the companion's handle each time they need it.
        // Queries are allowed on the main thread. A schema version change without a migration
        // wipes the stored favourites.
        database?.close()
        database = Room.databaseBuilder(this, MyDatabase::class.java, "FAV_PRODUCT")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()

        /** PUSH NOTIFICATION */
        sharedPreferences = getSharedPreferences("DL_OF_THE_DAY", Context.MODE_PRIVATE)
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Unsubscribes from a fixed topic, then subscribes to a topic made of the version's
        // channel-id string followed by the SHA-1 of the device serial number. This gives each
        // device its own topic per version.
        val firebaseMessaging = FirebaseMessaging.getInstance()
        if (firebaseMessaging != null) {
            try {
                firebaseMessaging.unsubscribeFromTopic("testtopic0")
                var subscriber = ""
                // The version string is read again for each comparison. Only "ufc" and "frc" give
                // a non-empty topic name.
                if (CountryVersion.getWsVersion(this) == "ufc") {
                    subscriber = this.getString(R.string.default_notification_channel_id_ufc) + Utilis.SHA1(DeviceInfoMng.getDeviceSerialNumber()!!)
                } else if (CountryVersion.getWsVersion(this) == "frc") {
                    subscriber = this.getString(R.string.default_notification_channel_id_frc) + Utilis.SHA1(DeviceInfoMng.getDeviceSerialNumber()!!)
                }

                firebaseMessaging.subscribeToTopic(subscriber)

            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        }
        // Rotation at creation time. onResume uses it to pick the orientation.
        val defaultDisplay = windowManager.defaultDisplay
        screenOrientation = defaultDisplay.rotation

        try {
            // Logs the same hash that ends the topic name.
            Logger.LogUFC("sha1:" + Utilis.SHA1(DeviceInfoMng.getDeviceSerialNumber()!!))
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // Init and check Working Folder
        FolderMng.initDirectory(FolderMng.getPath(this))
        // Update of Working Folder.
        FolderMng.updateWorkingDirectory(this)

        // ConnectivityChangedReceiver initialization
        val intentFilter = IntentFilter()
        // Listens for the platform connectivity broadcast for as long as the activity lives.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        connectivityReceiver = ConnectivityChangedReceiver()
        registerReceiver(connectivityReceiver, intentFilter)


        // Init GA
        if (this.getApplication() != null) {
            // A cast failure here throws if the application is not an AnalyticsApplication.
            application = this.getApplication() as AnalyticsApplication
        }

        // Inflates the layout; each findViewById below depends on it.
        setContentView(R.layout.activity_main)

        // Initialisation de la barre d'onglets
        val navigation = findViewById<BottomNavigationView>(R.id.bottom_navigation_view)

        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)


        /** ENTRY POINT **/
        val _data = intent.data
        val _type = intent.getStringExtra("type")

        if (_data != null) {
            // QR
            val barcode = _data!!.getQueryParameter("ean")
            if (barcode != null) {
                // Uses the one-argument overload, which pushes the current screen. The frame is
                // still empty at launch, so nothing is pushed.
                changeFragment(FragmentChargeProduitActivity.newInstance(false, barcode, 0,
                        0, false, false, false, false,
                        0, "", true, true, false,
                        false, false, false, false,
                        false))
            }
        } else if (_type != null && getFragmentManager() != null) {
            /**
             *  CHARGEMENT SI ON CLIQUE SUR LES NOTIFICATIONS
             **/
            when (_type) {
                "notification_open_popup" -> {
                    val title = intent.getStringExtra("title")
                    val subtitle = intent.getStringExtra("subtitle")
                    val body = intent.getStringExtra("body")

                    val dialog = NotificationPopDlg(this, title, body)
                    changeFragment(true, FragmentHomeActivity.newInstance())
                }
                "update_enable" -> {

                    val title = intent.getStringExtra("title")
                    val subtitle = intent.getStringExtra("subtitle")
                    val body = intent.getStringExtra("body")
                    val url_app = intent.getStringExtra("url_app")
                    val version_app = intent.getFloatExtra("version_app", BuildConfig.VERSION_CODE.toFloat())

                    // The dialog is built only when the pushed version is above this build's
                    // VERSION_CODE. A missing extra defaults to it, so no dialog appears.
                    if (version_app > BuildConfig.VERSION_CODE) {
                        val dialog = NotificationUpdateDlg(this, title, body, url_app)
                    }
                    changeFragment(true, FragmentHomeActivity.newInstance())

                }
                "product_added" -> {
                    // Test Intent Notification

                    val ean = intent.getStringExtra("ean")
                    if (ean != null && ean.length > 0) {
                        changeFragment(FragmentChargeProduitActivity.newInstance(false, ean, 0, 0, false, false, false, false, 0, "", true,
                                true, false, false, false, false, false, false))
                    }
                }
            }
        } else if (intent.action != null) {
            // Si l'on vient d'un raccourci (action de l'intent)

            var fragmentScanner: FragmentBase
            // The scanner depends on the version: "ufc" uses FragmentBarcodeScanditActivity and
            // every other version uses FragmentBarcodeActivity.
            if (CountryVersion.getWsVersion(this) == "ufc") {
                fragmentScanner = FragmentBarcodeScanditActivity.newInstance()
            } else {
                fragmentScanner = FragmentBarcodeActivity.newInstance()
            }

            // Shortcut actions map to home, scanner or search. An unknown action loads no screen.
            when (intent.action) {
                "LANCEMENT_RAPIDE" ->
                    changeFragment(true, FragmentHomeActivity.newInstance())
                "SCANNER" ->
                    changeFragment(fragmentScanner)
                "RECHERCHER" ->
                    changeFragment(FragmentSearchActivity2.newInstance())
            }// Lancement classique
        } else if (getFragmentManager() != null) {
            // Plain launch: home with the back history cleared.
            changeFragment(true, FragmentHomeActivity.newInstance())
        }


        /**
         * Tâches quotidiennes : exécutées une fois par jour.
         */
        val currentDay = Utilis.getDayLong()
        if (currentDay > sharedPreferences!!.getLong("DAY", 0)) {
            // The day is saved before the downloads start. A download that fails is therefore not
            // retried until the day value grows.
            Logger.LogUFC("tâches du jour")
            // Mémorisation du jour
            sharedPreferences!!.edit().putLong("DAY", Utilis.getDayLong()).apply()

            // Récupération des produits
            val tGetMinimalFile = TGetMinimalFile(this)
            // THREAD_POOL_EXECUTOR lets both downloads run in parallel instead of queueing on the
            // serial default executor. The URL is the service base, then the file path, then "?",
            // the parameter name, "=" and the version, e.g. ending in "=ufc".
            tGetMinimalFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    getString(R.string.url_ws_appli) + getString(R.string.get_minimal_file) + "?" + getString(R.string.param_version) + "=" + CountryVersion.getWsVersion(this))
            // Récupération des Catégories dans le cas d'un nouveau jour.
            val tGetCategoriesFile = TGetCategoriesFile(this)
            // Same URL pattern as above, with the categories path in place of the minimal-file
            // path.
            tGetCategoriesFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    getString(R.string.url_ws_appli) + getString(R.string.get_categories_xml_file) + "?" + getString(R.string.param_version) + "=" + CountryVersion.getWsVersion(this))
        }

        // MAJ de l'Icone sur la page d'accueil //
        val iv_icon = findViewById<ImageView>(R.id.icon_app_back_home)
        // The header icon comes from the version. Tapping it returns home and clears the back
        // history.
        iv_icon.setImageDrawable(resources.getDrawable(CountryVersion.getOwnerPictureSmall(this)))
        iv_icon.setOnClickListener { v ->
            if (v.getId() == R.id.icon_app_back_home)
                changeFragment(true, FragmentHomeActivity.newInstance())
        }

        // One scanner instance is built here and reused by every tap on the scan tab.
        // changeFragment skips a screen of the same class, so tapping scan while already on the
        // scanner does nothing.
        var fragmentScanner: FragmentBase
        if (CountryVersion.getWsVersion(this) == "ufc") {
            fragmentScanner = FragmentBarcodeScanditActivity.newInstance()
        } else {
            fragmentScanner = FragmentBarcodeActivity.newInstance()
        }

        /**
         * Gestion des clics sur le menu de navigation (onglets).
         */
        navigation.setOnNavigationItemSelectedListener(BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.getItemId()) {
                // The menu tab toggles the drawer and sends the analytics event only when opening
                // it.
                R.id.action_open_navigation_view -> {
                    // Ouverture du menu latéral
                    if (!drawerLayout!!.isDrawerOpen(Gravity.END)) {
                        drawerLayout!!.openDrawer(Gravity.END)
                        // GA Click menu latéral
                        if (getApplication() != null) {
                            (getApplication() as AnalyticsApplication).eventOpenMenuLateral()
                        }
                    } else {
                        drawerLayout!!.closeDrawer(Gravity.END)
                    }
                }

                // Re-initialises the working folder, then shows home with the back history
                // cleared.
                R.id.action_home -> {
                    if (drawerLayout!!.isDrawerOpen(Gravity.END)) {
                        drawerLayout!!.closeDrawer(Gravity.END)
                    }
                    // Si je pars de HISTORIQUE/FAV
                    FolderMng.initDirectory(FolderMng.getPath(this))
                    // Passe sur HOME
                    changeFragment(true, FragmentHomeActivity.newInstance())
                }

                R.id.action_scan -> {
                    if (drawerLayout!!.isDrawerOpen(Gravity.END)) {
                        drawerLayout!!.closeDrawer(Gravity.END)
                    }

                    // The permission request is only started. The scanner is shown right away,
                    // without waiting for the user's answer.
                    if (!Permissions.checkPermissionCamera(this@MainActivity)) {
                        Permissions.askForPermissionCamera(this@MainActivity)
                    }
                    changeFragment(fragmentScanner)
                }

                R.id.action_search -> {
                    if (drawerLayout!!.isDrawerOpen(Gravity.END)) {
                        drawerLayout!!.closeDrawer(Gravity.END)
                    }
                    // Search clears the back history, like home.
                    changeFragment(true, FragmentSearchActivity2.newInstance())
                }

                R.id.action_follow_us -> {
                    if (drawerLayout!!.isDrawerOpen(Gravity.END)) {
                        drawerLayout!!.closeDrawer(Gravity.END)
                    }
                    // With false, the screen being left is pushed onto the back history, so back
                    // returns to it from the story screen.
                    changeFragment(false, FragmentStory.newInstance())
                }

                else -> if (drawerLayout!!.isDrawerOpen(Gravity.END)) {
                    drawerLayout!!.closeDrawer(Gravity.END)
                }
            }
            true
        })

        // Init version du Header.
        val tvVersionaApp = findViewById<TextView>(R.id.tv_version_app)
        tvVersionaApp.setText("Version : 2.18 - Release")

        // Assignation des on click listener
        findViewById<View>(R.id.action_menu_follow_us).setOnClickListener(this)
        findViewById<View>(R.id.action_menu_how_we_analyze).setOnClickListener(this)
        findViewById<View>(R.id.action_menu_glossaire).setOnClickListener(this)
        findViewById<View>(R.id.action_menu_contact_fabricant).setOnClickListener(this)
        findViewById<View>(R.id.action_menu_tuto).setOnClickListener(this)
        findViewById<View>(R.id.action_menu_contact_user).setOnClickListener(this)
        findViewById<View>(R.id.action_menu_settings).setOnClickListener(this)
        findViewById<View>(R.id.action_menu_cgu).setOnClickListener(this)
        findViewById<View>(R.id.action_menu_rate_app).setOnClickListener(this)
        findViewById<View>(R.id.action_menu_profil).setOnClickListener(this)
        findViewById<View>(R.id.action_menu_faq).setOnClickListener(this)
        findViewById<View>(R.id.action_menu_givemoney).setOnClickListener(this)

        // En fonction de la version changement d'intitulé de follow_us
        if (CountryVersion.getWsVersion(this) == "ufc") {
            val tvagir = findViewById<TextView>(R.id.tv_action_menu_follow_us)
            tvagir.setText(getString(R.string.menu_item_follow_us))
        } else if (CountryVersion.getWsVersion(this) == "frc") {
            val tvagir = findViewById<TextView>(R.id.tv_action_menu_follow_us)
            tvagir.setText(getString(R.string.menu_item_follow_us_frc))
        }

        // This dialog is shown on every creation of the activity. openWelcome then runs the
        // first-launch setup.
        val dialog = DialogQuelProduit(this)
        dialog.show()
        openWelcome()

    }

    /**
     * Only on API 23 (MIN_SDK_CHECK_PERMISSION) and above. The camera check runs again at once,
     * before any answer arrives, so when the camera is not granted both the combined request and
     * the camera request are issued.
     */
    fun checkDevicePermissions() {
        // Demander les permissions CAMERA / WRITE_EXT et READ_EXT pour les version de
        // TARGET API 23.
        if (Build.VERSION.SDK_INT >= MIN_SDK_CHECK_PERMISSION) {
            if (!Permissions.checkPermissionFolder(this) || !Permissions.checkPermissionCamera(
                            this)) {
                Permissions.askForPermissions(this)
            }
            if (!Permissions.checkPermissionCamera(this)) {
                Permissions.askForPermissionCamera(this)
            }
        }
    }

    /**
     * Builds the tutorial dialog while the "FIRST" flag in "TUTO" is still at its default of true,
     * then stores false so later calls skip it. apply() writes in the background.
     */
    fun openTutorial() {
        // INITIALISATION TUTORIEL
        val sharedPreferencesTuto = getSharedPreferences("TUTO", Context.MODE_PRIVATE)
        // On récupère premier lancement à vrai.
        val isFirstLaunch = sharedPreferencesTuto.getBoolean("FIRST", true)
        // Si c'est la premiere fois, on charge le tuto
        if (isFirstLaunch) {
            val tutoDialog = TutoDialog(this)
            // On retire le premier lancement.
            val editor = sharedPreferencesTuto.edit()
            editor.putBoolean("FIRST", false)
            editor.apply()
        }
    }

    /**
     * Same first-launch pattern as openTutorial, using the "SETTINGS" preferences file and
     * SettingsDialog.
     */
    fun openSettings() {
        // INITIALISATION PARAMETRES
        val sharedPreferencesSettings = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE)
        // On récupère premier lancement à vrai.
        val isFirstLaunchSettings = sharedPreferencesSettings.getBoolean("FIRST", true)
        // Si c'est la premiere fois, on affiche les paramètres
        if (isFirstLaunchSettings) {
            val settingsDialog = SettingsDialog(this)
            // On retire le premier lancement.
            val editor = sharedPreferencesSettings.edit()
            editor.putBoolean("FIRST", false)
            editor.apply()
        }
    }

    /**
     * Branches on the "FIRST" flag of the "WELCOME" preferences, which defaults to true.
     */
    fun openWelcome() {
        // INITIALISATION ACCUEIL
        val sharedPreferencesWelcome = getSharedPreferences("WELCOME", Context.MODE_PRIVATE)
        // On récupère premier lancement à vrai.
        val isFirstLaunchWelcome = sharedPreferencesWelcome.getBoolean("FIRST", true)
        val isFirstUpdateWelcome = sharedPreferencesWelcome.getBoolean("FIRST_UPDATE", true)

        // Si c'est la premiere fois, on charge le tuto
        if (isFirstLaunchWelcome) {
            // INIT PROFIL PREFERENCES
            val sharedPreferencesProfil = getSharedPreferences("PROFIL_PREF", Context.MODE_PRIVATE)
            // Every profile filter starts enabled: baby, pregnant, kids, adult and allergen are
            // all set to true.
            val editor = sharedPreferencesProfil.edit()
            editor.putBoolean("PREF_BABY", true)
            editor.putBoolean("PREF_PREGNANT", true)
            editor.putBoolean("PREF_KIDS", true)
            editor.putBoolean("PREF_ADULT", true)
            editor.putBoolean("PREF_ALLERGEN", true)
            editor.apply()


            val tutorialDlg = TutorialDlg(this)

        }
    }

    /**
     * Reads, increments and writes back the counter: 0 stored on first run gives 1, and 4 gives 5.
     * The write is applied asynchronously.
     */
    fun updateNbSessions() {
        rating = getSharedPreferences("RATING", Context.MODE_PRIVATE)
        nbSessions = rating!!.getInt("SESSIONS", 0)
        nbSessions++

        val editor = rating!!.edit()
        editor.putInt("SESSIONS", nbSessions)
        editor.apply()
    }


    /**
     * Maps the creation-time rotation to a requested orientation, e.g. ROTATION_90 gives landscape
     * and ROTATION_180 gives reverse portrait. Any unknown value gives portrait.
     */
    override fun onResume() {
        super.onResume()
        when (screenOrientation) {
            Surface.ROTATION_90 -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            Surface.ROTATION_180 -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
            Surface.ROTATION_270 -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
            Surface.ROTATION_0 -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            else -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        // On API 18 and up, SCREEN_ORIENTATION_LOCKED replaces the value set just above and keeps
        // whatever orientation the screen has now. Below that, portrait is forced.
        if (Build.VERSION.SDK_INT >= 18) {
            //verrouillage de l'orientation courante pour l'API 18 et plus
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED)
        } else {
            //verrouillage de l'orientation portrait pour l'API 17 et moins
            // Blocage de la vue sur MainActivity
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    override fun onBackPressed() {
        // Back closes the drawer first. Otherwise it pops the last listed fragment, or, with an
        // empty list, lets the fragment in frame_layout go back itself. That cast needs every
        // screen shown there to be a FragmentBase. With no screen at all, back leaves the app.
        if (drawerLayout!!.isDrawerOpen(Gravity.END)) {
            drawerLayout!!.closeDrawer(Gravity.END)
        } else if (FragmentBase.OnFragmentInteractionListener.listFragment.size > 0) {
            // The last element is the most recently pushed screen. It is removed first, and false
            // stops the screen being left from being pushed. Example: history [Home, Search] while
            // on Product gives Search on screen and a history of [Home].
            val fragment = FragmentBase.OnFragmentInteractionListener.listFragment[FragmentBase.OnFragmentInteractionListener.listFragment.size - 1]
            FragmentBase.OnFragmentInteractionListener.listFragment.remove(fragment)
            changeFragment(fragment!!, false)
        } else if (getFragmentManager() != null && getFragmentManager().findFragmentById(R.id.frame_layout) != null) {
            val fragment = getFragmentManager().findFragmentById(R.id.frame_layout) as FragmentBase
            fragment.goToPreviousScreen()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Forwards every result to the fragment currently in frame_layout, cast to FragmentBase.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (getFragmentManager() != null) {
            val fragment = getFragmentManager().findFragmentById(R.id.frame_layout) as FragmentBase
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    public override fun onStop() {
        super.onStop()
    }

    /**
     * Unregisters the receiver, then wipes the cache directory on every destroy. Any failure from
     * the wipe is printed and ignored.
     */
    public override fun onDestroy() {
        super.onDestroy()
        if (connectivityReceiver != null)
            unregisterReceiver(connectivityReceiver)

        // EraseCache (Empty Directory + Files)
        try {
            trimCache()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Deletes the app cache directory recursively, including the directory itself. Any exception
     * is swallowed.
     */
    fun trimCache() {
        try {
            val dir = this.getCacheDir()
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir)
            }
        } catch (e: Exception) {
            // Do nothing
        }

    }

    /**
     * The drawer is closed first, then the entry is routed by view id. Entries that open screens
     * pass true, so the back history is cleared.
     */
    override fun onClick(v: View) {
        if (drawerLayout!!.isDrawerOpen(Gravity.END)) {
            drawerLayout!!.closeDrawer(Gravity.END)
        }
        when (v.getId()) {
            R.id.action_menu_follow_us -> {
                // "ufc" shows the in-app screen, while "frc" opens a web page in the browser. With
                // no browser the tap does nothing, and other versions do nothing either.
                if (CountryVersion.getWsVersion(this) == "ufc") {
                    changeFragment(true, FragmentFollowUsActivity.newInstance())
                } else if (CountryVersion.getWsVersion(this) == "frc") {
                    val uri = Uri.parse("https://www.partner.example/wp-content/app_cosmetique/agir.html")
                    val intentFrc = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        startActivity(intentFrc)
                    } catch (e: ActivityNotFoundException) {
                    }

                }
            }
            R.id.action_menu_how_we_analyze -> changeFragment(true, FragmentHowAnalyzeActivity.newInstance())
            R.id.action_menu_faq -> changeFragment(true, FragmentFAQ.newInstance())
            R.id.action_menu_glossaire -> changeFragment(true, FragmentChargeGlossaireActivity.newInstance())
            R.id.action_menu_contact_fabricant -> changeFragment(true, FragmentContactFabricantInfo.newInstance())
            R.id.action_menu_tuto -> changeFragment(true, FragmentTutorial.newInstance())
            R.id.action_menu_contact_user -> changeFragment(true, FragmentContactUserActivity.newInstance())
            R.id.action_menu_settings -> changeFragment(true, FragmentSettings.newInstance())
            // The terms screen depends on the version; any other version shows nothing.
            R.id.action_menu_cgu -> {
                if (CountryVersion.getWsVersion(this) == "ufc") {
                    changeFragment(true, FragmentCGUActivity.newInstance())
                } else if (CountryVersion.getWsVersion(this) == "frc") {
                    changeFragment(true, FragmentCGUFRCActivity.newInstance())
                }
            }
            R.id.action_menu_rate_app -> {
                // GA Eventt Notez l'appli menu latéral
                if (application != null) {
                    application!!.eventNotezApp()
                }

                val uriMarket = Uri.parse("market://details?id=" + this.getPackageName())
                val intentMarket = Intent(Intent.ACTION_VIEW, uriMarket)
                try {
                    startActivity(intentMarket)
                } catch (e: ActivityNotFoundException) {
                }

            }
            R.id.action_menu_profil -> changeFragment(true, FragmentProfil.newInstance())

            R.id.action_menu_givemoney -> {
                val uri = Uri.parse(CountryVersion.getDons(this))
                // As for the other web pages: with no browser, the tap does nothing.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
    }


    /**
     * Does nothing when the fragment is null or frame_layout already holds a fragment of the same
     * class, so reselecting a screen keeps the existing instance and history. The transaction is
     * not yet committed when the frame is read, so the fragment pushed is the one being left. The
     * contains check keeps an instance from being listed twice.
     */
    override fun changeFragment(_fragment: Fragment?, _addToBack: Boolean) {

        if (_fragment != null && getFragmentManager() != null) {

            if (getFragmentManager().findFragmentById(R.id.frame_layout) == null || getFragmentManager().findFragmentById(R.id.frame_layout).javaClass != _fragment!!.javaClass) {

                val imm = getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0)
                }

                val fragmentTransaction = getFragmentManager().beginTransaction()
                fragmentTransaction.replace(R.id.frame_layout, _fragment!!)
                if (_addToBack && getFragmentManager().findFragmentById(R.id.frame_layout) != null && !FragmentBase.OnFragmentInteractionListener.listFragment.contains(getFragmentManager().findFragmentById(R.id.frame_layout))) {
                    FragmentBase.OnFragmentInteractionListener.listFragment.add(getFragmentManager().findFragmentById(R.id.frame_layout) as Fragment)
                }
                fragmentTransaction.commit()
            }
        }
    }

    /**
     * Behaves like the two-argument overload with _addToBack set to true: the screen being left is
     * always pushed when present.
     */
    override fun changeFragment(_fragment: Fragment?) {
        if (_fragment != null && getFragmentManager() != null) {

            if (getFragmentManager().findFragmentById(R.id.frame_layout) == null || getFragmentManager().findFragmentById(R.id.frame_layout).javaClass != _fragment!!.javaClass) {

                val imm = getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0)
                }

                val fragmentTransaction = getFragmentManager().beginTransaction()
                fragmentTransaction.replace(R.id.frame_layout, _fragment)
                if (getFragmentManager().findFragmentById(R.id.frame_layout) != null && !FragmentBase.OnFragmentInteractionListener.listFragment.contains(getFragmentManager().findFragmentById(R.id.frame_layout))) {
                    FragmentBase.OnFragmentInteractionListener.listFragment.add(getFragmentManager().findFragmentById(R.id.frame_layout) as Fragment)
                }
                fragmentTransaction.commit()
            }
        }
    }

    /**
     * With _clearListe true, the history is emptied and back then falls through to the current
     * screen's goToPreviousScreen. With false, the screen being left is pushed as in the other
     * overloads.
     */
    override fun changeFragment(_clearListe: Boolean, _fragment: Fragment?) {
        if (_fragment != null && getFragmentManager() != null) {

            if (getFragmentManager().findFragmentById(R.id.frame_layout) == null || getFragmentManager().findFragmentById(R.id.frame_layout).javaClass != _fragment.javaClass) {
                val imm = getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Hides the soft keyboard of the focused view before the screen changes.
                if (imm != null && getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0)
                }

                if (_clearListe)
                    FragmentBase.OnFragmentInteractionListener.listFragment.clear()
                else if (getFragmentManager().findFragmentById(R.id.frame_layout) != null && !FragmentBase.OnFragmentInteractionListener.listFragment.contains(
                                getFragmentManager().findFragmentById(R.id.frame_layout))) {
                    FragmentBase.OnFragmentInteractionListener.listFragment.add(getFragmentManager().findFragmentById(R.id.frame_layout) as Fragment)
                }

                val fragmentTransaction = getFragmentManager().beginTransaction()
                fragmentTransaction.replace(R.id.frame_layout, _fragment)
                fragmentTransaction.commit()
            }
        }
    }


    /**
     * Long snackbar anchored on frame_layout with one action button that runs the given listener.
     */
    override fun setBandeauWithAction(msg: String, action: String, listener: View.OnClickListener) {
        Snackbar.make(findViewById(R.id.frame_layout), msg, Snackbar.LENGTH_LONG)
                .setAction(action, listener)
                .show()
    }

    /**
     * Always a long snackbar with no action, anchored on frame_layout.
     */
    override fun setBandeau(msg: String, tempMilli: Int, isError: Boolean) {
        Snackbar.make(findViewById(R.id.frame_layout), msg, Snackbar.LENGTH_LONG)
                .show()
    }

    /**
     * Process-wide state shared with other code. appActivity and database are replaced on every
     * onCreate, so readers should fetch them at each use rather than keep them.
     */
    companion object {
        var appActivity: Activity? = null
        var database: MyDatabase? = null
        var mFirebaseAnalytics: FirebaseAnalytics? = null

        // Version minimale à partir de laquelle les permissions sont demandées à l'exécution
        val MIN_SDK_CHECK_PERMISSION = Build.VERSION_CODES.M
        val NUMBER_KNOWED_CATEGORIES = 8

        /**
         * Deletes depth first, so children go before their parent directory. Example:
         * cache/a/b.txt removes b.txt, then a, then cache. The first failed delete returns false
         * at once and leaves the remaining entries in place. A plain file is simply deleted.
         */
        fun deleteDir(dir: File?): Boolean {
            if (dir != null && dir.isDirectory()) {
                val children = dir.list()
                for (i in children.indices) {
                    val success = deleteDir(File(dir, children[i]))
                    if (!success) {
                        return false
                    }
                }
            }
            return dir!!.delete()
        }
    }

}
