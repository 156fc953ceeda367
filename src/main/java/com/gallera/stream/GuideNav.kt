package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlin.math.max

/**
 * Met le focus du guide sur la colonne [to] (0 rail, 1 groupes, 2 chaînes, 3 programmes, 4 jours) ;
 * le tick relance la demande de focus (restoreMenuFocus) même si la colonne ne change pas.
 */
fun goCol(col: MutableIntState, focusTick: MutableIntState, to: Int) {
    col.intValue = to
    focusTick.intValue++
}

/** Même déplacement, appelé depuis l'écran principal. */
fun guideGoCol(col: MutableIntState, focusTick: MutableIntState, to: Int) = goCol(col, focusTick, to)

/**
 * Chaîne choisie dans le guide du lecteur : le guide se ferme ; la chaîne déjà en direct reste,
 * une autre (ou la même en archive) est lancée avec [pool] comme liste de zapping.
 */
internal fun guidePick(
    playReq: MutableState<PlayReq>,
    shown: MutableState<Boolean>,
    selectedSet: HashSet<String>,
    context: Context,
    player: ExoPlayer,
    screenState4: MutableState<String?>,
    screenState5: MutableState<String?>,
    screenState6: MutableState<PlayError.Card?>,
    screenIntState7: MutableIntState,
    screenState8: MutableState<String?>,
    screenState9: MutableState<Boolean>,
    currentList: MutableState<List<Item>>,
    screenState12: MutableState<Boolean>,
    screenState13: MutableState<Boolean>,
    screenState14: MutableState<Boolean>,
    screenIntState15: MutableIntState,
    item: Item,
    pool: List<Item>,
) {
    shown.value = false
    if (item.id == playReq.value.itemId && playReq.value.archive == null) return
    switchTo(
        selectedSet, context, player, playReq, screenState4, screenState5, screenState6, screenIntState7,
        screenState8, screenState9, currentList, shown, screenState12, screenState13, screenState14,
        screenIntState15, item, pool,
    )
}

/** Fait défiler la liste des programmes vers la ligne [row] (quatre lignes au-dessus) et y met le focus. */
suspend fun focusProgsLambda(rows: List<Any?>, state: LazyListState, row: Int, requester: FocusRequester) {
    if (rows.isEmpty()) return
    state.scrollToItem(max(row - 4, 0))
    // Le focus n'est possible qu'une fois la ligne composée : jusqu'à 8 images d'essai.
    repeat(8) {
        withFrameNanos { }
        if (runCatching { requester.requestFocus() }.isSuccess) return
    }
}
