/*
 * Renders one entry of a lazy categories list. The list calls invoke with an index, and invoke
 * takes the row from items, works out its focus, move and position display, and builds a set of
 * remembered callbacks. It then hands all of these to CategoryLine. The MutableState holders
 * (moving, kind, local, q, channelsOf) are shared by every row and passed into the callbacks.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

/** Item content of the categories list: one [CategoryLine] per row. */
internal class CategoriesManagerKtCategoriesManagerScreenItems4(
    items: List<CatRow>,
    shown: List<CatRow>,
    firstRow: FocusRequester,
    ctx: Context,
    rows: List<CatRow>,
    state: LazyListState,
    moving: MutableState<String?>,
    kind: MutableState<Kind>,
    local: MutableState<List<CatRow>>,
    q: MutableState<String>,
    channelsOf: MutableState<*>
) {
    /**
     * The fields keep the same holders for every index. Reading .value in invoke subscribes the
     * row to later changes.
     */
    private var items = items
    private var shown = shown
    private var firstRow = firstRow
    private var ctx = ctx
    private var rows = rows
    private var state = state
    private var moving = moving
    private var kind = kind
    private var local = local
    private var q = q
    private var channelsOf = channelsOf

    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or this throws IndexOutOfBoundsException.
        val row = items[index]
        val isMoving = moving.value == row.id
        val currentKind = kind.value
        // The match is against the first entry of shown, not items. When shown is empty,
        // firstOrNull yields null.
        val isFirst = row.id == shown.firstOrNull()?.id
        val modifier = if (isFirst) Modifier.focusRequester(firstRow) else Modifier
        // "position / total" of the row while it is being moved
        val position = if (isMoving) {
            "${local.value.indexOfFirst { it.id == row.id } + 1} / ${local.value.size}"
        } else {
            // For the moving row at index 2 of a 10-entry local list, position is "3 / 10". A row
            // missing from local gives "0 / 10".
            null
        }
        // The callback is rebuilt only when ctx or row changes. The cast throws ClassCastException
        // if the object is not a zero-argument function.
        val toggleAction = remember(ctx, row) {
            `SportHubKt$HubLive$1$2$1$4$2$1`(row, ctx, kind, 1)
        } as () -> Unit
        val moveAction = remember(row, rows) {
            `LiveTabKt$LiveTab$6$1$2$1$1$1$4$1`(row, rows, moving, local, q)
        } as () -> Unit
        // This callback is cast to a one-Int-argument function and is rebuilt only when row or
        // state changes.
        val shiftAction = remember(row, state) {
            `PlayerControlsKt$PSeekBar$5$1`(state, local, row, 3)
        } as (Int) -> Unit
        // This callback is keyed only on ctx, so it does not change from row to row.
        val saveAction = remember(ctx) {
            `SportHubKt$HubLive$1$2$1$4$2$1`(ctx, local, moving, 2)
        } as () -> Unit
        // This callback exists only while kind is LIVE; otherwise CategoryLine receives null.
        val channelsAction = if (kind.value == Kind.LIVE) {
            remember(row) {
                `SportUiKt$HubTabs$1$1$2$1$1`(row, channelsOf, 2)
            } as () -> Unit
        } else {
            null
        }
        // The arguments are positional, so their order must match CategoryLine's parameters.
        CategoryLine(
            row,
            currentKind,
            modifier,
            isMoving,
            position,
            toggleAction,
            moveAction,
            shiftAction,
            saveAction,
            channelsAction
        )
    }
}
