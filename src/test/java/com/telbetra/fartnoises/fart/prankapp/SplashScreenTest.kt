/*
 * Finds the launcher activity through the package manager instead of by class name, so the test
 * follows the manifest. It then builds that activity and measures how far the fake clock moved
 * during setup. Afterwards the loading views must be gone and the start button shown. With no
 * agreement stored yet, start must open AgreementActivity.
 */
package com.telbetra.fartnoises.fart.prankapp

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start: the manifest's LAUNCHER activity, carried through the splash to the next
 * screen. README's start command runs this class.
 */
@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {

    @Test
    fun launcherSplashRunsFourSecondsThenStartOpensAgreementOnFirstRun() {
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(context.packageName)
        // single() fails if the manifest declares no launcher activity or more than one.
        val launcher = context.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name
        val startedAt = SystemClock.uptimeMillis()
        // Robolectric's idle main looper plays the frames of the animation through, moving the clock.
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>).setup().get()
        val ranFor = SystemClock.uptimeMillis() - startedAt
        // The bar must take 4000 to 4100 ms, which leaves 100 ms of slack for the last frames.
        assertTrue("the bar ran $ranFor ms", ranFor in 4000..4100)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.text_loading).visibility)
        val startButton = splash.findViewById<View>(R.id.start_button)
        assertEquals(View.VISIBLE, startButton.visibility)

        startButton.performClick()
        val next = shadowOf(splash).nextStartedActivity.component!!.className
        // Prints both names, so the test output shows which path the app took.
        println("Started $launcher; after the splash: $next")
        assertEquals("com.telbetra.fartnoises.fart.prankapp.Ui.AgreementActivity", next)
    }
}
