package com.gallera.stream

import androidx.compose.foundation.relocation.BringIntoViewRequesterImpl
import androidx.compose.runtime.ExperimentalComposeApi
import androidx.compose.runtime.monotonicFrameClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Attend une frame (ou 30 ms) puis ramène la cible à l'écran ; les échecs sont ignorés. */
@OptIn(ExperimentalComposeApi::class)
private suspend fun CoroutineScope.bringIntoViewLater(
    target: BringIntoViewRequesterImpl,
    classId: Byte,
) {
    // Waiting one frame lets layout place the target first; other classIds wait a fixed 30 ms
    // instead.
    if (classId == 0.toByte()) {
        coroutineContext.monotonicFrameClock.withFrameNanos { }
    } else {
        delay(30L)
    }
    try {
        target.bringIntoView(null)
    } catch (_: Throwable) {
    }
}
