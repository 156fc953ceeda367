package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.sync.withLock
import kotlin.math.max

/** Enregistre l'état du panel puis applique ses listes sous verrou; incrémente appliedVer quand apply() le signale. */
private suspend fun applyPlaylistConfig(app: Context, cfg: PanelLogic.Config) {
    PanelSync.lock.withLock {
        PanelSync.known = cfg.known; PanelSync.lastOk = System.currentTimeMillis()
        // This return leaves the whole function; known and lastOk are already saved even when
        // there are no playlists.
        if (cfg.playlists.isEmpty()) return
        if (PanelSync.apply(app, cfg)) {
            PanelSync.appliedVer++
        }
    }
}

/** Recadre le focus clavier/télécommande sur l'élément sélectionné, quand il est encore présent. */
private suspend fun kotlinx.coroutines.CoroutineScope.focusSelectedItem(
    items: List<Item>, selectedId: MutableState<String?>,
    listState: androidx.compose.foundation.lazy.LazyListState, focusRequester: FocusRequester,
) {
    val id = selectedId.value ?: return
    val index = items.indexOfFirst { it.id == id }
    if (index < 0) return
    // Keep up to three items above the selection, e.g. index 10 scrolls to 7 and index 2 to 0.
    listState.scrollToItem(max(index - 3, 0))
    // Attend une frame avant de demander le focus.
    androidx.compose.runtime.withFrameNanos { }
    // A failing focus request is ignored.
    runCatching { focusRequester.requestFocus() }
}
