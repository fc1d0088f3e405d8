package com.telbetra.fartnoises.fart.prankapp.Model

/**
 * One sound entry: its name and its image as an android.resource URI string.
 */
class FartModel(val fartName: String, val fartImage: String)
