/*
 * Fills a lazy vertical grid with one cell per element of the list held in the result state. The
 * list is read once per call. That same snapshot feeds the cell count, the key function, the
 * content-type function and the cell builder. The builder also captures the screen's layout
 * values, focus requesters and mutable states, and it is wrapped as a composable lambda before
 * being handed to items.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

class VodTiviLambda64(
    private val result: State<*>,
    private val isGridLayout: Boolean,
    private val innerPadding: Float,
    private val importLoading: Int,
    private val importProgress: CoroutineScope,
    private val gridState: LazyListState,
    private val focusedCardBitmap: Int,
    private val watchedIds: String,
    private val vodColCount: VCat,
    private val listLayout: (Any?) -> Unit,
    private val focusedItemTitle: State<*>,
    private val focusedCardBitmap2: HashMap<*, *>,
    private val importFromAccount: MutableState<*>,
    private val zapyCatRow: FocusRequester,
    private val zapyGrid: FocusRequester,
    private val showSortPanel: MutableState<*>,
    private val vodSortOption: MutableIntState
) : Function1<LazyGridScope, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(`$this$LazyVerticalGrid`: LazyGridScope) {
        // The state must hold a List; anything else makes this cast throw ClassCastException
        // before any cell is added.
        val items = result.value as List<*>
        val key = `LiveNowKt$$ExternalSyntheticLambda5`(result, 28)
        val itemContent =
            `VodTiviKt$VodBrowseScreen$lambda$213$lambda$169$lambda$168$lambda$167$lambda$166$$inlined$itemsIndexed$default$4`(
                items, isGridLayout, innerPadding, importLoading, importProgress, gridState, focusedCardBitmap,
                watchedIds, vodColCount, listLayout, focusedItemTitle, focusedCardBitmap2, importFromAccount,
                zapyCatRow, zapyGrid, showSortPanel, vodSortOption
            )
        // count is items.size, so every index the grid passes to the key, content-type and content
        // functions lies in 0 until items.size, and an empty list adds no cells.
        `$this$LazyVerticalGrid`.items(
            count = items.size,
            key = `UiKt$Field$3$1$4$1`(key, items, 28) as (Int) -> Any,
            contentType = `VodTiviKt$VodSearchPage$lambda$353$lambda$352$lambda$343$lambda$342$$inlined$itemsIndexed$default$2`(
                items, 1
            ) as (Int) -> Any?,
            itemContent = composableLambdaInstance(-1942245546, true, itemContent)
                as @Composable LazyGridItemScope.(Int) -> Unit
        )
    }
}
