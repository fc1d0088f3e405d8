/*
 * Each function builds an implicit Intent from the package name and starts it from the given
 * activity. Only rateUs catches ActivityNotFoundException.
 */
package com.telbetra.fartnoises.fart.prankapp.Utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * The exit dialog's links: rate this app, share it and see the developer's other apps.
 */
object Helper {

    fun rateUs(activity: Activity) {
        // The market scheme opens the store app; without one the browser page is opened.
        try {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
            )
        } catch (anfe: ActivityNotFoundException) {
            // This is the same details page as the market URI, but over https, so any browser can
            // show it.
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
                )
            )
        }
    }

    fun shareNow(activity: Activity) {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            "Hey check out my app at: https://play.google.com/store/apps/details?id=" + activity.packageName
        )
        // The text/plain type lets any app that accepts plain text receive the message.
        sendIntent.type = "text/plain"
        activity.startActivity(sendIntent)
    }

    fun moreApps(activity: Activity) {
        // This address is fixed and does not depend on the package name, unlike the two links
        // above.
        activity.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://sample-developer.example/home"))
        )
    }
}
