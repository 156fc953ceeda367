package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState

/** For a kind-2 category, jump to the first kind-2 category of the same playlist.
 *  If there is none or it is already the current one: go to the column when there is a menu,
 *  otherwise close unless on the home screen or shown as an overlay. */
internal class CatJumpAction(
    private val cat: GuideCat,
    private val cats: List<GuideCat>,
    private val ci: Int,
    private val withMenu: Boolean,
    private val home: Boolean,
    private val overlay: Boolean,
    private val onClose: () -> Unit,
    private val catKey: MutableState<String?>,
    private val curId: String,
    private val selCh: MutableState<Item?>,
    private val catJump: MutableIntState,
    private val col: MutableIntState,
    private val focusTick: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Same playlist (pl) — only looked up for kind-2 categories.
        val target = if (cat.kind == 2) cats.indexOfFirst { it.kind == 2 && it.pl == cat.pl } else -1
        // indexOfFirst gives -1 when nothing matches; landing on the current index ci counts as no
        // jump and falls through to the menu or close branch.
        if (target >= 0 && target != ci) {
            catKey.value = cats[target].key
            // Keep the current channel if the target category has it, else its first item, or null
            // when it is empty.
            selCh.value = cats[target].items.firstOrNull { it.id == curId } ?: cats[target].items.firstOrNull()
            catJump.intValue = catJump.intValue + 1   // → signal the jump to the new category
        } else if (withMenu) goCol(col, focusTick, 0)
        else if (!home && !overlay) onClose()
    }
}
