/*
 * Builds a fixed list of sound entries, each paired with an android.resource URI string for a
 * drawable. It copies them into mRecyclerViewItems, which other code reads through
 * recyclerViewItems, and places a fresh RecyclerViewFragment in the container. A native-ad path
 * can request up to three ads. Once the loader finishes, it inserts those ads at evenly spaced
 * positions in the same list and rebuilds the fragment. If loading fails, it re-adds the local
 * entries and rebuilds the fragment instead. Back presses pop the fragment back stack while it has
 * entries, and otherwise return to MainActivity.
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

import com.telbetra.fartnoises.fart.prankapp.Fragments.RecyclerViewFragment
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

class AllSoundsMain : AppCompatActivity() {

    /**
     * Source data only: 21 entries that reuse the eight drawables, copied into mRecyclerViewItems
     * by addMenuIemLocal.
     */
    private val allFartList: ArrayList<FartModel> = ArrayList<FartModel>()
    private var mp: MediaPlayer? = null
    /**
     * Assigned in a property initializer, so it is fixed once per activity instance.
     */
    var mFragmentManager: FragmentManager = supportFragmentManager

    // The list of native ads to be displayed inline with content.
    private val mNativeAds: MutableList<NativeAd> = mutableListOf<NativeAd>()

    // The list of recycler view items, including menu items and native ads.
    private val mRecyclerViewItems: MutableList<Any> = mutableListOf<Any>()
    /**
     * Exposes the same mutable list instance typed as read-only, so later inserts of ads or
     * entries are seen by anyone holding it.
     */
    val recyclerViewItems: List<Any>
        get() = mRecyclerViewItems


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_sounds_main)

        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_1)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_2)))
        allFartList.add(FartModel("Fart Soundt",getDrawalbeUri(this,R.drawable.fart_img_3)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_4)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_5)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_6)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_7)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_8)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_3)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_2)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_5)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_7)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_8)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_1)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_2)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_1)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_2)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_3)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_4)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_5)))
        allFartList.add(FartModel("Fart Sound",getDrawalbeUri(this,R.drawable.fart_img_6)))

        // The list must be filled before loadMenu creates the fragment that displays it.
        addMenuIemLocal()

        loadMenu()

        findViewById<View>(R.id.back_arrow_iv).setOnClickListener {
            onBackPressed()
        }
    }



    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Stores the loaded ad in mInterstitialAd asynchronously, or leaves it null on failure.
     */
    fun loadInterestitial()
    {
        var adRequest = AdRequest.Builder().build()

        InterstitialAd.load(this,resources.getString(R.string.admob_interestitial_2), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
        })

    }




    private fun addMenuIemLocal() {
        // Each call appends a new FartModel per entry to whatever mRecyclerViewItems already
        // holds; it never clears the list first.
        for (i in 0..allFartList.size - 1) {
            var menuItem: FartModel = FartModel(allFartList[i].fartName,allFartList[i].fartImage)
            mRecyclerViewItems.add(menuItem)
        }
    }


    private var adLoader: AdLoader? = null


    private fun getDrawalbeUri(context: Context,drawableId:Int): String {
        return Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + context.resources.getResourcePackageName(drawableId)
                    + '/' + context.resources.getResourceTypeName(drawableId) + '/'
                    + context.resources.getResourceEntryName(drawableId)
        ).toString()
    }




    /**
     * Inserts a native ad items into the list of items.
     */
    private fun insertAdsInMenuItems() {
        // Returning early here also keeps the offset calculation below from dividing by zero.
        if (mNativeAds.size <= 0) {
            return
        }
        // With 21 items and 3 ads, the offset is 21 / 3 + 1 = 8. Ads go in at indexes 0, 8 and 16,
        // and each insert shifts the later items right by one.
        var offset =
            mRecyclerViewItems.size / mNativeAds.size  + 1// Distance between inserted ads.
        var index = 0
        for (ad in mNativeAds) {
            mRecyclerViewItems.add(index, ad)
            index = index + offset
        }

        // Rebuilds the fragment so that it shows the list with the ads included.
        loadMenu()
    }

    private fun loadMenu() {
        // Each call creates a new fragment, and replace discards the one currently in
        // fragment_container.
        val fragment = RecyclerViewFragment()

        // Begin the transaction
        val ft = mFragmentManager.beginTransaction()
        ft.replace(R.id.fragment_container, fragment)
        // Commits even after the activity state has been saved; in that case the change can be
        // lost when the activity is restored.
        ft.commitAllowingStateLoss()
    }

    /**
     * Loads the native ads.
     */
    private fun loadNativeAds() {

        Log.d(TAG, "loadNativeAds: ")
        val builder = AdLoader.Builder(this, resources.getString(R.string.native_id_2))
        // forNativeAd runs once for each ad received, so ads accumulate in mNativeAds across
        // callbacks.
        adLoader = builder.forNativeAd { nativeAd ->
            Log.d(TAG, "onNativeAdLoaded: ")

            mNativeAds.add(nativeAd)

            // isLoading turns false only after the final ad of the batch, so the insertion runs
            // once with all the ads collected.
            if (!adLoader!!.isLoading()) {
                insertAdsInMenuItems()
            }
        }.withAdListener(
            object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    Log.d(TAG, "onAdFailedToLoad: " + loadAdError)
                    // The fallback runs only after the whole request has finished, not after each
                    // failed ad.
                    if (!adLoader!!.isLoading()) {
                        addMenuIemLocal()
                        loadMenu()
                    }
                }
            }).build()

        // Asks for NUMBER_OF_ADS (3) ads in a single request.
        adLoader!!.loadAds(
            AdRequest.Builder().build(),
            NUMBER_OF_ADS
        )
    }

    companion object {
        private const val TAG = "AllSoundsMain"
        const val NUMBER_OF_ADS = 3

    }

    override fun onBackPressed() {
        // Without back-stack entries, back opens MainActivity and finishes this activity rather
        // than simply closing it.
        if (mFragmentManager.backStackEntryCount > 0) {
            mFragmentManager.popBackStackImmediate()
        } else {
                        startActivity(Intent(this@AllSoundsMain, MainActivity::class.java))
                        finish()
        }
    }

}
