/*
 * Runs one of three suspending effect bodies, chosen by a numeric id that each secondary
 * constructor fixes. Body 0 scrolls a list to a saved index and focuses it. Body 1 publishes a
 * quick EPG list for the selected item into a produceState scope, then swaps in the full guide and
 * logs whether the current title changed. Body 2 publishes a league's games. Each constructor
 * passes null for the fields its body does not use, so each body force-unwraps only the fields its
 * own constructor filled.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class BrowseScreenEffect private constructor(private val classId: Int, private val ready: Boolean, private val listState: LazyListState?, private val restoreIdx: MutableIntState?, private val restoreFocus: FocusRequester?, private val range: IntRange?, private val league: SportData.League?, private val state: MutableState<Item?>?) : suspend (Any?) -> Unit {

    // Restores the scroll position and focus once the browse screen is ready.
    constructor(ready: Boolean, listState: LazyListState, restoreIdx: MutableIntState, restoreFocus: FocusRequester) : this(0, ready, listState, restoreIdx, restoreFocus, null, null, null)

    // Produces the EPG entries of the selected item as (item id, entries).
    constructor(state: MutableState<Item?>) : this(1, false, null, null, null, null, null, state)

    // Produces the games of a league, de-duplicated by key.
    constructor(range: IntRange?, ready: Boolean, league: SportData.League?) : this(2, ready, null, null, null, range, league, null)

    override suspend fun invoke(scope: Any?) {
        when (classId) {
            0 -> {
                if (!ready) return
                TextComponents.pending = null
                if (BrowsePrefs.detail) {
                    val it = listState!!
                    val idx = restoreIdx!!.intValue
                    it.scrollToItem(idx)
                    // Waiting two frames after scrolling lets the target cell be composed, so the
                    // FocusRequester attached to it is registered before focus is requested.
                    withFrameNanos { }
                    withFrameNanos { }
                } else {
                    delay(200L)
                }
                // Focus requests can throw if no composed node holds the requester, so failures
                // are swallowed.
                runCatching {
                    restoreFocus!!.requestFocus()
                }
            }
            1 -> {
                // The cast checks only the raw scope type, so the caller must pass a produceState
                // scope of exactly this pair type.
                val produceScope = scope as ProduceStateScope<Pair<String?, List<EpgEntry>>>
                val item = state!!.value
                // With no selection, an empty pair is published after a short pause.
                if (item == null) {
                    delay(500L)
                    produceScope.value = Pair(null, emptyList())
                    return
                }
                // Backup guides skip the time-based preview; an empty preview also falls back to
                // the now-playing list after 150 ms.
                val backup = Xmltv.isBackup(Xmltv.keyFor(item))
                var epg: List<EpgEntry> = emptyList()
                if (!backup) {
                    epg = cleanEpg(EpgFull.preview(item, System.currentTimeMillis() / 1000L))
                }
                if (epg.isEmpty()) {
                    delay(150L)
                    epg = cleanEpg(Epg.now(item))
                }
                // The quick list is shown first so the card has content before the full guide
                // loads.
                produceScope.value = Pair(item.id, epg)
                delay(500L)
                val full = cleanEpg(EpgFull.get(item))
                // Comparing current titles tells whether the quick list showed the wrong
                // programme; the logged offset is in minutes, so 5400 seconds prints 90.
                val before = Epg.current(epg)?.title
                val after = Epg.current(full)?.title
                if (before != after) {
                    Diag.event(
                            "GUIDE",
                            "Fiche corrig\u00e9e apr\u00e8s chargement \u00b7 \u00ab ${before ?: "aucun"} \u00bb \u2192 \u00ab ${after ?: "aucun"} \u00bb \u00b7 EPG de secours=$backup \u00b7 d\u00e9calage=${EpgShift.sec(item) / 60L} min",
                            null
                    )
                } else {
                    Diag.event(
                            "GUIDE",
                            "Fiche EPG correcte d\u00e8s l'affichage \u00b7 \u00ab ${before ?: "aucun"} \u00bb \u00b7 EPG de secours=$backup \u00b7 d\u00e9calage=${EpgShift.sec(item) / 60L} min",
                            null
                    )
                }
                // The full list always replaces the quick one under the same item id.
                produceScope.value = Pair(item.id, full)
            }
            else -> {
                val produceScope = scope as ProduceStateScope<List<SportData.Game>?>
                // Clearing to null first means stale games vanish while loading, and a null range
                // leaves the value null.
                produceScope.value = null
                if (range == null) return
                if (!ready) {
                    // When not ready, the games come from a single fetch on the IO dispatcher.
                    produceScope.value = withContext(Dispatchers.IO, SportNewsFetch(league, null, 1))
                    return
                }
                val days: List<List<SportData.Game>> = coroutineScope(MetaRepoGet(range, league, null, 29))
                // Per-day lists are merged and the first game for each key is kept, so a game
                // returned on two days appears once.
                produceScope.value = days.flatten().distinctBy { it.key }
            }
        }
    }
}
