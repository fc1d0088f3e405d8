/*
 * refreshAd starts an asynchronous AdLoader request. On success the callback destroys any earlier
 * ad, inflates layoutId as a NativeAdView, fills it and makes it the frame's only child; on
 * failure it only logs under tag. FartAdapter uses populateNativeAdView by itself for its ad rows.
 * The owner should call destroy when it is done, which frees the ad it holds.
 */
package com.telbetra.fartnoises.fart.prankapp.Utils

import android.app.Activity
import android.util.Log
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.telbetra.fartnoises.fart.prankapp.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Loads one native ad and shows it in a frame. Until an ad loads, mNativeAdd and adVieww are null
 * and the frame stays empty.
 */
class NativeUtils {
    var mNativeAdd: NativeAd? = null
    var adVieww: NativeAdView? = null

    fun refreshAd(activity: Activity, layoutId: Int, frame: FrameLayout?, adUnitId: String, tag: String) {
        AdLoader.Builder(activity, adUnitId)
            .forNativeAd { nativeAd ->
                mNativeAdd?.destroy()
                // The previous ad is destroyed just above, so only the newest ad stays alive.
                mNativeAdd = nativeAd
                // With a null parent, addView supplies the layout params. The cast needs the root
                // of layoutId to be a NativeAdView.
                val adView = activity.layoutInflater.inflate(layoutId, null) as NativeAdView
                populateNativeAdView(nativeAd, adView)
                adVieww = adView
                // Clearing the frame first means a refresh replaces the old ad view instead of
                // stacking on it.
                frame?.removeAllViews()
                frame?.addView(adView)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // There is no retry, so a failed load leaves the frame as it was.
                    Log.d(tag, "refreshAd: $loadAdError")
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /** Fills a native_ad_banner view from the ad. */
    fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        adView.findViewById<TextView>(R.id.ad_headline).text = nativeAd.headline
        adView.findViewById<TextView>(R.id.ad_body).text = nativeAd.body
        adView.findViewById<Button>(R.id.ad_call_to_action).text = nativeAd.callToAction
        // setNativeAd comes after the texts are set and binds the ad to this view.
        adView.setNativeAd(nativeAd)
    }

    fun destroy() {
        mNativeAdd?.destroy()
        mNativeAdd = null
    }
}
