/*
 * Fills a lazy grid with one cell per element of `f$0`. A key function, a content-type function
 * and an item-content function are each built over that same list. The item content also receives
 * every other captured value, so these fields must keep the order its constructor expects. The
 * three functions are then registered together with the list size.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.ComposableLambdaImpl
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
    @JvmField val `f$16`: ParcelableSnapshotMutableIntState,
    @JvmField val `f$17`: MutableState<*>,
    @JvmField val `f$18`: SnapshotStateList<*>
) : Function1<LazyGridIntervalContent, Unit> {

    override fun invoke(content: LazyGridIntervalContent) {
        // The key selector comes from WgVpnKtExternalSyntheticLambda0, and the keyOf wrapper pairs
        // it with the list. Grid keys must stay unique across elements, or the grid cannot track
        // cells between recompositions.
        val key = WgVpnKtExternalSyntheticLambda0(19.toByte())
        val list = `f$0`
        // The size is read once at invocation. Elements added later are not shown until this
        // function runs again, and an empty list registers no cells.
        val size = list.size
        val keyOf = `VodTiviKt$VodSearchPage$lambda$353$lambda$352$lambda$343$lambda$342$$inlined$itemsIndexed$default$1`(
            key, list, 1.toByte()
        )
        val contentTypeOf = `VodTiviKt$VodSearchPage$lambda$353$lambda$352$lambda$343$lambda$342$$inlined$itemsIndexed$default$2`(
            list, 3.toByte()
        )
        val itemContent = `VodTiviKt$VodSearchPage$lambda$353$lambda$352$lambda$351$lambda$350$lambda$349$$inlined$itemsIndexed$default$4`(
            list, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`, `f$12`, `f$13`,
            `f$14`, `f$15`, `f$16`, `f$17`, `f$18`
        )
        // The item content is wrapped in ComposableLambdaImpl, so each of the `size` cells is
        // composed from itemContent together with the keyOf and contentTypeOf results.
        content.`items$1`(size, keyOf, contentTypeOf, ComposableLambdaImpl(-1942245546, true, itemContent))
    }
}
