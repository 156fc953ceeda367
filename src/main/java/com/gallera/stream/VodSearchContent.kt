package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

/**
 * Body of the movie / series search page ([kind] 1 movies, 2 series), drawn by [VodSearchLambda]:
 * the playlist pills (several playlists found) show the names of the playlists [pls], the shown
 * playlist [activePl] is the pill [plSel] points at.
 */
@Composable
fun BoxWithConstraintsScope.VodSearchContent(
    selected: MutableState<Item?>,
    kind: Int,
    barReq: FocusRequester,
    scope: CoroutineScope,
    keyboard: SoftwareKeyboardController?,
    phoneReq: FocusRequester,
    multiPl: Boolean,
    showHist: Boolean,
    results: List<Item>,
    posterReqs: HashMap<Int, FocusRequester>,
    pls: List<Int>,
    activePl: Int,
    ctx: Context,
    editing: MutableState<Boolean>,
    fieldReq: FocusRequester,
    query: MutableState<String>,
    hist: SnapshotStateList<String>,
    gridState: LazyGridState,
    plPillReq: FocusRequester,
    pillReq: FocusRequester,
    plSel: MutableIntState,
    focusedIdx: MutableIntState,
    key: String,
    onOpen: (Item) -> Unit,
) {
    val names = pls.map { pl -> PlaylistStore.lists.getOrNull(pl)?.name?.takeIf { it.isNotBlank() } ?: "PL-${pl + 1}" }
    VodSearchLambda(
        selected, kind, barReq, scope, keyboard, phoneReq, multiPl, showHist, results, posterReqs, names, pls.indexOf(activePl),
        ctx, editing, fieldReq, query, hist, gridState, plPillReq, pillReq, plSel, focusedIdx, key, onOpen
    )(this)
}
