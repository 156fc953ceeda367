package com.gallera.stream

import android.content.Context

/**
 * "Start on Live TV": with a loaded playlist the app opens the last channel at start instead of
 * the home screen (MainActivity). Stored with the other playback prefs.
 */
var PlaybackPrefs.startOnLive: Boolean
    get() = Mem.ctx?.getSharedPreferences("gallera_playback", Context.MODE_PRIVATE)?.getBoolean("start_live", false) ?: false
    set(value) {
        Mem.ctx?.getSharedPreferences("gallera_playback", Context.MODE_PRIVATE)?.edit()?.putBoolean("start_live", value)?.apply()
    }
