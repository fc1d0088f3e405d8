/*
 * Runs a prank countdown screen: the user picks a sound from a spinner, types a number of seconds,
 * and when the countdown ends a loaded interstitial ad is shown, the layout switches to its
 * "after" panel and the chosen sound plays. onCreate wires the spinner, the native ad, the first
 * interstitial load and the start button, which calls reverseTimer. That method's onFinish rebinds
 * the same button to work as a Reset/Start toggle. The sound comes from fartSound's
 * label-to-resource mapping, or from the uri a content picker stores. Both play methods share mp
 * and release the previous player before making a new one.
 */
package com.telbetra.fartnoises.fart.prankapp.Ui

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Spinner

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.telbetra.fartnoises.fart.prankapp.MainActivity
import com.telbetra.fartnoises.fart.prankapp.R
import com.telbetra.fartnoises.fart.prankapp.Utils.NativeUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class FartBomb : AppCompatActivity() {
    /**
     * Serves as both the seconds input and the countdown display, since onTick overwrites its text
     * with ":ss" while the timer runs.
     */
    private lateinit var sec: EditText
    private lateinit var rlMain: RelativeLayout
    private lateinit var mainAfter: RelativeLayout
    private lateinit var startButton: Button
    private lateinit var fartSoundSelector: Spinner
    /**
     * Holds at most one player at a time; each play method releases the old one before assigning,
     * and onBackPressed releases it through closeMP.
     */
    private var mp: MediaPlayer? = null

    /**
     * Stays null until the picker returns RESULT_OK with data; while it is null, picking "Add
     * Custom" and finishing a countdown plays nothing.
     */
    private var uri: Uri? = null
    /**
     * Kept in a field so onBackPressed can cancel a countdown that is still running.
     */
    private var timer: CountDownTimer? = null

    var shake: Animation? = null

    /**
     * Null until a load succeeds and reset to null when a load fails, so onFinish shows an ad only
     * when one is ready.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private lateinit var nativeUtils: NativeUtils
    private lateinit var nativeFrame: FrameLayout

    /**
     * Registered during construction, because result launchers must be registered before the
     * activity is started.
     */
    var activityResultLaunch: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        Log.d(TAG, "onActivityResult: $result")
        // A cancelled pick leaves any previously chosen uri in place.
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            // An OK result whose intent is null makes the !! throw here.
            uri = data!!.data
        }
    }

    companion object {
        private const val TAG = "FartBomb"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fart_bomb)
        sec = findViewById(R.id.sec_et)
        rlMain = findViewById(R.id.rl_main)
        mainAfter = findViewById(R.id.rl_main_after)

        fartSoundSelector = findViewById(R.id.fart_sounds)
        nativeFrame = findViewById(R.id.native_ad_placeholder)

        // fartSound and the "Add Custom" checks compare these labels as exact strings, double
        // spaces included, so changing a label means changing its match too. "Heavy Gastric Fart",
        // "Loud Fart" and "Soocty Fart" have no branch in fartSound and fall to its default.
        val list = arrayOf(
            "Barr Fart",
            "Add Custom",
            "Continues Fart",
            "Faty Fart",
            "Funny Fart",
            "Gastric  Fart",
            "Heavy Gastric Fart",
            "Long Fart",
            "Lose Fart",
            "Loud Fart",
            "Motion Fart",
            "Poon  Fart",
            "Thick Fart",
            "thin Fart",
            "Flash Fart",
            "Quick Fart",
            "Relix Fart",
            "Remix Fart",
            "Soocty Fart",
            "Simple  Fart",
            "Sudden Fart"

        )
        val spinnerAdapter: ArrayAdapter<String> =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, list)
        fartSoundSelector.adapter = spinnerAdapter

        nativeUtils = NativeUtils()
        // Fills nativeFrame with a native ad inflated from native_ad_banner; the last argument is
        // passed through as it stands.
        nativeUtils.refreshAd(
            this,
            R.layout.native_ad_banner,
            nativeFrame,
            getString(R.string.native_id),
            "AgreementActivity"
        )
        loadInterestitial()
        // Choosing "Add Custom" opens the picker. Choosing the already-selected item again does
        // not fire onItemSelected, so picking a second file means selecting another label first.
        fartSoundSelector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View, position: Int, id: Long) {
                if (fartSoundSelector.selectedItem == "Add Custom") {
                    getCustomFart()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }


        shake = AnimationUtils.loadAnimation(this, R.anim.shake)
        startButton = findViewById(R.id.start_btn)
        // An empty field shows an error. Text that is not a whole number, such as "5s", throws
        // NumberFormatException, which is only logged, and the button stays visible. Hiding the
        // button while the timer runs keeps a second countdown from starting.
        startButton.setOnClickListener {
            if (sec.text.toString() == "") {
                sec.error = "Please enter time in seconds"
                sec.isFocusable = true
            } else {
                try {
                    reverseTimer(sec.text.toString().toInt())
                    startButton.visibility = View.GONE
                } catch (nfe: NumberFormatException) {
                    nfe.printStackTrace()
                    Log.d(TAG, "onCreate: " + nfe.message)
                }
            }
        }
    }

    /**
     * Each call sends a new request and replaces mInterstitialAd when it loads. It runs once in
     * onCreate and again each time a shown ad is dismissed.
     */
    fun loadInterestitial() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            resources.getString(R.string.admob_interestitial),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                }
            })
    }

    fun reverseTimer(Seconds: Int) {
        // One extra second is added: 5 gives a 6000 ms run with ticks about every 1000 ms. The
        // product is Int arithmetic done before toLong, so inputs above 2147482 wrap.
        timer = object : CountDownTimer((Seconds * 1000 + 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Hours and minutes are removed but only seconds are shown: 3725 s left gives hrs
                // 1, then sec 125, min 2, sec 5, displayed as ":05".
                var sec = (millisUntilFinished / 1000).toInt()
                val hrs = sec / 3600
                sec -= hrs * 60 * 60
                val min = sec / 60
                sec -= min * 60
                val strSec = String.format("%02d", sec)
                this@FartBomb.sec.setText(
                    ":$strSec"
                )
            }

            override fun onFinish() {
                // The dismiss callback is attached right after show, and it triggers the next
                // load.
                if (mInterstitialAd != null) {
                    mInterstitialAd!!.show(this@FartBomb)
                    mInterstitialAd!!.setFullScreenContentCallback(object :
                        FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            loadInterestitial()
                        }
                    })
                }
                // Switches from the input panel to the after panel, hides the spinner and brings
                // back the hidden button.
                rlMain.visibility = View.GONE
                if (fartSoundSelector.visibility == View.VISIBLE) {
                    fartSoundSelector.visibility = View.GONE
                }
                if (mainAfter.visibility == View.GONE) {
                    mainAfter.visibility = View.VISIBLE
                }
                if (startButton.visibility == View.GONE) {
                    startButton.visibility = View.VISIBLE
                }
                startButton.text = "Reset"
                // Replaces the start listener. The button text now acts as state: "Reset" restores
                // the input panel and sets the text to "Start", while "Start" checks the field and
                // runs a new countdown the same way onCreate does.
                startButton.setOnClickListener {
                    if (fartSoundSelector.visibility == View.GONE) {
                        fartSoundSelector.visibility = View.VISIBLE
                    }
                    if (startButton.text == "Reset") {
                        // Reset only pauses the player. The next finish releases it and creates a
                        // new MediaPlayer in mp.
                        if (mp != null) mp!!.pause()
                        startButton.text = "Start"
                        sec.setText("")
                        if (rlMain.visibility == View.GONE) {
                            rlMain.visibility = View.VISIBLE
                        }
                        if (mainAfter.visibility == View.VISIBLE) {
                            mainAfter.visibility = View.GONE
                        }
                    } else if (sec.text.toString() == "") {
                        sec.error = "Please enter time in seconds "
                        sec.isFocusable = true
                    } else {
                        try {
                            reverseTimer(sec.text.toString().toInt())
                            startButton.visibility = View.GONE
                        } catch (nfe: NumberFormatException) {
                            Log.d(TAG, "onFinish: " + nfe.message)
                            nfe.printStackTrace()
                        }
                    }
                }
                // The selection is read when the countdown finishes, not when it starts, and the
                // spinner stays visible while the countdown runs, so changing it mid-countdown
                // changes the sound.
                if (fartSoundSelector.selectedItem.toString() == "Add Custom") {
                    playFartSoundWithUri(uri)
                } else {
                    playFartSound(
                        fartSound
                    )
                }
            }
        }.start()
    }

    /**
     * Retrieves the resource ID of the selected fart sound.
     *
     * @return The resource ID of the selected fart sound.
     */
    private val fartSound: Int
        get() {
            var resId: Int

            // "Long Fart", "Add Custom" and every unmatched label resolve to R.raw.fart_1.
            when (fartSoundSelector.selectedItem.toString()) {
                "Long Fart" ->
                    resId = R.raw.fart_1

                "Lose Fart" ->
                    resId = R.raw.losse_fart

                "Faty Fart" ->
                    resId = R.raw.fatty_art

                "Funny Fart" ->
                    resId = R.raw.funny_fart

                "Quick Fart" -> resId = R.raw.quick_fat_fart

                "Gastric  Fart" -> resId = R.raw.gastric_fart

                "Remix Fart" -> resId = R.raw.remix_fart
                "Sudden Fart" -> resId = R.raw.sudden_fart
                "Simple  Fart" -> resId = R.raw.simple_fart
                "Poon  Fart" -> resId = R.raw.poonn_fart
                "Flash Fart" -> resId = R.raw.toilet_falshing_fart
                "Motion Fart" -> resId = R.raw.motion_fart
                "Thick Fart" -> resId = R.raw.thick_fart
                "thin Fart" -> resId = R.raw.thin_fart
                "Continues Fart" -> resId = R.raw.continuos_fart
                "Barr Fart" -> resId = R.raw.brrrrr_fart
                "Relix Fart" -> resId = R.raw.relax_fart
                else -> resId = R.raw.fart_1
            }
            return resId
        }

    /**
     * Opens a picker for a custom audio file.
     */
    private fun getCustomFart() {
        val intent = Intent()
        intent.setType("audio/*")
        intent.setAction(Intent.ACTION_GET_CONTENT)
        // Sets the result this activity will return to its own caller; it does not affect the
        // picker's result.
        setResult(123, intent)
        activityResultLaunch.launch(intent)
    }

    /**
     * Plays a fart sound using the provided sound resource ID.
     *
     * @param fartSound The resource ID of the fart sound to be played.
     */

    private fun playFartSound(fartSound: Int) {
        // Releasing before reassigning keeps only one player alive when sounds play back to back.
        mp?.release()
        mp = MediaPlayer.create(
            this@FartBomb,
            fartSound
        )

        mp!!.start()
    }

    /**
     * Plays a fart sound using the provided URI.
     *
     * @param fartSound The URI of the fart sound to be played. With none, or one that can't be
     * played, nothing plays.
     */
    private fun playFartSoundWithUri(fartSound: Uri?) {
        mp?.release()
        // With no uri, mp becomes null. MediaPlayer.create returns null when it cannot prepare the
        // source, and the safe call below then skips playback.
        mp = if (fartSound == null) null else MediaPlayer.create(
            this@FartBomb,
            fartSound
        )

        mp?.start()
    }

    /**
     * Requires mp to be non-null, which onBackPressed checks. Both branches reset and then
     * release, so mp is left pointing at a released player.
     */
    fun closeMP() {
        if (mp!!.isPlaying) {
            mp!!.pause()
            mp!!.reset()
            mp!!.release()
        } else {
            mp!!.reset()
            mp!!.release()
        }
    }

    /**
     * Handles the back button press.
     */
    override fun onBackPressed() {
        // A running countdown is cancelled and the player released before leaving, and
        // MainActivity is started explicitly before this activity finishes.
        timer?.cancel()
        // The null check covers leaving before any sound has played, and also a custom pick that
        // yielded no player.
        if (mp != null) closeMP()
        startActivity(Intent(this@FartBomb, MainActivity::class.java))
        finish()
    }
}
