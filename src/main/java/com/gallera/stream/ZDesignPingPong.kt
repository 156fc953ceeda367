package com.gallera.stream

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import kotlinx.coroutines.delay

/** Scrolls [s] to its end and back forever, pausing 1.2s at each end; duration scales with the scroll range. */
suspend fun pingPong(s: ScrollState) {
    val max = s.maxValue
    if (max <= 0) return
    val speedPx = 28
    // 28ms per pixel of range, clamped, e.g. max 100 gives 2800ms and max 20 gives 1200ms.
    val dur = (max * speedPx).coerceIn(1200, 9000)
    delay(1200)
    // The distance is taken from the current value, so the scroll still ends exactly at max from
    // any start position.
    s.animateScrollBy((max - s.value).toFloat(), tween(dur, easing = LinearEasing))
    delay(1200)
    while (true) {
        s.animateScrollBy((0 - s.value).toFloat(), tween(dur, easing = LinearEasing))
        delay(1200)
        s.animateScrollBy((max - s.value).toFloat(), tween(dur, easing = LinearEasing))
        delay(1200)
    }
}
