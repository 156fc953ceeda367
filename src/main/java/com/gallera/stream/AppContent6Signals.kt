/*
 * Returns the screen to home on a pending home signal and, once at startup, resumes the last
 * history item. homeSignalReset acts only while nothing plays and no add is under way.
 * resumeStartup sets General.startupHandled before acting, so later calls return at once.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/** One-shot signals: home signal reset and single startup resume landing. */
fun homeSignalReset(trail: SnapshotStateList<Any>, playing: State<PlayReq?>, adding: MutableState<Boolean>,
    top: MutableState<Item?>, browse: MutableState<BrowseState?>, cats: MutableState<CatReq?>,
    tab: MutableState<Int>) {
    if (AppNav.homeSignal > 0 && playing.value == null && !adding.value) {
        // Captured before the clearing below, so focus moves to tab 0 only if something was
        // actually open.
        val stale = top.value != null || browse.value != null || cats.value != null || tab.value != 0
        top.value = null; trail.clear(); browse.value = null; cats.value = null
        if (stale) AppNav.focusTab = 0
        // Category memory resets only when leaving a non-zero tab.
        if (tab.value != 0) { tab.value = 0; CatMemory.reset() }
    }
}

suspend fun resumeStartup(top: List<Item>, playing: State<PlayReq?>, browse: BooleanArray,
    cats: CoroutineScope, tab: Context, adding: MutableState<Boolean>,
    trail: SnapshotStateList<Any>) {
    // With an empty list no history id can match yet, so the resume waits for a later call.
    if (top.isEmpty() || General.startupHandled) return
    General.startupHandled = true
    // Resume the last played item: live channels per General.resumeLive,
    // movies/episodes per General.resumeVod.
    val hist = History.ids.firstOrNull()?.let { id -> if (playing.value == null) top.firstOrNull { J.matches(it, id) } else null }
    if (hist != null && hist.kind == Kind.LIVE && General.resumeLive.value)
        // Live channels restart from position 0.
        appContentStart(browse, cats, tab, top, playing, hist, hist.title, hist.url, 0)
    else if (hist != null && hist.kind != Kind.LIVE && General.resumeVod.value) {
        // The predicate accepts any stored entry; with none, nothing resumes.
        val stored = WatchStore.find(hist) { true }
        if (stored != null) {
            appContentPushTop(adding, trail, hist)
            appContentStartResume(tab, browse, cats, top, playing, hist, stored)
        }
    }
}
