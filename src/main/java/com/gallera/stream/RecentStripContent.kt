/*
 * Supplies the content of a lazy row of recently used items as a function object: invoke adds one
 * RecentCard per item, keyed by its id, and marks the card whose id equals curId.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp

/**
 * Only the card at focusIdx gets the focus requester, so an out-of-range index attaches it to no
 * card; each click lambda is remembered per onPick and item.
 */
class RecentStripContent(private val items: List<Item>, private val curId: String, private val cardW: Dp, private val focusIdx: Int, private val focusRequester: FocusRequester, private val onPick: (Item) -> Unit) : Function1<LazyListScope, Unit> { override fun invoke(scope: LazyListScope) { scope.items(items.size, { items[it].id }) { idx -> val item = items[idx]; val isCur = item.id == curId; val fm = if (idx == focusIdx) Modifier.focusRequester(focusRequester) else Modifier; val onPickLam = remember(onPick, item) { { onPick(item) } }; RecentCard(item, isCur, cardW, fm, onPickLam) } } }
