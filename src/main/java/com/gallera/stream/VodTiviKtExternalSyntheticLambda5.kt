/*
 * Fills a lazy grid with one cell per element of `f$0`. A key function, a content-type function
 * and an item-content function are each built over that same list. The item content also receives
 * every other captured value, so these fields must keep the order its constructor expects. The
 * three functions are then registered together with the list size.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.Dp
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

class VodTiviKtExternalSyntheticLambda5(
    @JvmField val `f$0`: List<*>,
    @JvmField val `f$1`: Float,
    @JvmField val `f$2`: Int,
    @JvmField val `f$3`: Boolean,
    @JvmField val `f$4`: CoroutineScope,
    @JvmField val `f$5`: Boolean,
    @JvmField val `f$6`: String,
    @JvmField val `f$7`: Context,
    @JvmField val `f$8`: Int,
    @JvmField val `f$9`: Function1<*, *>,
    @JvmField val `f$10`: HashMap<*, *>,
    @JvmField val `f$11`: FocusRequester,
    @JvmField val `f$12`: FocusRequester,
    @JvmField val `f$13`: FocusRequester,
    @JvmField val `f$14`: FocusRequester,
    @JvmField val `f$15`: MutableState<*>,
    @JvmField val `f$16`: MutableIntState,
    @JvmField val `f$17`: MutableState<*>,
    @JvmField val `f$18`: SnapshotStateList<*>
) : Function1<LazyGridScope, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(content: LazyGridScope) {
        // The key selector (playlist and id of a title) and the keyOf wrapper pairs it with the list.
        // Grid keys must stay unique across elements, or the grid cannot track cells between
        // recompositions.
        val key = { _: Int, item: Any? -> PlaylistStore.plIndex(item as Item).toString() + "|" + item.id }
        val list = `f$0`
        // The size is read once at invocation. Elements added later are not shown until this
        // function runs again, and an empty list registers no cells.
        val size = list.size
        val keyOf = VodSearchItemKey(
            key, list, 1.toByte()
        )
        val contentTypeOf = VodSearchItemContentType(
            list, 3.toByte()
        )
        val itemContent = VodSearchItemContent(
            list as List<Item>, Dp(`f$1`), `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9` as (Item) -> Unit,
            `f$10` as HashMap<Int, FocusRequester>, `f$11`, `f$12`, `f$13`, `f$14`, `f$15` as MutableState<Item?>, `f$16`,
            `f$17` as MutableState<String>, `f$18` as SnapshotStateList<String>
        )
        // Each of the `size` cells is composed from itemContent together with the keyOf and
        // contentTypeOf results.
        content.items(size, keyOf, null, contentTypeOf) { i -> itemContent(this, i) }
    }
}
