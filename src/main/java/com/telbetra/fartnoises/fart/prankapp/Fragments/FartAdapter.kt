/*
 * Shows a mixed list and picks each row's layout by whether its item is a NativeAd. Ad rows are
 * filled through NativeUtils, and sound rows get their image URI, their name and a click listener.
 * All rows share the one MediaPlayer in mp: each tap releases the last player before it creates
 * the next, so at most one sound plays at a time. The owner must call releasePlayer when the list
 * goes away, as RecyclerViewFragment does in onDestroyView.
 */
package com.telbetra.fartnoises.fart.prankapp.Fragments

import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telbetra.fartnoises.fart.prankapp.Model.FartModel
import com.telbetra.fartnoises.fart.prankapp.R
import com.telbetra.fartnoises.fart.prankapp.Utils.NativeUtils
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Rows for FartModel items (image and name; a tap plays a sound) and NativeAd items
 * (native_ad_banner).
 */
class FartAdapter(private val items: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until the first tap, and null again after releasePlayer.
     */
    private var mp: MediaPlayer? = null

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (items[position] is NativeAd) AD_TYPE else SOUND_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == AD_TYPE) R.layout.native_ad_banner else R.layout.fart_item
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // A bare holder is enough because binding looks up its views by id every time.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is NativeAd) {
            // The cast holds only if the root of native_ad_banner is a NativeAdView.
            NativeUtils().populateNativeAdView(item, holder.itemView as NativeAdView)
            return
        }
        // Any item that is not a NativeAd must be a FartModel, or this cast throws
        // ClassCastException.
        val fart = item as FartModel
        holder.itemView.findViewById<ImageView>(R.id.fart_image).setImageURI(Uri.parse(fart.fartImage))
        holder.itemView.findViewById<TextView>(R.id.fart_name).text = fart.fartName
        // The position is read when the row is tapped, not when it is bound, and it counts ad rows
        // too. So the sound follows the row's place in the whole list.
        holder.itemView.setOnClickListener { view -> play(view, holder.bindingAdapterPosition) }
    }

    /** The row's place picks the sound from SOUNDS, in order. */
    private fun play(view: View, position: Int) {
        releasePlayer()
        // There are 17 sounds. Position 2 gives fatty_art, and position 18 wraps to 18 % 17 = 1,
        // which is losse_fart. MediaPlayer.create gives null when it fails, and mp?.start then
        // does nothing.
        mp = MediaPlayer.create(view.context, SOUNDS[position % SOUNDS.size])
        mp?.start()
    }

    fun releasePlayer() {
        mp?.release()
        mp = null
    }

    companion object {
        private const val SOUND_TYPE = 0
        private const val AD_TYPE = 1

        private val SOUNDS = intArrayOf(
            R.raw.fart_1, R.raw.losse_fart, R.raw.fatty_art, R.raw.funny_fart,
            R.raw.quick_fat_fart, R.raw.gastric_fart, R.raw.remix_fart, R.raw.sudden_fart,
            R.raw.simple_fart, R.raw.poonn_fart, R.raw.toilet_falshing_fart, R.raw.motion_fart,
            R.raw.thick_fart, R.raw.thin_fart, R.raw.continuos_fart, R.raw.brrrrr_fart,
            R.raw.relax_fart
        )
    }
}
