/*
 * Checks that both Settings checkboxes start ticked and that a click saves the new state. A second
 * Settings built fresh in the same test shows the unticked box, while the untouched box stays
 * ticked.
 */
package com.telbetra.fartnoises.fart.prankapp

import android.widget.CheckBox
import com.telbetra.fartnoises.fart.prankapp.Ui.Settings
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun boxesStartTickedAndAChangeIsShownOnTheNextOpening() {
        val first = Robolectric.buildActivity(Settings::class.java).setup().get()
        assertTrue(first.findViewById<CheckBox>(R.id.cbSilentModes).isChecked)
        assertTrue(first.findViewById<CheckBox>(R.id.cbVibrateModes).isChecked)
        // performClick goes through the same click path as a user's tap.
        first.findViewById<CheckBox>(R.id.cbSilentModes).performClick()

        val again = Robolectric.buildActivity(Settings::class.java).setup().get()
        assertFalse(again.findViewById<CheckBox>(R.id.cbSilentModes).isChecked)
        assertTrue(again.findViewById<CheckBox>(R.id.cbVibrateModes).isChecked)
    }
}
