package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// Actions des lignes du guide (colonnes : 0 rail, 1 catégories, 2 chaînes, 3 programmes, 4 jours).

/** Gauche depuis une colonne : chaînes (2) → catégories, programmes (3) → chaînes. */
fun FocusTickAction(col: MutableIntState, focusTick: MutableIntState, from: Int): () -> Unit =
    GuideColumnFocus(from, col, focusTick)

/** Depuis une catégorie, droite : vers les chaînes. */
fun FocusReset(col: MutableIntState, focusTick: MutableIntState, kind: Int): () -> Unit =
    GuideColumnFocus(kind, col, focusTick)

/** Droite depuis une chaîne : vers ses programmes s'il y en a, sinon fermeture du guide en surimpression. */
fun ChannelRowsAction(rows: List<Any?>, overlay: Boolean, onClose: () -> Unit, col: MutableIntState, focusTick: MutableIntState): () -> Unit = {
    if (rows.isNotEmpty()) goCol(col, focusTick, 3) else if (overlay) onClose()
}

/** Focus sur une chaîne : elle devient la chaîne sélectionnée (colonne 2), ses programmes s'affichent. */
fun HubLiveAction(c: Item, col: MutableIntState, selCh: MutableState<Item?>, kind: Int): () -> Unit = {
    if (col.intValue != 2) col.intValue = 2
    selCh.value = c
}

/** Droite depuis un programme : vers la colonne des jours, s'il y en a. */
fun HubLiveAction(days: List<Any?>, col: MutableIntState, focusTick: MutableIntState, kind: Int): () -> Unit = {
    if (days.isNotEmpty()) goCol(col, focusTick, 4)
}

/** Menu d'une chaîne (appui court ou long sur la touche menu). */
fun ChannelMenuAction(c: Item, chMenu: MutableState<Item?>, kind: Int): () -> Unit = ChMenuSelect(c, chMenu)

/** Menu d'une catégorie (appui court ou long sur la touche menu). */
fun CatMenuToggle(cat: GuideCat, catMenu: MutableState<GuideCat?>, kind: Int): () -> Unit = { catMenu.value = cat }

/** OK sur une catégorie : une playlist s'ouvre ou se ferme, une catégorie mène à ses chaînes. */
fun PlOpenToggle(cat: GuideCat, plOpen: MutableState<Boolean>, col: MutableIntState, focusTick: MutableIntState, kind: Int): () -> Unit = {
    if (cat.kind == 1) plOpen.value = !plOpen.value else goCol(col, focusTick, 2)
}

/**
 * Touches d'une catégorie en déplacement : haut / bas la déplacent d'un cran dans l'ordre des
 * catégories, OK ou gauche / droite terminent. Hors déplacement, rien n'est pris.
 */
fun CatMoveKeys(moving: Boolean, cats: List<GuideCat>, ctx: Context, cat: GuideCat, moveGroup: MutableState<String?>): (KeyEvent) -> Boolean = { ev ->
    if (!moving || ev.type != KeyEventType.KeyDown) false
    else when (ev.key) {
        Key.DirectionUp, Key.DirectionDown -> {
            val order = ArrayList(cats.filter { it.kind == 2 }.mapNotNull { it.group })
            val i = order.indexOf(cat.group)
            val j = i + if (ev.key == Key.DirectionUp) -1 else 1
            if (i >= 0 && j in order.indices) {
                order.add(j, order.removeAt(i))
                LiveEdit.setGroupOrderFor(ctx, order)
            }
            true
        }
        Key.DirectionCenter, Key.Enter, Key.DirectionLeft, Key.DirectionRight -> { moveGroup.value = null; true }
        else -> true
    }
}

/** Focus d'une ligne de programme : elle devient la cible et l'émission affichée dans la carte. */
fun ProgramProgressAction(e: EpgEntry, index: Int, col: MutableIntState, progE: MutableState<EpgEntry?>, progTarget: MutableIntState): () -> Unit = {
    if (col.intValue < 3) col.intValue = 3
    progE.value = e
    progTarget.intValue = index
}

/** OK sur un programme : archive, rappel ou lecture (voir [GuideTapHandler]). */
fun ProgramArchiveAction(
    c: Item?, e: EpgEntry, cu: CatchupInfo?, onArchive: (Item, EpgEntry) -> Unit, ctx: Context,
    onPickIn: (Item, List<Item>) -> Unit, shown: List<Item>, onPick: (Item) -> Unit,
): () -> Unit = GuideTapHandler(c, e, cu, onArchive, ctx, { item, _ -> onPickIn(item, shown) }, emptyList(), onPick)

/** Gauche depuis la colonne des jours : retour aux programmes. */
fun guideFocusAction(col: MutableIntState, focusTick: MutableIntState): () -> Unit = { goCol(col, focusTick, 3) }

/** Droite depuis la colonne des jours : dernière colonne, rien à faire. */
val guideNoopAction: () -> Unit = {}

/** Touches d'une case de jour. */
fun guideDayCellKeys(onFocus: () -> Unit, onNoop: () -> Unit) = keys(onFocus, onNoop)

/** Focus d'une case de jour : la liste des programmes vient sur le premier programme de ce jour. */
fun guideProgressAction(dayIndex: Int, rows: List<*>, col: MutableIntState, progTarget: MutableIntState): () -> Unit = {
    if (col.intValue != 4) col.intValue = 4
    if (dayIndex in rows.indices) progTarget.intValue = dayIndex
}

/** OK sur une case de jour : ce jour est choisi et le focus passe aux programmes. */
fun guidePickAction(day: Long, pickedDay: MutableState<Long?>, col: MutableIntState, focusTick: MutableIntState): () -> Unit =
    GuideDayPick(day, pickedDay, col, focusTick)
