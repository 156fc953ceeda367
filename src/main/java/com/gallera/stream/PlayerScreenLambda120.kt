/*
 * Builds the content of a lazy list with one row per menu entry, each drawn by
 * PlayerScreenItemsLambda. The class only carries the screen's state holders, focus requester,
 * context, player and seen set into that row renderer, which receives every one of them. None of
 * them is used here directly.
 */
package com.gallera.stream

import kotlinx.coroutines.Job
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer

/** Adds one lazy list row per entry of [episodes]. */
class PlayerScreenLambda120(
    val episodes: List<MenuEntry>,
    val previewIndex: Int,
    val first: FocusRequester,
    val context: Context,
    val seen: HashSet<String>,
    val player: ExoPlayer,
    val previewIndexState: MutableIntState,
    val playReq: MutableState<Panel>,
    val curIndex: MutableState<Boolean>,
    val panelVis: MutableState<Panel>,
    val variantDlg: MutableState<Panel>,
    val aspectDlg: MutableState<Boolean>,
    val vDlg: MutableState<Boolean>,
    val vEq: MutableState<Job?>,
    val vBand: MutableState<String?>,
    val vSub: MutableState<PlayReq>,
    val vDelay: MutableState<String?>,
    val showInfo: MutableState<PlayError.Card?>,
    val focusIndex: MutableIntState,
    val bg: MutableState<String?>,
    val panelBg: MutableState<Boolean>,
    val panelTextSize: MutableState<Boolean>,
    val vLevel: MutableState<Boolean>,
    val vMax: MutableState<Boolean>,
    val strVol: MutableIntState,
) : (LazyListScope) -> Unit {

    override fun invoke(content: LazyListScope) {
        // The size is read once per call, so the row count matches the list as it was when the
        // content lambda ran.
        val size = episodes.size
        // One renderer is built per call and shared by all rows, which differ only in the index
        // passed to it.
        val itemContent = PlayerScreenItemsLambda(
            episodes, previewIndex, first, context, seen, player, previewIndexState, playReq, curIndex,
            panelVis, variantDlg, aspectDlg, vDlg, vEq, vBand, vSub, vDelay, showInfo, focusIndex, bg,
            panelBg, panelTextSize, vLevel, vMax, strVol,
        )
        // Rows have no keys, so they are identified by position.
        content.items(size) { i -> itemContent.invoke(this, i) }
    }
}
