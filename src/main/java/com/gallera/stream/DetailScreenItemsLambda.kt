/*
 * Registers the detail screen's list entries with a lazy list, one per element of items, giving
 * each a key, a content type and composable content. All captured state goes unchanged to
 * DetailScreenIndexedItems, which draws each entry by index.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import coil.util.ContinuationCallback

class DetailScreenItemsLambda(
    private val items: List<*>,
    private val season: Int,
    private val seasonMap: Map<*, *>,
    private val selectedIndices: IntArray,
    private val selectedState: ParcelableSnapshotMutableIntState,
    private val episodeContent: Function3<*, *, *, *>,
    private val item: Item,
    private val episodeState: ParcelableSnapshotMutableIntState,
    private val group: EpisodeLogic.Group,
    private val episodes: List<*>,
    private val episodeCount: Int,
    private val focusState: MutableState<*>,
    private val dialogState: MutableState<Boolean>,
    private val labelState: MutableState<String?>,
    private val focusMap: HashMap<*, *>
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        val content = o as LazyListIntervalContent
        val keyLambda = EpgLambda(28.toByte())
        // Count, keys, content types and content all derive from the same items list, so they stay
        // aligned by index.
        val size = this.items.size
        // Item keys, content types and the composable content of each entry.
        val keys = ContinuationCallback(keyLambda, this.items, 13.toByte())
        val contentTypes = CastRowItems(this.items, 9.toByte())
        val indexedItems = DetailScreenIndexedItems(this.items, this.season, this.seasonMap, this.selectedIndices, this.selectedState, this.episodeContent, this.item, this.episodeState, this.group, this.episodes, this.episodeCount, this.focusState, this.dialogState, this.labelState, this.focusMap)
        // The content is wrapped in a tracked ComposableLambdaImpl with a fixed key, which lets
        // Compose recompose entries; the key should stay unchanged for this call site.
        content.items(size, keys, contentTypes, ComposableLambdaImpl(2039820996, true, indexedItems))
    }

}
