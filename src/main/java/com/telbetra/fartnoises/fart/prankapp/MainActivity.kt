/*
 * Runs the app's home screen, which links to the other sound screens, shows AdMob native and
 * interstitial ads, and can play a sound when the accelerometer passes a threshold. onCreate wires
 * every button and requests the ads. The interstitial loads in the background into
 * mInterstitialAd, and the bomb and music buttons show it before opening their screen. The shake
 * feature is off until a long press on the shake tile turns isSensorActive on. The listener is
 * registered in onResume and removed in onPause, and the one MediaPlayer is freed in onDestroy.
 */
package com.telbetra.fartnoises.fart.prankapp

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.telbetra.fartnoises.fart.prankapp.Ui.AllSoundsMain
import com.telbetra.fartnoises.fart.prankapp.Ui.FartBomb
import com.telbetra.fartnoises.fart.prankapp.Ui.FartMusicActivity
import com.telbetra.fartnoises.fart.prankapp.Ui.Settings
import com.telbetra.fartnoises.fart.prankapp.Utils.Helper
import com.telbetra.fartnoises.fart.prankapp.Utils.NativeUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Gets accelerometer events through SensorEventListener, so this activity is both the UI and the
 * shake detector.
 */
class MainActivity : AppCompatActivity(), SensorEventListener {

    /**
     * Both are set in onCreate and used with !! in onResume and onPause, which come after onCreate
     * in the lifecycle.
     */
    var sensorMgr: SensorManager? = null
    var accSensor: Sensor? = null
    private var allFart: RelativeLayout? = null
    private var fartBomb: RelativeLayout? = null
    private var fartMusic: RelativeLayout? = null
    private var shakeFart: RelativeLayout? = null


    /**
     * Frame that onCreate passes to NativeUtils.refreshAd to hold the home-screen native ad.
     */
    private var mainNativeFrame: FrameLayout? = null
    private var main: RelativeLayout? = null


    private var mp: MediaPlayer? = null

    private var nativeUtils: NativeUtils? = null

    /**
     * Shake toggle. It starts false, so accelerometer events play nothing until ShowAlertDialog
     * flips it.
     */
    private var isSensorActive = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        allFart = findViewById(R.id.rl_all_fart)
        fartBomb = findViewById(R.id.rl_bomb)
        fartMusic = findViewById(R.id.rl_fart_music)
        shakeFart = findViewById(R.id.rl_shake_fart)
        mainNativeFrame = findViewById(R.id.native_ad_placeholder)
        main = findViewById(R.id.rl_main)

        // nativeUtils is kept as a field because showExitDialog later reads mNativeAdd and adVieww
        // from this same instance.
        nativeUtils = NativeUtils()
        nativeUtils!!.refreshAd(
            this,
            R.layout.native_ad_banner,
            mainNativeFrame,
            getString(R.string.native_id),
            "main"
        )


        // The load is asynchronous, so taps made before it completes find mInterstitialAd null and
        // navigate at once.
        loadInterestitial()


        sensorMgr = getSystemService(SENSOR_SERVICE) as SensorManager
        accSensor = sensorMgr!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        // Created once from a raw resource; makeFart replays this same player on each trigger.
        mp = MediaPlayer.create(this, R.raw.fatty_art)

