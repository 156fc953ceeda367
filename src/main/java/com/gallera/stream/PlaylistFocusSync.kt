package com.gallera.stream

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

/**
 * Après un changement de la liste des playlists, remet le focus sur la ligne [startFrom] une fois
 * la liste recomposée (image suivante).
 */
suspend fun syncFocusedPlaylist(items: List<*>, startFrom: Int, focusRequester: FocusRequester) {
    if (startFrom !in items.indices) return
    withFrameNanos { }
    runCatching { focusRequester.requestFocus() }
}
