package com.gallera.stream

import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/**
 * Espera 150 ms y pide el foco para [requester]; si falla, se ignora.
 * Después actualiza [nowSec] cuatro veces, una cada 15 s, y al final
 * llama a [onClose].
 */
suspend fun refocusAfterDelay(
    onClose: () -> Unit,
    requester: FocusRequester,
    nowSec: MutableLongState,
) {
    delay(150)
    try {
        // Failures to take focus are swallowed so the refresh loop below still runs.
        requester.requestFocus()
    } catch (_: Throwable) {
    }
    // Refresca la hora actual (en segundos) para el contador.
    repeat(4) {
        delay(15_000L)
        // Integer division drops the milliseconds, keeping whole seconds.
        nowSec.longValue = System.currentTimeMillis() / 1000L
    }
    // Reached only if no delay is cancelled, about 60.15 s after the call.
    onClose()
}
