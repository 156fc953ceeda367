/*
 * Draws one lazy-list item whose untyped constructor fields are cast differently by kind. Kind 0
 * draws a sport as a filter pill with a count. Any other kind draws a category channel as a row
 * with a main surface and up and down arrows. In the channel case counts is a Context, sel a list
 * of ids, onSel a CatRow and dn a FocusRequester. Callers must pass the types that match kind, or
 * the casts throw.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color

class SportFilterItemContent(
    private val kind: Int,
    private val items: List<*>,
    private val counts: Any?,
    private val sel: Any?,
    private val dn: Any?,
    private val onSel: Any?
) {
    @Composable
    operator fun invoke(impl: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                val sel = sel as String?
                val sport = items[index] as com.gallera.stream.SportData.Sport
                val counts = counts as Map<String, Int>?
                val onSel = onSel as (String) -> Unit
                val dn = dn as Modifier
                val c = counts?.get(sport.key)
                // The count is appended after two spaces only when it is positive. Count 3 gives
                // the translated label plus "  3", while a missing or zero count gives the bare
                // translated label.
                val lab = tr(sport.label) + if (c != null && c > 0) "  $c" else ""
                // dn is applied after trackFocus, so the caller's modifier adds to focus tracking
                // and does not replace it.
                FilterPill(
                    label = lab,
                    selected = sel == sport.key,
                    modifier = Modifier.trackFocus().then(dn)
                ) {
                    onSel(sport.key)
                }
            }
            else -> {
                val it = items[index] as Item
                val focusSel = sel as ArrayList<String>
                val ctx = counts as Context
                val row = onSel as CatRow
                val dn = dn as FocusRequester
                // Only the channel whose id equals the first entry of focusSel takes dn. An empty
                // list gives null, and then no row takes it.
                val focusItem = focusSel.firstOrNull()
                // A channel counts as hidden when LiveEdit.hiddenCh holds its id. The same flag
                // feeds both the click action and the row content.
                val rowVisible = !LiveEdit.hiddenCh.contains(it.id)
                val fid = it.id
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(u(10))
                ) {
                    // The weight lets the main surface take the width left beside the two fixed
                    // u(72) arrow squares, matching their height.
                    USurface(
                        onClick = CategoriesManagerKtCategoryChannelsDialogAction(rowVisible, ctx, it),
                        modifier = Modifier.weight(1f).height(u(72)).then(if (fid == focusItem) Modifier.focusRequester(dn) else Modifier),
                        kind = UltraKind.Pill, surf = Color(Look.getSurf().toULong()),
                        content = CategoryChannelItemContent(it, rowVisible),
                    )
                    // One button per direction: up (-1) and down (+1)
                    for ((up, dir) in listOf(true to -1, false to 1)) {
                        USurface(
                            onClick = { LiveEdit.moveChannel(ctx, row.id, it.id, dir, focusSel) },
                            modifier = Modifier.size(u(72)),
                            kind = UltraKind.Pill, surf = Color(Look.getSurf().toULong()),
                            content = CategoryArrowContent(up),
                        )
                    }
                }
            }
        }
    }
}
