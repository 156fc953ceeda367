/*
 * Fills a lazy list with one entry per element of list, so an empty list adds no entries. Each
 * call builds fresh key, content-type and item-content objects and hands all three to items. The
 * key comes from UiItemTypeLambda wrapping WgVpnLambda0, the content type from
 * VodSearchItemsIndexed, and the item body from VodBrowseItemsIndexed, which receives every value
 * this class captured.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

class VodTiviLambda8(
    private val list: ArrayList<*>,
    private val index: Int,
    private val size: Float,
    private val requester: FocusRequester,
    private val context: Context,
    private val kind: Kind,
    private val state: State<*>,
    private val scope: CoroutineScope,
    private val gridState: LazyGridState,
    private val posterReqs: HashMap<*, *>,
    private val listState: LazyListState,
    private val map: HashMap<*, *>,
    private val flag: Boolean,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val thirdState: MutableState<*>,
    private val fourthState: MutableState<*>,
    private val intState: MutableIntState,
    private val fifthState: MutableState<*>,
    private val otherRequester: FocusRequester,
    private val sixthState: MutableState<*>
) : Function1<LazyListScope, Unit> {
    override fun invoke(content: LazyListScope): Unit {
        val itemKey = WgVpnLambda0(20)
        val key = UiItemTypeLambda(itemKey, this.list, 29)
        val contentType = VodSearchItemsIndexed(this.list, 2)
        // list is passed twice, and the states and requesters are passed in the order the
        // constructor takes them, so a change to either parameter list must be matched in the
        // other.
        val itemContent = VodBrowseItemsIndexed(this.list, this.index, this.size, this.requester, this.list, this.context, this.kind, this.state, this.scope, this.gridState, this.posterReqs, this.listState, this.map, this.flag, this.firstState, this.secondState, this.thirdState, this.fourthState, this.intState, this.fifthState, this.otherRequester, this.sixthState)
        // The item body is wrapped by composableLambdaInstance under a fixed key with tracking on,
        // then cast to the composable item type that items expects; the entry count is read from
        // list each time this runs.
        @Suppress("UNCHECKED_CAST")
        content.items(this.list.size, key, contentType, composableLambdaInstance(2039820996, true, itemContent) as @Composable LazyItemScope.(Int) -> Unit)
    }
}
