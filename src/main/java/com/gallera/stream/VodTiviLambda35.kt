/*
 * Composable lambda that draws a full-width vertical grid with a fixed number of columns, filling
 * the space left in its parent through a weight of 1. The grid's item content is a VodTiviLambda64
 * built from the captured state and kept in the composer's remembered slot. It is rebuilt only
 * when one of the inputs checked below changes or on first composition. focusedItem, requester,
 * sideRequester, selectedItem and focusIndex are handed to the builder but are not part of that
 * check, so a change to any of them alone keeps the cached builder.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

class VodTiviLambda35(
    val columns: Int,
    val gridState: LazyGridState,
    val itemsState: State<List<Any?>>,
    val flag: Boolean,
    val itemState: State<MediaItem?>,
    val weight: Float,
    val map: HashMap<String, ArrayList<Any?>>,
    val scope: CoroutineScope,
    val listState: LazyListState,
    val index: Int,
    val label: String,
    val category: VCat,
    val onSelect: (MediaItem) -> Unit,
    val focusedItem: MutableState<MediaItem?>,
    val requester: FocusRequester,
    val sideRequester: FocusRequester,
    val selectedItem: MutableState<MediaItem?>,
    val focusIndex: ParcelableSnapshotMutableIntState,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The low two bits equal to 2 mean no argument changed, so the body is skipped unless bit
        // 1, the force flag, is set.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            // Grid content is remembered until one of its inputs changes
            val invalid = composer.changed(itemsState) or composer.changed(flag) or composer.changed(itemState) or
                composer.changed(weight) or composer.changedInstance(map) or composer.changed(columns) or
                composer.changedInstance(scope) or composer.changed(listState) or composer.changed(index) or
                composer.changed(label) or composer.changedInstance(category) or composer.changed(onSelect)
            // On first composition the slot holds Composer.Empty, so the builder is always created
            // once, even when nothing reports as changed.
            var content = composer.rememberedValue()
            if (invalid || content === Composer.Empty) {
                content = VodTiviLambda64(itemsState, flag, weight, columns, scope, listState, index, label, category, onSelect, itemState, map, focusedItem, requester, sideRequester, selectedItem, focusIndex)
                composer.updateRememberedValue(content)
            }
            // The top padding is 4 scaled dp and the bottom padding is a fixed 400 dp, so the last
            // rows can be scrolled well above the bottom edge. Both row and column gaps are 7
            // scaled dp.
            @Suppress("UNCHECKED_CAST")
            LazyVerticalGrid(GridCells.Fixed(columns), Modifier.fillMaxWidth(1.0f).then(LayoutWeightElement(1.0f, true)), gridState, PaddingValues(top = ZapyId.scaleDp(4).dp, bottom = 400.dp), Arrangement.spacedBy(ZapyId.scaleDp(7).dp), Arrangement.spacedBy(ZapyId.scaleDp(7).dp), null, false, null, content as LazyGridScope.() -> Unit, composer, 0, 912)
        } else {
            // Skipping keeps the grid from the previous composition as it was.
            composer.skipToGroupEnd()
        }
    }
}
