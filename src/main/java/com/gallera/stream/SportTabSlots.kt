package com.gallera.stream

import androidx.compose.runtime.ProduceStateScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/** produceState bodies for the sport tab slots; variant 2 runs its jobs in a coroutine scope and flattens the results, the others compute on Dispatchers.Default. */
private class SportTabSlots(private val live: List<Any?>, private val kind: Byte) {
    suspend fun ProduceStateScope<Any?>.produce() {
        // Kind 0 reaches sportHubSlot as 2, while kind 2 itself takes the runSyncSlot path
        // instead; other kinds pass through unchanged.
        value = if (kind == 2.toByte()) coroutineScope { runSyncSlot(live) }.flatten() else withContext(Dispatchers.Default) { live.sportHubSlot(kind = if (kind == 0.toByte()) 2.toByte() else kind) }
    }
}
