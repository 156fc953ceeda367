/*
 * Its single suspending function must be called from a coroutine; tick rises by exactly one, only
 * after load has returned, so 3 becomes 4.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState

// Loads the playlist, then bumps the tick so the page is redrawn.
suspend fun loadAccountPage(context: Context, u: String, tick: MutableIntState) {
        PlaylistStore.load(context, u, false)
        tick.intValue = tick.intValue + 1
}
