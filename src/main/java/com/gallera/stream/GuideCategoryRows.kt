package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp

/**
 * Ligne [index] de la liste des catégories du guide ; une catégorie en déplacement porte une
 * bordure d'accent et prend les touches haut / bas.
 */
class GuideCategoryItem(
    val items: List<GuideCat>,
    val catIndex: Int,
    val catRequester: FocusRequester,
    val cats: List<GuideCat>,
    val context: Context,
    val allCats: List<GuideCat>,
    val currentId: String,
    val withMenu: Boolean,
    val home: Boolean,
    val overlay: Boolean,
    val onClose: () -> Unit,
    val moveGroup: MutableState<String?>,
    val catMenu: MutableState<GuideCat?>,
    val col: MutableIntState,
    val hdrPl: MutableState<Int?>,
    val selCh: MutableState<Item?>,
    val catKey: MutableState<String?>,
    val catJump: MutableIntState,
    val focusTick: MutableIntState,
    val plOpen: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val cat = items[index]
        // Seules les catégories (kind 2) du groupe en déplacement prennent la bordure et les touches.
        val moving = cat.kind == 2 && cat.group == moveGroup.value
        val selected = index == catIndex
        val base = Modifier
            .then(if (selected) Modifier.focusRequester(catRequester) else Modifier)
            .then(if (moving) Modifier.border(2.dp, Look.accent1, RoundedCornerShape(12.dp)) else Modifier)
            .onPreviewKeyEvent(remember(moving, cats, context, cat) { CatMoveKeys(moving, cats, context, cat, moveGroup) })
        val onMenu = remember(cat) { CatMenuToggle(cat, catMenu, 0) }
        val onMenuHold = remember(cat) { CatMenuToggle(cat, catMenu, 1) }
        val modifier = base.menuKeys(onMenu, onMenuHold)
        val onFocus: () -> Unit = remember(cat, allCats, currentId) { CatSelectAction(cat, allCats, col, hdrPl, currentId, selCh, catKey) }
        val onLeft: () -> Unit = remember(cat, cats, index, currentId, withMenu, home, overlay, onClose) {
            CatJumpAction(cat, cats, index, withMenu, home, overlay, onClose, catKey, currentId, selCh, catJump, col, focusTick)
        }
        val onRight = remember { FocusReset(col, focusTick, 1) }
        val onClick = remember(cat) { PlOpenToggle(cat, plOpen, col, focusTick, 2) }
        GuideCatRow(cat, selected, modifier, onFocus, onLeft, onRight, onClick)
    }
}
