/*
 * Builds the home screen's vertical lazy list from a bundle of rows, groups, categories, channels
 * and callbacks held as properties. Calling the instance inside a composition records the list's
 * root y position into floats[0] and hands drawing to HomeScreenLambda82, which gets the same
 * array. items[index] serves as the scroll state. The rows come from HomeScreenLazyContent,
 * remembered against most constructor values, so they are rebuilt only when one of those keys
 * changes.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope

// Liste verticale plein écran de l'accueil, avec une marge basse de 420.
class HomeScreenContent(val floats: FloatArray, val flag: Boolean, val state: State<Float>, val items: List<LazyListState>, val index: Int, val offset: Dp, val onFirst: (Item) -> Unit, val onSecond: (Item) -> Unit, val scope: CoroutineScope, val rowIds: List<QuickTile>, val rowOrder: ArrayList<Pair<ResumeInfo, Item>>, val focusedRow: Int, val onFocusChange: (Item, ResumeInfo?) -> Unit, val groupIds: List<Item>, val onGroupClick: (Item) -> Unit, val categoryIds: List<Item>, val onCategoryClick: (MoreRow) -> Unit, val selectedState: State<Pair<Item, List<Item>>?>, val channels: ArrayList<Channel>, val favoriteIds: List<Item>, val recentIds: List<Item>, val hiddenIds: List<Item>, val extraIds: List<Item>, val channelsByGroup: Map<String, List<Item>>, val groupTitles: Map<String, List<Item>>, val groupOrder: ArrayList<Item>, val channelsByCategory: Map<String, Item>, val categoryOrder: ArrayList<Item>, val categoryTitles: Map<String, List<Item>>, val onAction: () -> Unit, val onAltAction: () -> Unit, val visibleChannels: SnapshotStateList<Channel>, val rowContent: @Composable () -> Unit) {
    /**
     * Must be called from a composable context, since it uses remember and LazyColumn.
     */
    @Composable
    operator fun invoke() {
        // The callback is remembered per floats array, so the modifier keeps the same lambda
        // across recompositions. Each global layout overwrites floats[0] with the list's top in
        // root coordinates, and the draw lambda reads that value.
        val modifier = Modifier.fillMaxSize().onGloballyPositioned(remember(floats) { { co: LayoutCoordinates -> floats[0] = co.positionInRoot().y } })
        // The draw lambda is recreated only when flag, state, items, index or floats change.
        val drawnModifier = modifier.drawWithContent(remember(flag, state, items, index, floats) { HomeScreenLambda82(flag, items, index, floats, state) })
        // index picks which LazyListState drives the list, and it must lie within the bounds of
        // items or this lookup throws.
        val listState = items[index]
        val padding = PaddingValues(bottom = J.dpx(420))
        // Handing LazyColumn this remembered lambda keeps its content instance stable until one of
        // the listed keys changes.
        val content = remember(index, offset, onFirst, onSecond, items, scope, rowIds, rowOrder, focusedRow, onFocusChange, groupIds, onGroupClick, categoryIds, onCategoryClick, selectedState, channels, favoriteIds, recentIds, hiddenIds, extraIds, channelsByGroup, groupTitles, groupOrder, channelsByCategory, categoryOrder, categoryTitles, onAction, onAltAction) {
            HomeScreenLazyContent(index, visibleChannels, rowOrder, groupIds, categoryIds, channels, favoriteIds, recentIds, hiddenIds, extraIds, channelsByGroup, groupTitles, groupOrder, categoryOrder, offset, onFirst, onSecond, rowContent, items, scope, rowIds, focusedRow, onFocusChange, onGroupClick, onCategoryClick, selectedState, channelsByCategory, categoryTitles, onAction, onAltAction)
        }
        LazyColumn(modifier = drawnModifier, state = listState, contentPadding = padding, content = content)
    }
}
