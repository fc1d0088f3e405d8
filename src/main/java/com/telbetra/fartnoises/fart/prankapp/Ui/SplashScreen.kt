/*
 * Full-screen launch screen that starts Mobile Ads and an interstitial load, animates a progress
 * bar for four seconds, then swaps the bar and loading text for a start button. Tapping start
 * shows the interstitial if one has loaded. The next screen opens through startAct when that ad is
 * dismissed, or straight away when none is ready. startAct sends the user to AgreementActivity
 * when PrefsUtil.showUserAgreemetDialog returns true and to MainActivity otherwise, finishing the
 * splash in both cases so back does not return to it.
 */
package com.telbetra.fartnoises.fart.prankapp.Ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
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
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class SplashScreen : AppCompatActivity() {
    lateinit var startButton: Button
    lateinit var textLoading: TextView
    lateinit var progressBar: ProgressBar
    private var mInterstitialAd: InterstitialAd? = null
    private var nativeAdLoad: NativeUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialization and the ad load both begin before the layout is set, so the ad has the
        // whole animation time to arrive before the button appears.
        MobileAds.initialize(this) {}
        loadAd()

        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.splash_activty)
        startButton = findViewById(R.id.start_button)

        textLoading = findViewById(R.id.text_loading)
        progressBar = findViewById(R.id.progressBar)
        startButton.setOnClickListener(View.OnClickListener {

            showInterstitial()

        })



        // Animates integers from 0 to the bar's max over 4000 ms. Each update writes the current
        // value into the bar.
        val animator = ValueAnimator.ofInt(0, progressBar.max)
        if (animator != null) {
            animator.setDuration(4000)
        }

        animator.addUpdateListener { animation -> progressBar.setProgress(animation.animatedValue as Int) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                super.onAnimationStart(animation, isReverse)
            }

            // At the end the bar and text are removed from layout with GONE and the start button
            // is made visible. Any exception while doing so is only printed.
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {

                try {


                    progressBar.setVisibility(View.GONE)
                    textLoading.setVisibility(View.GONE)
                    startButton.setVisibility(View.VISIBLE)


                } catch (e: Exception) {
                    e.printStackTrace()
                }
                super.onAnimationEnd(animation)
            }
        })
        animator.start()


    }


    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this, resources.getString(R.string.admob_interestitial_2),
            adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            })
    }

    private fun showInterstitial() {
        // A loaded ad is shown and navigation waits for its dismissal callback. If it fails to
        // show, the field is cleared without navigating, so the next tap takes the else branch and
        // calls startAct directly.
        if (mInterstitialAd != null) {

            if (mInterstitialAd != null) {
                mInterstitialAd!!.fullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Cleared because an interstitial can be shown only once. Dismissal
                            // then continues to the next screen.
                            mInterstitialAd = null
                            startAct()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Called when ad fails to show.
                            mInterstitialAd = null
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                        }
                    }
            }
            mInterstitialAd?.show(this@SplashScreen)
        } else {
            startAct()


        }

    }

    private fun startAct() {
        if (PrefsUtil.showUserAgreemetDialog(applicationContext)) {
            startActivity(Intent(this, AgreementActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }


    override fun onDestroy() {

        super.onDestroy()
        // Releases the NativeUtils helper only if one was assigned.
        if (nativeAdLoad != null)
            nativeAdLoad!!.destroy()
    }
}
