/*
 * Robolectric tests of the terms screen. The agree button shows only while the box is ticked.
 * Agreeing stores the flag through PrefsUtil, opens MainActivity and finishes the screen. The
 * privacy text carries exactly one link, over its last words. The first test also checks that,
 * once the user has agreed, SplashScreen's start button skips this screen.
 */
package com.telbetra.fartnoises.fart.prankapp

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.telbetra.fartnoises.fart.prankapp.Ui.AgreementActivity
import com.telbetra.fartnoises.fart.prankapp.Ui.SplashScreen
import com.telbetra.fartnoises.fart.prankapp.Utils.PrefsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AgreementActivityTest {

    @Test
    fun boxShowsAgreeButtonAndAgreeingOpensMainAndLaterStartsSkipThisScreen() {
        val activity = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        val box = activity.findViewById<CheckBox>(R.id.agreedChkbox)
        val agree = activity.findViewById<View>(R.id.agreeBtn)
        // The button starts hidden before any tick.
        assertEquals(View.INVISIBLE, agree.visibility)
        box.isChecked = true
        assertEquals(View.VISIBLE, agree.visibility)
        // Unticking hides the button again, so its visibility follows every change, not only the
        // first.
        box.isChecked = false
        assertEquals(View.INVISIBLE, agree.visibility)

        box.isChecked = true
        agree.performClick()
        // The stored flag now makes PrefsUtil report that no dialog is needed.
        assertFalse(PrefsUtil.showUserAgreemetDialog(activity))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)

        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // Five seconds of fake time covers the splash bar, which SplashScreenTest finds runs about
        // four seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        splash.findViewById<View>(R.id.start_button).performClick()
        // On a first run this button opens AgreementActivity; with the flag set it opens
        // MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun lastFourteenCharactersLinkToThePrivacyPage() {
        val activity = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        val privacy = activity.findViewById<TextView>(R.id.privacyTv)
        val text = privacy.text as Spanned
        // single() fails the test if the text has no clickable span or more than one.
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())
        // The span ends at the text's end, and "Privacy Policy" is 14 characters: 7, then a space,
        // then 6.
        assertEquals(text.length, text.getSpanEnd(span))

        span.onClick(privacy)
        // The link's data is read from the priv_link resource, so the test needs no hard-coded
        // address.
        assertEquals(activity.getString(R.string.priv_link), shadowOf(activity).nextStartedActivity.dataString)
    }
}
