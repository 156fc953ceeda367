/*
 * Draws a side column as a fixed-width, full-height LazyColumn whose vertical content padding
 * centres its items in the space left by activeSubCatId minus gridColumns. VodTiviLambda8 builds
 * the item body inside remember, so the body is rebuilt only when one of the keyed values changes.
 * The focus requesters and mutable states it also receives are not keys. The list uses gridState
 * as its scroll state, so any other holder of that LazyListState sees and drives the same scroll
 * position.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

class VodTiviLambda65(
    private val innerPadding: Float,
    private val gridState: LazyListState,
    private val activeSubCatId: Float,
    private val gridColumns: Float,
    private val filteredItems: ArrayList<*>,
    private val vodColCount: Int,
    private val watchedIds: HashMap<*, *>,
    private val context: Context,
    private val vodSortOption: Kind,
    private val offlinePlaylists: State<*>,
    private val coroutineScope: CoroutineScope,
    private val gridState2: LazyGridState,
    private val importProgress: HashMap<*, *>,
    private val successMessage: Boolean,
    private val zapyCatRow: FocusRequester,
    private val sessionExpired: MutableState<*>,
    private val showSortPanel: MutableState<*>,
    private val importFromAccount: MutableState<*>,
    private val loadError: MutableState<*>,
    private val focusedCardBitmap: MutableIntState,
    private val showParentalPwdDialog: MutableState<*>,
    private val zapyGrid: FocusRequester,
    private val importLoading: MutableState<*>
) {
    @Composable
    operator fun invoke() {
        // Padding comes before width, so the start padding sits outside the fixed width and the
        // column's full width is innerPadding plus that width.
        val modifier = Modifier.sidePush()
            .padding(start = Dp(innerPadding))
            .width(J.tp(220))
            .fillMaxHeight(1.0f)
        // Centres the list vertically: half of the free space, never negative
        val half = Dp((activeSubCatId - gridColumns) / 2.0f).coerceAtLeast(0.dp)
        // Swapping only a focus requester or a MutableState holder keeps the previously built
        // body, which still refers to the old objects.
        val content = remember(
            filteredItems, vodColCount, gridColumns, watchedIds, context, vodSortOption, offlinePlaylists,
            coroutineScope, gridState2, importProgress, gridState, successMessage
        ) {
            VodTiviLambda8(
                filteredItems, vodColCount, gridColumns, zapyCatRow, context, vodSortOption, offlinePlaylists,
                coroutineScope, gridState2, importProgress, gridState, watchedIds, successMessage, sessionExpired,
                showSortPanel, importFromAccount, loadError, focusedCardBitmap, showParentalPwdDialog, zapyGrid,
                importLoading
            )
        }
        LazyColumn(
            modifier = modifier,
            state = gridState,
            contentPadding = PaddingValues(vertical = half),
            content = content
        )
    }
}
