package com.telbetra.fartnoises.fart.prankapp

import android.media.MediaPlayer

/** The MediaPlayer that a screen or adapter holds in its private field mp. */
fun playerOf(owner: Any): MediaPlayer? =
    owner.javaClass.getDeclaredField("mp").apply { isAccessible = true }.get(owner) as MediaPlayer?
