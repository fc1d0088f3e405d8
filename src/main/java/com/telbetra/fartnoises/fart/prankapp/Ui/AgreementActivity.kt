/*
 * Shows a terms screen where the agree button is visible only while the checkbox is ticked. The
 * last part of a string resource becomes an underlined link that opens the privacy URL. An
 * interstitial ad starts loading in onCreate. Pressing the button shows that ad if it has arrived,
 * and navigates once it is dismissed; if no ad is ready, it navigates at once. Navigating calls
 * PrefsUtil.userIsAgreed, opens MainActivity and finishes this activity.
 */
package com.telbetra.fartnoises.fart.prankapp.Ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.telbetra.fartnoises.fart.prankapp.MainActivity
import com.telbetra.fartnoises.fart.prankapp.R
import com.telbetra.fartnoises.fart.prankapp.Utils.NativeUtils
import com.telbetra.fartnoises.fart.prankapp.Utils.PrefsUtil
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AgreementActivity : AppCompatActivity() {
    var agreechkbox: CheckBox? = null
    var agreeBtn: Button?= null
    var privacyTv:TextView ?= null
    var nativeAdLoad:NativeUtils ?= null
    /**
     * Stays null until the load callback delivers an ad, and is reset to null if showing that ad
     * fails.
     */
    private var mInterstitialAd: InterstitialAd? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terms_activty)

        agreechkbox = findViewById<CheckBox>(R.id.agreedChkbox)
        agreeBtn = findViewById<Button>(R.id.agreeBtn)
        privacyTv = findViewById(R.id.privacyTv)
        
        // hyperLink dereferences privacyTv with !!, so it must run after findViewById above;
        // loadAd starts here so the ad has time to arrive before the user taps.
        hyperLink()
        loadAd()

        // INVISIBLE rather than GONE keeps the button's layout space, so the screen does not shift
        // when the box is ticked or unticked.
        agreechkbox?.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked)
            {
                agreeBtn?.visibility = View.VISIBLE
            }else{
                agreeBtn?.visibility = View.INVISIBLE
            }
        }

        agreeBtn?.setOnClickListener(View.OnClickListener {
             showInterstitial()
        })
    }

    fun hyperLink() {
        val clickText = resources.getString(R.string.tick_the_box)

        // Initialize a new spannable string instance
        val ss = SpannableString(clickText)

        // Initialize a new clickable span
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                // With no app able to open the URL, the exception is swallowed and the tap does
                // nothing.
                try {

                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(resources.getString(R.string.priv_link))))
                } catch (activityNotFoundException: ActivityNotFoundException) {
                }

            }

            // Adds an underline on top of the default link styling applied by the superclass.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }

        // Apply the clickable span to the last 14 characters
        ss.setSpan(
            clickableSpan, // Span to add
            ss.length - 14, // Start of the span (inclusive)
            ss.length, // End of the span (exclusive)
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        ) // Do not extend the span when text add later

        privacyTv!!.text = ss

        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan's
        // onClick.
        privacyTv!!.movementMethod = LinkMovementMethod.getInstance()

        // Sets the background colour drawn behind the link while it is being pressed.
        privacyTv!!.highlightColor = Color.WHITE;
    }

    private fun loadAd() {
        var adRequest = AdRequest.Builder().build()

        // Loading is asynchronous, so a tap that comes before onAdLoaded finds mInterstitialAd
        // null and skips the ad.
        InterstitialAd.load(this,resources.getString(R.string.admob_interestitial), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
        })
    }
    private fun showInterstitial() {
        // Show the ad if it's ready. Otherwise go straight to the main screen.
        if (mInterstitialAd != null) {
            // The callback must be attached before show(); navigation is tied to dismissal, so the
            // main screen opens only after the user closes the ad.
            mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d("showInterstitial", "Ad was dismissed.")
                    navigateToMain()
                }

                override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                    Log.d("showInterstitial", "Ad failed to show.")
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    mInterstitialAd = null
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d("showInterstitial", "Ad showed fullscreen content.")
                }
            }
            mInterstitialAd?.show(this@AgreementActivity)
        } else {
            navigateToMain()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    private fun navigateToMain()
    {
        // finish() removes this screen from the task, so pressing back from MainActivity does not
        // return here.
        PrefsUtil.userIsAgreed(applicationContext)
        val intent = Intent(applicationContext, MainActivity::class.java)
        startActivity(intent)
        finish()
    }



}