        // With an ad loaded, the FartBomb screen opens only from the ad callbacks. With none,
        // startAct runs at once.
        fartBomb!!.setOnClickListener {

            if (mInterstitialAd != null) {
                mInterstitialAd?.show(this)
                // The callback is attached right after show(). On dismiss, the next ad is
                // requested before leaving, because a shown interstitial is not shown again. If
                // the ad fails to show, the screen opens at once.
                mInterstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {}

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        startAct()
                    }


                    override fun onAdDismissedFullScreenContent() {
                        loadInterestitial()
                        startAct()
                    }
                })
            } else {
                startAct()
            }
        }
        // Opens the full sound list with no ad and finishes this activity, so Back there does not
        // return here.
        allFart!!.setOnClickListener {
            val intent = Intent(this, AllSoundsMain::class.java)
            startActivity(intent)
            finish()
        }
        val fart_music = findViewById<View>(R.id.rl_fart_music)
        // Same ad-then-navigate pattern as the bomb button, but the target is FartMusicActivity,
        // built inline in each branch.
        fart_music.setOnClickListener {

            if (mInterstitialAd != null) {
                mInterstitialAd?.show(this)
                mInterstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {}

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        startActivity(Intent(this@MainActivity, FartMusicActivity::class.java))
                        finish()
                    }


                    override fun onAdDismissedFullScreenContent() {
                        loadInterestitial()
                        val intent = Intent(this@MainActivity, FartMusicActivity::class.java)
                        startActivity(intent)
                        finish()

                    }
                })
            } else {
                val intent = Intent(this, FartMusicActivity::class.java)
                startActivity(intent)
                finish()
            }

        }

        val shake_fart = findViewById<View>(R.id.rl_shake_fart)
        // rl_shake_fart is the same view as shakeFart. A short tap opens Settings, and this
        // activity is not finished, so Back returns here.
        shake_fart.setOnClickListener {
            val intent = Intent(this, Settings::class.java)
            startActivity(intent)
        }
        // Returning true consumes the long press, so the click listener above does not also fire.
        shakeFart!!.setOnLongClickListener {
            ShowAlertDialog()
            true
        }

        val share = findViewById<View>(R.id.share)
        // Hands a plain-text share message to whichever app the user picks.
        share.setOnClickListener {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Hey check out my app at: https://play.google.com/store/apps/details?id=" + "com.telbetra.fartnoises.fart.prankapp"
            )
            sendIntent.type = "text/plain"
            startActivity(sendIntent)

        }
        val privacy = findViewById<View>(R.id.privacy)
        privacy.setOnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://sample-developer.example/home")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://sample-developer.example/home")
                    )
                )
            }

        }

        val rateus = findViewById<View>(R.id.rateus)
        // Tries the Play Store app through the market scheme first.
        rateus.setOnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                // Used when no app handles market links, for example with no store app installed.
                // It falls back to the web store page.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                    )
                )
            }

        }
        val about = findViewById<View>(R.id.about)
        about.setOnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://sample-developer.example/home")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://sample-developer.example/home")
                    )
                )
            }

        }
    }

    /**
     * Flips isSensorActive before the dialog is built, so the message shows the new state.
     * Example: false becomes true and the text reads ACTIVE. The flip has already happened, so it
     * holds whether OK or CANCEL is pressed.
     */
    private fun ShowAlertDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Alert")
        if (isSensorActive) {
            isSensorActive = false
            builder.setMessage("Shake Listener is DEACTIVE\nClick again to make active")
        } else {
            builder.setMessage("Shake Listener is ACTIVE\nShake to make fart sound")
            isSensorActive = true
        }

        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false)

        builder.setPositiveButton(
            "OK"
        ) { dialog, which -> dialog.cancel() }


        builder.setNegativeButton(
            "CANCEL"
        ) { dialog, which -> dialog.cancel() }

        val alertDialog: AlertDialog = builder.create()

        // Show the Alert Dialog box
        alertDialog.show()
    }

    /**
     * Shared end point of the bomb button's paths. It opens FartBomb and finishes this activity.
     */
    internal fun startAct() {
        val intent = Intent(this@MainActivity, FartBomb::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Filled only by the load callback below and cleared only on a failed load. Callers check it
     * for null before showing.
     */
    private var mInterstitialAd: InterstitialAd? = null

    fun loadInterestitial() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            resources.getString(R.string.admob_interestitial),
            adRequest,
            object : InterstitialAdLoadCallback() {
                // Clearing on failure makes the click handlers take their direct-navigation
                // branch.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd

                }
            })
    }

    /**
     * Exit dialog with the same native ad view that NativeUtils holds, plus rate, more-apps and
     * share links that go through Helper.
     */
    private fun showExitDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.exit_dialog)

        val mNativeAdFrame = dialog.findViewById<FrameLayout>(R.id.native_ad_placeholder)
        // The ad view is attached only once NativeUtils has a loaded native ad. Otherwise the
        // frame stays empty.
        if (nativeUtils!!.mNativeAdd != null) {
            mNativeAdFrame.addView(nativeUtils!!.adVieww)
        }


        val window = dialog.window
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val yes = dialog.findViewById<TextView>(R.id.yes)
        val no = dialog.findViewById<TextView>(R.id.no)
        val llRate = dialog.findViewById<LinearLayout>(R.id.ll_rate_us)
        val llMore = dialog.findViewById<LinearLayout>(R.id.ll_more)
        val llShare = dialog.findViewById<LinearLayout>(R.id.ll_share_now)
        yes.setOnClickListener {
            dialog.dismiss()
            // finishAffinity closes this activity and the ones below it in the task with the same
            // affinity, not just this screen.
            finishAffinity()
        }
        no.setOnClickListener { dialog.dismiss() }
        llRate.setOnClickListener { Helper.rateUs(this) }
        llShare.setOnClickListener { Helper.shareNow(this) }
        llMore.setOnClickListener { Helper.moreApps(this) }
        dialog.show()
    }

    /**
     * mp is created once in onCreate, reused for every shake and released in onDestroy.
     */
    private fun makeFart() {

        mp!!.start()


    }

    /**
     * Back no longer closes the screen directly. Leaving goes through the exit dialog's yes
     * button.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onDestroy() {
        // The safe call skips release if create returned null.
        mp?.release()
        super.onDestroy()
    }

    // Registered on every resume, as onPause() removes it.
    override fun onResume() {
        super.onResume()
        sensorMgr!!.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_GAME)
    }

    /**
     * Unregistering here stops sensor events and sound while the activity is not in the
     * foreground.
     */
    override fun onPause() {
        sensorMgr!!.unregisterListener(this, accSensor)
        super.onPause()
    }

    ///////////////////////////////
    ////////  Shake Detection
    //////////////////////////////


    lateinit var gravity: FloatArray
    lateinit var geoMagnetic: FloatArray


    var azimut = 0f

    var pitch = 0f
    var roll = 0f

    /**
     * Runs for each sensor event while registered. It plays the sound when the Y-axis reading is
     * above SHAKE_THRESHOLD and the toggle is on. Example: a reading of 9.5 with isSensorActive
     * true calls makeFart, and 8.0 does nothing.
     */
    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            // Copies the values, so later events do not change the stored array.
            gravity = event.values.clone()
        }
        Log.d(TAG, "onSensorChanged: gravity= " + gravity[1])
        // Shake detection
        if ((gravity[1] > SHAKE_THRESHOLD)
            && isSensorActive
        ) {
            Log.d("shake", "onSensorChanged: ")
            makeFart()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, i: Int) {
        Log.d(TAG, "onAccuracyChanged: seneor= " + sensor + " i=" + i)
    }



    companion object {


        /**
         * Compared against accelerometer values[1], which Android reports in m/s², so 9.1 is in
         * those units.
         */
        private const val SHAKE_THRESHOLD =
            9.1f

        private const val TAG = "MainActivity"
    }
}
