/*
 * Warms playlist storage or EPG data on the IO dispatcher, then increments a tick so its readers
 * see a change. The EPG path also starts Xmltv with the stored URLs and channels using the
 * application context.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun prepareStorage(context: Context, tick: MutableIntState) {
    withContext(Dispatchers.IO) { PlaylistStore.warmStorage(context) }
    tick.intValue++
}

private suspend fun refreshEpg(context: Context, tick: MutableIntState) {
    withContext(Dispatchers.IO) { PlaylistStore.warmEpg(context) }
    val appCtx = context.applicationContext
    Xmltv.start(appCtx, PlaylistStore.epgUrls, PlaylistStore.getChannels(), true)
    tick.intValue++
}
