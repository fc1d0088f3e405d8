/*
 * Shows two checkboxes and keeps each in step with a boolean in the private SharedPreferences file
 * MyPrefsFile, "sound_preference" and "vibration_preference". Each box is first set from the
 * stored value, defaulting to true when the key is missing. Only then is it given a listener that
 * writes every change with apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.telbetra.fartnoises.fart.prankapp.Ui

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.CheckBox
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.telbetra.fartnoises.fart.prankapp.R
import com.telbetra.fartnoises.fart.prankapp.Utils.SettingsPreferences

class Settings : AppCompatActivity() {
    var sharedPreferences: SharedPreferences? = null
    var settingsPreferences: SettingsPreferences? = null
    var cbSilentModes: CheckBox? = null
    var cbVibrateMode: CheckBox? = null
    val MY_PREFS_NAME: String = "MyPrefsFile"

    private var frameLayout: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings)
        frameLayout = findViewById(R.id.ad_frame)
        sharedPreferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE)
        cbSilentModes = findViewById(R.id.cbSilentModes)
        cbVibrateMode = findViewById(R.id.cbVibrateModes)

        // The initial state is read from MY_PREFS_NAME, the file the listeners below write to.
        cbSilentModes!!.isChecked = sharedPreferences!!.getBoolean("sound_preference", true)


        // Both branches store b the same way. The listener is attached after the initial isChecked
        // assignment, so loading the saved state does not trigger a write. Setting isChecked to b
        // inside the listener matches the current state, so it does not fire the listener again.
        cbSilentModes!!.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                val editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit()
                editor.putBoolean("sound_preference", b)
                editor.apply()
                cbSilentModes!!.isChecked = b
            } else {
                val editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit()
                editor.putBoolean("sound_preference", b)
                editor.apply()
                cbSilentModes!!.isChecked = b
            }
        }



        // As with sound, a missing key leaves the box checked on first launch.
        cbVibrateMode!!.isChecked = sharedPreferences!!.getBoolean("vibration_preference", true)


        cbVibrateMode!!.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                val editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit()
                editor.putBoolean("vibration_preference", b)
                editor.apply()
                cbVibrateMode!!.isChecked = b

            } else {
                val editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit()
                editor.putBoolean("vibration_preference", b)
                editor.apply()
                cbVibrateMode!!.isChecked = b
            }
        }

    }
}
