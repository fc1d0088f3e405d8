/*
 * Robolectric tests of the home screen. Its tiles and links start the expected intents, and a long
 * press on the shake tile toggles shake mode. In shake mode, accelerometer events above a
 * threshold play a sound. Back opens an exit dialog whose links go through Helper.
 */
package com.telbetra.fartnoises.fart.prankapp

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.telbetra.fartnoises.fart.prankapp.Ui.AllSoundsMain
import com.telbetra.fartnoises.fart.prankapp.Ui.FartBomb
import com.telbetra.fartnoises.fart.prankapp.Ui.FartMusicActivity
import com.telbetra.fartnoises.fart.prankapp.Ui.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorBuilder
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        val sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
        // The fake accelerometer is added before the activity is built, so the activity can find a
        // sensor during setup.
        shadowOf(sensors).addSensor(SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build())
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        // Runs what setup posted to the main thread before the tests look at the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tap(id: Int): Intent {
        activity.findViewById<View>(id).performClick()
        // nextStartedActivity removes the intent it returns, so each tap reads only the intent it
        // started itself.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun tilesOpenTheirScreensWithNoAdInTheWay() {
        // No ad view is placed, so the tiles stand clear.
        assertEquals(0, activity.findViewById<FrameLayout>(R.id.native_ad_placeholder).childCount)
        assertEquals(Settings::class.java.name, tap(R.id.rl_shake_fart).component!!.className)
        // Opening Settings leaves the home screen running.
        assertFalse(activity.isFinishing)
        assertEquals(AllSoundsMain::class.java.name, tap(R.id.rl_all_fart).component!!.className)
        assertEquals(FartBomb::class.java.name, tap(R.id.rl_bomb).component!!.className)
        assertEquals(FartMusicActivity::class.java.name, tap(R.id.rl_fart_music).component!!.className)
    }

    @Test
    fun linksShareRateAndOpenTheDeveloperPage() {
        val share = tap(R.id.share)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=" + activity.packageName))
        // Robolectric records the market intent instead of throwing, so rateUs takes its first
        // branch and not the https fallback.
        assertEquals("market://details?id=" + activity.packageName, tap(R.id.rateus).dataString)
        assertEquals("https://sample-developer.example/home", tap(R.id.privacy).dataString)
        // Both privacy and about open the same developer page as Helper.moreApps.
        assertEquals("https://sample-developer.example/home", tap(R.id.about).dataString)
    }

    private fun shake(y: Float) {
        val sensors = activity.getSystemService(SensorManager::class.java)
        val accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // The event carries x, y and z acceleration, and only y is set here.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, y, 0f)).build())
    }

    @Test
    fun longPressFlipsShakeModeAndOnlyActiveModePlaysAboveTheThreshold() {
        // The player already exists before any shake, so the activity must create it at setup.
        val player = playerOf(activity)!!
        shake(12f)
        // Shake mode starts off, so even a value of 12 plays nothing.
        assertFalse(player.isPlaying)

        activity.findViewById<View>(R.id.rl_shake_fart).performLongClick()
        // The long press shows an AlertDialog that names the new state.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Shake Listener is ACTIVE"))
        shake(9.0f)
        assertFalse(player.isPlaying)
        // 9.0 does not play and 9.2 does, so the threshold lies between those two values.
        shake(9.2f)
        assertTrue(player.isPlaying)
        // The shake sound is fatty_art, the same sound as SOUNDS[2] in FartAdapter.
        assertEquals(R.raw.fatty_art, shadowOf(player).sourceResId)

        player.pause()
        // A full cycle from pause to resume must keep shake mode on and the shake listener
        // working.
        controller.pause().stop().restart().start().resume()
        shake(12f)
        assertTrue(player.isPlaying)

        // Pausing clears isPlaying, so the next check sees only new playback.
        player.pause()
        activity.findViewById<View>(R.id.rl_shake_fart).performLongClick()
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        // A second long press turns shake mode off, and the dialog says so.
        assertTrue(message.text.startsWith("Shake Listener is DEACTIVE"))
        shake(12f)
        assertFalse(player.isPlaying)
    }

    @Test
    fun backShowsExitDialogWhoseLinksGoThroughHelper() {
        activity.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog()
        // These views are looked up in the dialog, not in the activity.
        dialog.findViewById<View>(R.id.ll_rate_us).performClick()
        assertEquals("market://details?id=" + activity.packageName, shadowOf(activity).nextStartedActivity.dataString)
        dialog.findViewById<View>(R.id.ll_share_now).performClick()
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).nextStartedActivity.action)
        dialog.findViewById<View>(R.id.ll_more).performClick()
        assertEquals("https://sample-developer.example/home", shadowOf(activity).nextStartedActivity.dataString)

        // No closes the dialog and keeps the activity running.
        dialog.findViewById<TextView>(R.id.no).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        // Back shows the dialog again, and Yes finishes the activity.
        activity.onBackPressed()
        dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.yes).performClick()
        assertTrue(activity.isFinishing)
    }
}
