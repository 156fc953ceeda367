/*
 * Draws one lazy-list item by index: kind 0 treats items as option strings shown as filter pills,
 * and any other kind treats them as Items shown as poster cards. Clicks pass the option or Item to
 * onSel. The first requester goes to the first pill, or to the poster whose id equals cur.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

class HubTabsItemContent(
    private val kind: Int,
    private val items: List<*>,
    private val cur: String?,
    private val first: FocusRequester?,
    private val onSel: (Any?) -> Unit
) {
    @Composable
    operator fun invoke(impl: LazyItemScope, index: Int) {
        val m = Modifier
        when (kind) {
            0 -> {
                val opt = items[index] as String
                // cur is nullable, so a null cur marks no pill as selected.
                val sel = cur == opt
                // Only index 0 takes the first requester, and only when one is given. Every other
                // pill, and index 0 without a requester, uses trackFocus instead.
                FilterPill(
                    label = opt,
                    selected = sel,
                    modifier = (if (index == 0 && first != null) m.focusRequester(first) else m.trackFocus())
                ) {
                    onSel(opt)
                }
            }
            else -> {
                val it = items[index] as Item
                // The requester goes only to a poster whose id equals cur, so a cur that names no
                // listed item leaves every poster without it.
                PosterCard(
                    item = it,
                    onClick = { onSel(it) },
                    modifier = m.width(150.dp)
                        .then(if (first != null && it.id == cur) m.focusRequester(first) else m)
                )
            }
        }
    }
}
