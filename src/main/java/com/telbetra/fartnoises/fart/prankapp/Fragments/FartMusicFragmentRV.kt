/*
 * Reuses RecyclerViewFragment's list and player cleanup but takes its items from
 * FartMusicActivity, and the cast throws under any other host.
 */
package com.telbetra.fartnoises.fart.prankapp.Fragments

import com.telbetra.fartnoises.fart.prankapp.Ui.FartMusicActivity

/**
 * Lists FartMusicActivity's recyclerViewItems.
 */
class FartMusicFragmentRV : RecyclerViewFragment() {
    override fun items(): List<Any> = (requireActivity() as FartMusicActivity).recyclerViewItems
}
