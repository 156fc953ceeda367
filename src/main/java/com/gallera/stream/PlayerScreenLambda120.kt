package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer

/** Adds one lazy list row per entry of [episodes]. */
class PlayerScreenLambda120(
    val episodes: List<*>,
    val previewIndex: Int,
    val first: FocusRequester,
    val context: Context,
    val seen: HashSet<*>,
    val player: ExoPlayer,
    val previewIndexState: MutableIntState,
    val playReq: MutableState<*>,
    val curIndex: MutableState<*>,
    val panelVis: MutableState<*>,
    val variantDlg: MutableState<*>,
    val aspectDlg: MutableState<*>,
    val vDlg: MutableState<*>,
    val vEq: MutableState<*>,
    val vBand: MutableState<*>,
    val vSub: MutableState<*>,
    val vDelay: MutableState<*>,
    val showInfo: MutableState<*>,
    val focusIndex: MutableIntState,
    val bg: MutableState<*>,
    val panelBg: MutableState<*>,
    val panelTextSize: MutableState<*>,
    val vLevel: MutableState<*>,
    val vMax: MutableState<*>,
    val strVol: MutableIntState,
) : (LazyListScope) -> Unit {

    override fun invoke(content: LazyListScope) {
        // The row count is read when the list content is built. A later change to the list needs a
        // new instance.
        val size = episodes.size
        val contentType = EpgNetFetchLambda(episodes, 6)
        // Every row gets the same captured states and focus requester. The row lambda picks its
        // entry by index.
        val itemContent = PlayerScreenItemsLambda(
            episodes, previewIndex, first, context, seen, player, previewIndexState, playReq, curIndex,
            panelVis, variantDlg, aspectDlg, vDlg, vEq, vBand, vSub, vDelay, showInfo, focusIndex, bg,
            panelBg, panelTextSize, vLevel, vMax, strVol,
        )
        // Rows have no keys, so they are identified by position. The content type comes from the
        // same list.
        content.items(size, null, contentType, composableLambdaInstance(2039820996, true, itemContent))
    }
}
