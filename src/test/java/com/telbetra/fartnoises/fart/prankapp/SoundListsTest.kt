/*
 * Robolectric tests of the two sound lists. Each activity puts a RecyclerViewFragment into
 * fragment_container, whose only child is the RecyclerView. A tap on a row makes the adapter's
 * private mp play. Back, by the arrow or by the system key, opens MainActivity and finishes the
 * activity.
 */
package com.telbetra.fartnoises.fart.prankapp

import android.app.Activity
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telbetra.fartnoises.fart.prankapp.Ui.AllSoundsMain
import com.telbetra.fartnoises.fart.prankapp.Ui.FartMusicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class SoundListsTest {

    @Before
    fun setUp() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
    }

    private fun list(activity: Activity): RecyclerView {
        // Idling first runs pending main-thread work, so the container already holds the list when
        // it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<ViewGroup>(R.id.fragment_container).getChildAt(0) as RecyclerView
    }

    private fun tapRow(recycler: RecyclerView, row: Int): MediaPlayer {
        // getChildAt counts the rows laid out on screen. They match adapter positions here only
        // because the list starts at the top.
        recycler.getChildAt(row).performClick()
        // The player belongs to the adapter, not the activity, so playerOf reads it from the
        // adapter.
        return playerOf(recycler.adapter!!)!!
    }

    private fun assertBackGoesHome(activity: Activity) {
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun allSoundsListsTwentyOneRowsThatPlayAndGoHome() {
        val activity = Robolectric.buildActivity(AllSoundsMain::class.java).setup().get()
        val recycler = list(activity)
        // 21 rows is more than the 17 entries in SOUNDS, so any sound row at position 17 or later
        // wraps around: 17 % 17 = 0 plays fart_1 again.
        assertEquals(21, recycler.adapter!!.itemCount)
        assertEquals("Fart Sound", recycler.getChildAt(0).findViewById<TextView>(R.id.fart_name).text)
        assertNotNull(recycler.getChildAt(0).findViewById<ImageView>(R.id.fart_image).drawable)

        val first = tapRow(recycler, 0)
        assertTrue(first.isPlaying)
        assertEquals(R.raw.fart_1, shadowOf(first).sourceResId)
        val third = tapRow(recycler, 2)
        // Tapping another row releases the first player, which reaches END, before the third row's
        // sound starts.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        assertTrue(third.isPlaying)
        // Row 2 gives SOUNDS[2], which is fatty_art.
        assertEquals(R.raw.fatty_art, shadowOf(third).sourceResId)

        activity.findViewById<View>(R.id.back_arrow_iv).performClick()
        assertBackGoesHome(activity)
        val again = Robolectric.buildActivity(AllSoundsMain::class.java).setup().get()
        // A fresh activity checks that the system back key takes the same path as the arrow.
        again.onBackPressed()
        assertBackGoesHome(again)
    }

    @Test
    fun fartMusicListsTenRowsThatPlayAndGoHome() {
        val activity = Robolectric.buildActivity(FartMusicActivity::class.java).setup().get()
        val recycler = list(activity)
        assertEquals(10, recycler.adapter!!.itemCount)
        assertNotNull(recycler.getChildAt(1).findViewById<ImageView>(R.id.fart_image).drawable)
        // Row 1 plays losse_fart, so this list uses the same SOUNDS array by position.
        assertEquals(R.raw.losse_fart, shadowOf(tapRow(recycler, 1)).sourceResId)
        activity.findViewById<View>(R.id.back_arrow_iv).performClick()
        assertBackGoesHome(activity)
    }
}
