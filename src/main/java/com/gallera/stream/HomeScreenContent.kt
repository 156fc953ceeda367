package com.gallera.stream

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.layout.onGloballyPositioned
import coil.disk.`DiskLruCache$$ExternalSyntheticLambda1`
import kotlinx.coroutines.CoroutineScope

// Liste verticale plein écran de l'accueil, avec une marge basse de 420.
class HomeScreenContent(val floats: FloatArray, val flag: Boolean, val state: State<Int>, val items: List<LazyListState>, val index: Int, val offset: Float, val onFirst: (Float) -> Unit, val onSecond: (Float) -> Unit, val scope: CoroutineScope, val rowIds: List<Int>, val rowOrder: ArrayList<Int>, val focusedRow: Int, val onFocusChange: (Int, Int?) -> Unit, val groupIds: List<Int>, val onGroupClick: (Int) -> Unit, val categoryIds: List<Int>, val onCategoryClick: (Int) -> Unit, val selectedState: State<Int?>, val channels: ArrayList<Channel>, val favoriteIds: List<Int>, val recentIds: List<Int>, val hiddenIds: List<Int>, val extraIds: List<Int>, val channelsByGroup: Map<Int, List<Channel>>, val groupTitles: Map<Int, String>, val groupOrder: ArrayList<Int>, val channelsByCategory: Map<Int, List<Channel>>, val categoryOrder: ArrayList<Int>, val categoryTitles: Map<Int, String>, val onAction: () -> Unit, val onAltAction: () -> Unit, val visibleChannels: SnapshotStateList<Channel>, val rowContent: ComposableLambdaImpl) {
    /**
     * This shows a full-size LazyColumn driven by items[index]. index must be a valid position in
     * items.
     */
    @Composable
    operator fun invoke() {
        // The remember keys mean the modifier lambdas are rebuilt only when their inputs change.
        val modifier = Modifier.fillMaxSize().onGloballyPositioned(remember(floats) { `DiskLruCache$$ExternalSyntheticLambda1`(floats, 28.toByte()) })
        val drawnModifier = modifier.drawWithContent(remember(flag, state, items, index, floats) { HomeScreenDrawContent(flag, items, index, floats, state) })
        val listState = items[index]
        // Only the bottom gets padding; the top and sides stay at zero.
        val padding = PaddingValues(bottom = J.dpx(420))
        // visibleChannels and rowContent are passed in but are not keys, so changing them alone
        // does not rebuild the remembered content.
        val content = remember(index, offset, onFirst, onSecond, items, scope, rowIds, rowOrder, focusedRow, onFocusChange, groupIds, onGroupClick, categoryIds, onCategoryClick, selectedState, channels, favoriteIds, recentIds, hiddenIds, extraIds, channelsByGroup, groupTitles, groupOrder, channelsByCategory, categoryOrder, categoryTitles, onAction, onAltAction) {
            HomeScreenListContent(index, visibleChannels, rowOrder, groupIds, categoryIds, channels, favoriteIds, recentIds, hiddenIds, extraIds, channelsByGroup, groupTitles, groupOrder, categoryOrder, offset, onFirst, onSecond, rowContent, items, scope, rowIds, focusedRow, onFocusChange, onGroupClick, onCategoryClick, selectedState, channelsByCategory, categoryTitles, onAction, onAltAction)
        }
        // Scrolling follows the selected entry of items, so each index keeps its own scroll
        // position.
        LazyColumn(modifier = drawnModifier, state = listState, contentPadding = padding, content = content)
    }
}
