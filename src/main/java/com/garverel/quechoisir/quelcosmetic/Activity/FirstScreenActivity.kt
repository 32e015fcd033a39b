/*
 * Splash screen that shows a layout chosen by CountryVersion and then opens MainActivity, either
 * after a timed wait or as soon as the screen is tapped. Each onResume starts a new timer thread.
 * When it finishes sleeping, it posts goToMainActivity to the UI thread. The shared passed flag
 * makes sure only one navigation happens: each navigation path and onPause set it, and onResume
 * clears it. goToMainActivity reads the launching intent's "type" extra and decides which extras,
 * or which deep-link URI, are copied into the MainActivity intent.
 */
package com.garverel.quechoisir.quelcosmetic.Activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garverel.quechoisir.quelcosmetic.BuildConfig
import com.garverel.quechoisir.quelcosmetic.R
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion
import com.garverel.quechoisir.quelcosmetic.Tools.Logger

class FirstScreenActivity : AppCompatActivity() {

    // Duration of wait

    protected var _splashTime = 3000
    /**
     * The timer that is currently in charge. The finally block compares against it by identity, so
     * only the latest timer may navigate. Every navigation branch clears it.
     */
    private var splashTread: Thread? = null
    private var mIntent: Intent? = null
    /**
     * The launching intent's URI, captured in onCreate. It is forwarded to MainActivity only when
     * it carries an "ean" query parameter.
     */
    private var data: Uri? = null

    /**
     * True once navigation has started or the activity has paused. The tap listener, the timer and
     * goToMainActivity all check it, so MainActivity is started at most once per visible period.
     */
    private var passed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        passed = false
        mIntent = getIntent()

        data = intent.data
        // On API 18 and above the screen stays in whatever orientation it is in when this runs;
        // older versions are forced to portrait.
        if (Build.VERSION.SDK_INT >= 18) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        } else {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The chosen layout must contain rl_splashscreen, because onResume looks that view up and
        // attaches the tap listener to it.
        setContentView(CountryVersion.getFirstLayoutRes(this))
    }

    override fun onResume() {
        super.onResume()
        // onPause set passed to true, so clearing it here re-arms both the tap and the timer when
        // the screen comes back.
        passed = false
        val splashScreen = findViewById<View>(R.id.rl_splashscreen)

        // A tap skips the remaining wait. The guard ignores taps that arrive after navigation has
        // begun.
        splashScreen.setOnClickListener {
            if (!passed) {
                goToMainActivity()
            }
        }



        // thread for displaying the SplashScreen

        if (!passed || this.splashTread == null) {
            // passed was reset just above, so a fresh timer replaces the reference on every
            // resume; an older timer that is still sleeping no longer matches it.
            this.splashTread = object : Thread() {
                override fun run() {
                    try {
                        synchronized(this) {
                            // Wait given period of time
                            Thread.sleep(_splashTime.toLong())
                        }
                    } catch (ex: InterruptedException) {
                    } finally {
                        // Runs even when the sleep is interrupted, so an interrupt navigates early
                        // unless passed is already set. A timer replaced by a later resume does
                        // nothing, so it cannot cut the new splash period short.
                        if (!passed && splashTread === this) {
                            // Starting an activity and finishing this one is posted to the UI
                            // thread. goToMainActivity checks passed again there, in case a tap
                            // won the race.
                            runOnUiThread(Runnable { goToMainActivity() })
                        }
                    }
                }
            }
            // The thread starts right after it is assigned, so its identity check holds until the
            // next resume or a navigation replaces or clears splashTread.
            splashTread!!.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // While paused, a timer that wakes up, or a late tap, does not navigate.
        passed = true
    }

    /**
     * Proceeds to the home Activity
     */
    fun goToMainActivity() {

        // Repeated calls after the first navigation do nothing.
        if (!passed) {
            val type = intent.getStringExtra("type")
            // Identity comparison: a "product_added" extra usually reaches the dedicated branch below
            if (type == null || type === "product_added") {
                // For this path the deep link comes first: with a launch URI of ...?ean=123 and an
                // ean extra of "456", MainActivity receives the URI and "456" is dropped.
                val ean = intent.getStringExtra("ean")
                val main_activity = Intent(this, MainActivity::class.java)

                if (data != null && data!!.getQueryParameter("ean") != null) {
                    main_activity.data = data
                } else if (ean != null && ean.length > 0) {
                    main_activity.putExtra("ean", ean)
                    main_activity.putExtra("type", "product_added")
                }

                // Each branch sets passed and clears splashTread before starting MainActivity, so
                // a timer that is still pending cannot navigate a second time.
                passed = true
                splashTread = null
                startActivity(main_activity)
                finish()
            } else {
                when (type) {
                    "notification_open_popup" -> {
                        val title = intent.getStringExtra("title")
                        val subtitle = intent.getStringExtra("subtitle")
                        val body = intent.getStringExtra("body")
                        val main_activity = Intent(this, MainActivity::class.java)
                        main_activity.putExtra("type", type)
                        main_activity.putExtra("title", title)
                        main_activity.putExtra("subtitle", subtitle)
                        main_activity.putExtra("body", body)
                        passed = true
                        splashTread = null
                        startActivity(main_activity)
                        finish()
                    }
                    "update_enable" -> {
                        val title = intent.getStringExtra("title")
                        val subtitle = intent.getStringExtra("subtitle")
                        val body = intent.getStringExtra("body")
                        val url_app = intent.getStringExtra("url_app")
                        // This build's VERSION_CODE is used when the launching intent has no
                        // version_app float extra.
                        val version_app = intent.getFloatExtra("version_app", BuildConfig.VERSION_CODE.toFloat())
                        val main_activity = Intent(this, MainActivity::class.java)
                        main_activity.putExtra("type", type)
                        main_activity.putExtra("title", title)
                        main_activity.putExtra("subtitle", subtitle)
                        main_activity.putExtra("body", body)
                        main_activity.putExtra("url_app", url_app)
                        // Forwarded as a float, so MainActivity has to read it with getFloatExtra.
                        main_activity.putExtra("version_app", version_app)
                        passed = true
                        splashTread = null
                        startActivity(main_activity)
                        finish()
                    }
                    "product_added" -> {
                        // The event name is logged through Logger before the intent is built.
                        Logger.LogUFC("product_added")
                        val ean = intent.getStringExtra("ean")
                        val main_activity = Intent(this, MainActivity::class.java)

                        // Unlike the null-type path, this branch ignores the launch URI. "type" is
                        // forwarded only together with a non-empty ean.
                        if (ean != null && ean.length > 0) {
                            main_activity.putExtra("ean", ean)
                            main_activity.putExtra("type", type)
                        }
                        passed = true
                        splashTread = null
                        startActivity(main_activity)
                        finish()
                    }
                    else -> {
                        // Any other type opens MainActivity with no extras at all.
                        val main_activity = Intent(this, MainActivity::class.java)
                        passed = true
                        splashTread = null
                        startActivity(main_activity)
                        finish()
                    }
                }
            }
        }
    }

}
