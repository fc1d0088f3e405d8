/*
 * Robolectric tests of the FartBomb countdown screen, driven by moving the main looper's fake
 * clock forward. They cover a timed sound and its reset, the error for an empty field, leaving
 * during a countdown, and a custom file picked through the spinner. playerOf reads the screen's
 * private mp to inspect its MediaPlayer.
 */
package com.telbetra.fartnoises.fart.prankapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.telbetra.fartnoises.fart.prankapp.Ui.FartBomb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FartBombTest {
    private lateinit var activity: FartBomb
    private lateinit var seconds: EditText
    private lateinit var button: Button

    @Before
    fun setUp() {
        // ShadowMediaPlayer needs media info for every source before a player can be created. Here
        // every source gets a 200 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        activity = Robolectric.buildActivity(FartBomb::class.java).setup().get()
        seconds = activity.findViewById(R.id.sec_et)
        button = activity.findViewById(R.id.start_btn)
        // Runs whatever setup posted to the main thread before each test begins.
        idle(0)
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun visibility(id: Int) = activity.findViewById<View>(id).visibility

    @Test
    fun countdownEndsWithTheChosenSoundAndResetRestoresTheInput() {
        // Index 3 gives fatty_art, which is checked at the end. Index 1 opens the picker instead,
        // as the last two tests show.
        activity.findViewById<Spinner>(R.id.fart_sounds).setSelection(3)
        seconds.setText("2")
        button.performClick()
        idle(0)
        // An entry of 2 shows :03 right after the start, so the display begins one above the
        // entered number.
        assertEquals(":03", seconds.text.toString())
        idle(1000)
        // One second later it reads :02, so the count drops once a second.
        assertEquals(":02", seconds.text.toString())
        // 2100 ms more makes 3100 ms in all, which passes the end of the count.
        idle(2100)
        assertEquals(View.GONE, visibility(R.id.rl_main))
        assertEquals(View.VISIBLE, visibility(R.id.rl_main_after))
        assertEquals("Reset", button.text.toString())
        val player = playerOf(activity)!!
        assertTrue(player.isPlaying)
        assertEquals(R.raw.fatty_art, shadowOf(player).sourceResId)

        // The same button, which now reads Reset, brings back the input view with an empty field.
        button.performClick()
        assertEquals(View.VISIBLE, visibility(R.id.rl_main))
        assertEquals(View.GONE, visibility(R.id.rl_main_after))
        assertEquals("", seconds.text.toString())
        seconds.setText("1")
        button.performClick()
        // The button is hidden while the count runs, so it cannot be pressed a second time.
        assertEquals(View.GONE, button.visibility)
        idle(2100)
        assertEquals(View.VISIBLE, visibility(R.id.rl_main_after))

        // Back releases the player, which reaches END, and opens MainActivity.
        activity.onBackPressed()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playerOf(activity)).state)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun emptyFieldShowsTheErrorAndStartsNothing() {
        button.performClick()
        // The error is set on the field itself. The 5 s idle that follows shows that no countdown
        // was scheduled.
        assertEquals("Please enter time in seconds", seconds.error.toString())
        idle(5000)
        assertEquals(View.GONE, visibility(R.id.rl_main_after))
        assertNull(playerOf(activity))
    }

    @Test
    fun backDuringACountdownStopsIt() {
        seconds.setText("1")
        button.performClick()
        // Back right after the start must cancel the pending countdown, so no player is ever
        // created.
        activity.onBackPressed()
        idle(2100)
        assertNull(playerOf(activity))
    }

    @Test
    fun aCancelledPickEndsTheCountdownWithoutASound() {
        activity.findViewById<Spinner>(R.id.fart_sounds).setSelection(1)
        idle(0)
        // A cancelled pick with no data leaves no custom sound, so the countdown ends without a
        // sound.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_CANCELED, null)
        seconds.setText("1")
        button.performClick()
        idle(2100)
        assertEquals(View.VISIBLE, visibility(R.id.rl_main_after))
        assertNull(playerOf(activity))
    }

    @Test
    fun addCustomOpensTheAudioPickerAndThePickedFilePlaysAtTheEnd() {
        activity.findViewById<Spinner>(R.id.fart_sounds).setSelection(1)
        idle(0)
        val picker = shadowOf(activity).nextStartedActivity
        // The picker asks for any audio type through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("audio/*", picker.type)
        val picked = Uri.parse("content://media/external/audio/media/7")
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picked))

        seconds.setText("1")
        button.performClick()
        idle(2100)
        val player = playerOf(activity)!!
        assertTrue(player.isPlaying)
        // The player's source is the picked content URI, compared in the form of Robolectric's
        // DataSource.
        assertEquals(DataSource.toDataSource(activity, picked), shadowOf(player).dataSource)
    }
}
