/*
 * Consumes a pending remote play request once: resolves it to a library item, loading DB-stored
 * episodes on the IO dispatcher when needed, then clears the request and the browsing state before
 * starting playback. Live channels start at zero with the zap list emptied, while movies and
 * episodes resume from a WatchStore position. An unresolved id returns before anything is cleared,
 * so the request stays pending.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Lance la lecture demandée via [RemoteHub.playReq] : résout l'item dans la bibliothèque, puis
    démarre le player (position reprise depuis [WatchStore] pour les films et les épisodes). */
suspend fun resumeLastPlayback(all: List<Item>, trail: SnapshotStateList<Screen>, ctx: Context, top: MutableState<PlayReq?>,
    browse: MutableState<List<Item>?>, cats: MutableState<List<Pair<String, String>>?>, adding: MutableState<Boolean>,
    loadingEps: BooleanArray, startScope: CoroutineScope, playing: MutableState<Boolean>,) {
    val pr = RemoteHub.playReq ?: return
    // The request's own item wins; only without one is it looked up by id in all.
    var item = pr.item ?: all.firstOrNull { it.id == pr.id } ?: return
    // épisodes stockés en base : chargés hors du thread principal avant la lecture
    if (item.epsDb) item = withContext(Dispatchers.IO) { extendedMaxSeason(item) }
    RemoteHub.playReq = null
    RemoteUi.show = false
    General.startupHandled = true
    top.value = null; trail.clear(); browse.value = null; cats.value = null; adding.value = false
    when (item.kind) {
        Kind.LIVE -> {
            ZapContext.list = emptyList(); ZapContext.key = null
            AppContent_start(loadingEps, startScope, ctx, all, playing, item, item.title, item.url, 0L)
        }
        Kind.MOVIE -> {
            val w = WatchStore.find(item) { true }
            AppContent_start(loadingEps, startScope, ctx, all, playing, item, item.title, item.url, w?.pos ?: 0L)
        }
        Kind.SERIES -> {
            // The request is already cleared here, so a season and episode missing from the list
            // drops it without playing.
            val ep = item.episodes.firstOrNull { it.season == pr.season && it.num == pr.ep } ?: return
            // The predicate uses identity, so only an entry for this exact episode object can give
            // the resume position.
            val w = WatchStore.find(item) { it === ep }
            val lbl = "${item.title} S${ep.season}E${ep.num}"
            val q = PlaybackPrefs.cap(ctx)
            AppContent_start(loadingEps, startScope, ctx, all, playing, item, lbl, pickVariant(ep, null, null, null, q).url, w?.pos ?: 0L)
        }
    }
}
