package com.gallera.stream

import android.content.Context

// Variants 0 and 2 read the playlist from local storage; the others load it.
internal suspend fun reapplyLanguages3(
    context: Context,
    sid: String,
    t: Byte,
): Any? = when (t.toInt()) {
    0, 2 -> PlaylistStore.fromLocal(context, sid, true, false)
    else -> {
        PlaylistStore.load(context, sid, false)
        // The load result is discarded, so every other variant returns Unit.
        Unit
    }
}
