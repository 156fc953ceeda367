package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/**
 * Example: left=10 scrolls to item 7, and any left below 3 scrolls to item 0. After eight failed
 * tries the focus request is given up silently.
 */
private suspend fun scrollAndRefocus(listState: LazyListState, left: MutableIntState, requester: FocusRequester) {
    // Espera dos frames antes de mover la lista.
    withFrameNanos {}
    withFrameNanos {}
    // Deja unas filas por encima del ítem actual.
    listState.scrollToItem((left.intValue - 3).coerceAtLeast(0))
    // Hasta 8 intentos de pedir el foco, cada 40 ms, mientras lance excepción.
    repeat(8) { if (runCatching { requester.requestFocus() }.isSuccess) return; delay(40L) }
}
