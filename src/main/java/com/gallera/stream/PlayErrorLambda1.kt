/*
 * Small click and focus callbacks, each bound to one index, that pass it into shared state or to a
 * handler.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Sélectionne l'index puis le transmet au rappel.
class PlayErrorLambda1(
    val topRowId: Int,
    val recompose: (Int) -> Unit,
    val selected: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // The state is set before recompose runs, so the callback already sees the new selection.
        selected.intValue = topRowId
        recompose(topRowId)
    }
}

// Choix d'une option : transmet l'index à la demande puis ferme.
class ChoicePick(
    private val request: ChoiceRequest,
    private val index: Int,
    private val dismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // The pick is delivered before dismiss runs.
        request.onPick(index)
        dismiss()
    }
}

// Déplace le focus vers la rangée demandée depuis une coroutine.
class HomeRowJump(
    private val scope: CoroutineScope,
    private val list: List<FocusRequester>,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // An index outside the list does nothing, and requestFocus runs inside the launched
        // coroutine.
        scope.launch { list.getOrNull(index)?.requestFocus() }
    }
}

// L'index 3 déclenche l'action dédiée ; les autres sont transmis à onPick s'il existe.
class ActionOrPick(
    private val index: Int,
    private val onAction: () -> Unit,
    private val onPick: ((Int) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        // Index 3 never reaches onPick, and when onPick is null every other index is ignored.
        if (index == 3) {
            onAction()
        } else {
            onPick?.invoke(index)
        }
    }
}
