package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState

// Fokuswege und QR-Suche der Film-/Serien-Suche.

/** [style] in the app's font ([ZapyId.app]), as the search page calls it. */
fun app(style: TextStyle): TextStyle = ZapyId.app(style)

/** Opens the phone page of the remote for the search of [kind] (1 movies): the phone types, the TV plays. */
fun showQrSearch(kind: Int) = RemoteUi.open(if (kind == 1) "Rechercher un film" else "Rechercher une s\u00e9rie", false, true)

/**
 * Focuses a pill row that may only just be composed: tries once per frame, up to [frames] times.
 * True when the focus went there.
 */
suspend fun awaitPillReady(req: FocusRequester, frames: Int = 10): Boolean {
    repeat(frames) {
        withFrameNanos { }
        if (runCatching { req.requestFocus() }.isSuccess) return true
    }
    return false
}

/** The bar requester of a page, made on first use. */
fun barReq(tab: String, barReqs: HashMap<String, FocusRequester>): FocusRequester =
    barReqs.getOrPut(tab) { FocusRequester() }

/**
 * Follows the focus of result [index]: the focused title drives the backdrop and the position
 * count; its grid position is remembered for the page [key] so coming back lands on it.
 */
internal class EpisodesPanelFocusHandler(
    private val index: Int,
    private val item: Item,
    private val key: String,
    private val focusedItem: MutableState<Item?>,
    private val focusedIdx: MutableIntState,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        if (!state.isFocused) return
        focusedItem.value = item
        focusedIdx.intValue = index
        CatMemory.item[key] = index
    }
}
