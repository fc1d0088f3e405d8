/*
 * Builds a fixed list of FartModel entries whose images are android.resource URIs of bundled
 * drawables, copies them into mRecyclerViewItems and shows the list through a FartMusicFragmentRV
 * placed in fragment_container. mRecyclerViewItems is the shared state. recyclerViewItems exposes
 * it, addMenuIemLocal appends menu entries to it, and insertAdsInMenuItems splices NativeAd
 * objects into it before the fragment is replaced again. loadNativeAds rebuilds the menu only once
 * its AdLoader is no longer loading. An interstitial is fetched at creation and kept in
 * mInterstitialAd. Back presses pop fragments first, then return to MainActivity.
 */
package com.telbetra.fartnoises.fart.prankapp.Ui

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.telbetra.fartnoises.fart.prankapp.Fragments.FartMusicFragmentRV
import com.telbetra.fartnoises.fart.prankapp.MainActivity
import com.telbetra.fartnoises.fart.prankapp.Model.FartModel
import com.telbetra.fartnoises.fart.prankapp.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd

class FartMusicActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "AllSoundsMain"

        /**
         * Number of native ads asked for in the single loadAds call in loadNativeAds.
         */
        const val NUMBER_OF_ADS = 3

    }

    private var mp: MediaPlayer? = null
    private val allFartList = ArrayList<FartModel>()
    var mFragmentManager: FragmentManager = supportFragmentManager
    private val mNativeAds = ArrayList<NativeAd>()
    /**
     * Elements are FartModel menu entries or NativeAd objects, hence the element type Any.
     */
    private val mRecyclerViewItems = ArrayList<Any>()

    private var adLoader: AdLoader? = null

    private var mInterstitialAd: InterstitialAd? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fart_music)
        loadInterestitial()


        if (allFartList.size > 0) {
            allFartList.clear()
        }
        allFartList.add(
            FartModel(
                "Fart Sound",
                getDrawalbeUri(this@FartMusicActivity, R.drawable.fart_img_1)
            )
        )
        allFartList.add(
            FartModel(
                "Fart Sound",
                getDrawalbeUri(this@FartMusicActivity, R.drawable.fart_img_2)
            )
        )
        allFartList.add(
            FartModel(
                "Fart Sound",
                getDrawalbeUri(this@FartMusicActivity, R.drawable.fart_img_3)
            )
        )
        allFartList.add(
            FartModel(
                "Fart Sound",
                getDrawalbeUri(this@FartMusicActivity, R.drawable.fart_img_4)
            )
        )
        allFartList.add(
            FartModel(
                "Fart Sound",
                getDrawalbeUri(this@FartMusicActivity, R.drawable.fart_img_5)
            )
        )
        allFartList.add(
            FartModel(
                "Fart Sound",
                getDrawalbeUri(this@FartMusicActivity, R.drawable.fart_img_8)
            )
        )

        allFartList.add(
            FartModel(
                "Fart Sound",
                getDrawalbeUri(this@FartMusicActivity, R.drawable.fart_img_1)
            )
        )
        allFartList.add(
            FartModel(
                "Fart Soundt",
                getDrawalbeUri(this@FartMusicActivity, R.drawable.fart_img_2)
            )
        )
        allFartList.add(
            FartModel(
                "Fart Sound",
                getDrawalbeUri(this@FartMusicActivity, R.drawable.fart_img_3)
            )
        )
        allFartList.add(
            FartModel(
                "Fart Sound",
                getDrawalbeUri(this@FartMusicActivity, R.drawable.fart_img_4)
            )
        )

        // mRecyclerViewItems must hold the copied entries before loadMenu attaches the fragment
        // that shows the list.
        addMenuIemLocal()
        loadMenu()
        findViewById<View>(R.id.back_arrow_iv).setOnClickListener { onBackPressed() }


    }

    /**
     * Loads asynchronously. The callback stores the ad in mInterstitialAd or resets it to null on
     * failure, so a non-null field means an ad is ready.
     */
    fun loadInterestitial() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this, resources.getString(R.string.admob_interestitial_2),
            adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                }
            })
    }

    /**
     * Add menu items with local categories.
     */
    private fun addMenuIemLocal() {
        // Appends a fresh FartModel copy of every allFartList entry, keeping name and image. It
        // never clears mRecyclerViewItems, so each call adds another ten entries after whatever is
        // already there.
        val numOfFart = allFartList.size
        for (i in 0 until numOfFart) {
            val fart = FartModel(allFartList[i].fartName, allFartList[i].fartImage)
            mRecyclerViewItems.add(fart)
        }
    }

    private fun getDrawalbeUri(context: Context, drawableId: Int): String {


        return Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + context.resources.getResourcePackageName(drawableId)
                    + '/' + context.resources.getResourceTypeName(drawableId)
                    + '/' + context.resources.getResourceEntryName(drawableId)
        ).toString()
    }

    /**
     * Returns the same ArrayList typed as List<Any>. Later inserts into mRecyclerViewItems show
     * through it, but callers cannot modify the list through this type.
     */
    val recyclerViewItems: List<Any>
        get() = mRecyclerViewItems

    /**
     * places a native ads in every Nth position in the RecyclerView.
     */
    private fun insertAdsInMenuItems() {
        // Returning when no ads have arrived also keeps the division below from dividing by zero.
        if (mNativeAds.size <= 0) {
            return
        }
        // Spacing between ads, counted in the list as it grows. Example: 10 menu items and 3 ads
        // give offset 10 / 3 + 1 = 4, so ads go in at 0, 4 and 8. The first two ads are each
        // followed by three items, the last by four, and the list ends with 13 entries.
        val offset = mRecyclerViewItems.size / mNativeAds.size + 1
        var index = 0
        for (ad in mNativeAds) {
            mRecyclerViewItems.add(index, ad)
            index += offset
        }
        loadMenu()
    }

    private fun loadMenu() {
        val fragment = FartMusicFragmentRV()
        val fragmentTransaction = mFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragment_container, fragment)
        // replace leaves one list fragment however often loadMenu runs. commitAllowingStateLoss
        // lets commits from late ad callbacks go through after state is saved instead of throwing,
        // though such a change may not be restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun loadNativeAds() {
        Log.d(TAG, "loadNativeAds: ")
        adLoader = AdLoader.Builder(this, resources.getString(R.string.native_id_2))
            .forNativeAd { unifiedNativeAd ->
                Log.d(TAG, "onNativeAdLoaded: ")
                // A native ad loaded successfully, check if the ad loader has finished loading
                // and if so, insert the ads into the list.
                mNativeAds.add(unifiedNativeAd)
                // The callback fires once per ad. Waiting until isLoading is false makes
                // insertAdsInMenuItems run once with the whole batch instead of once per ad.
                if (!adLoader!!.isLoading) {
                    insertAdsInMenuItems()
                }
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    Log.d(TAG, "onAdFailedToLoad: " + loadAdError.toString())
                    // A failure appends the local entries again and reloads the menu only after
                    // the loader has finished, so the list is rebuilt once.
                    if (!adLoader!!.isLoading) {
                        addMenuIemLocal();
                        loadMenu();
                    }
                }
            }).build();

        val adRequest = AdRequest.Builder().build()
        adLoader!!.loadAds(adRequest, NUMBER_OF_ADS)
    }

    /**
     * Go to previous fragment when back button of the phone is clicked.
     */
    override fun onBackPressed() {
        // loadMenu commits without addToBackStack, so its fragment adds no entry here and only
        // other transactions make the pop branch run. Otherwise MainActivity is started explicitly
        // and this activity is finished.
        if (mFragmentManager.backStackEntryCount > 0) {
            mFragmentManager.popBackStackImmediate()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
