/*
 * Draws one of two layouts inside a box, chosen by variant. The private constructor stores each
 * layout's data in shared untyped slots, and the two public constructors decide what each slot
 * holds, so the casts in invoke depend on which constructor built the object. The selected flag
 * supplied by the caller recolors the text in both layouts.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

/**
 * Content of a focusable box; variant 0 draws a kind tab with its count,
 * variant 1 draws a category row with its switch.
 */
internal class CategoriesManagerKtLambda3 private constructor(
    private val variant: Byte,
    private val text: String?,
    private val first: Any?,
    private val second: Any?,
    private val flag: Boolean
) {
    /**
     * Variant 0 stores text as the title, first as the counts map, second as the kind and flag as
     * active.
     */
    constructor(title: String, counts: Map<Kind, Int>, kind: Kind, active: Boolean) :
        this(0, title, counts, kind, active)

    /**
     * Variant 1 stores text as the value, first as the row, second as the subtitle and flag as
     * showValue. Note that the argument order differs from the parameter order.
     */
    constructor(showValue: Boolean, value: String?, row: CatRow, subtitle: String) :
        this(1, value, row, subtitle, showValue)

    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    @Composable
    operator fun invoke(
        scope: BoxScope,
        selected: Boolean
    ) {
        // Only 0 and 1 are passed by the public constructors. Any value other than 0 takes the row
        // layout.
        when (variant.toInt()) {
            0 -> {
                // These casts hold only because variant 0 comes from the first public constructor.
                val counts = first as Map<Kind, Int>
                val kind = second as Kind
                Box(Modifier.padding(horizontal = u(28)).height(u(56)), contentAlignment = Alignment.Center) {
                    // A kind with no entry in counts shows 0 after the title and separator.
                    val count = counts[kind] ?: 0
                    val label = text + " \u00b7 " + count
                    // The dim color is used only when the box is neither selected nor active, so
                    // an active box keeps the onSelect color even when unselected.
                    val color = if (!selected && !flag) UX.Text2 else Z.onSelect
                    val weight = if (flag) FontWeight.Bold else FontWeight.SemiBold
                    Text(label, color = color, fontSize = usp(22), fontWeight = weight, maxLines = 1)
                }
            }
            else -> {
                val row = first as CatRow
                val subtitle = second as String
                Row(
                    Modifier.fillMaxSize().padding(horizontal = u(28)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(u(2))) {
                        // Selection overrides the enabled state, and disabled rows are shown
                        // muted.
                        val labelColor = if (selected) Z.onSelect else if (row.enabled) UX.Text else UX.Muted
                        Text(
                            row.label,
                            color = labelColor,
                            fontSize = usp(24),
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            marquee = true
                        )
                        // A selected row shows its subtitle in onSelect at 70% alpha.
                        Text(
                            subtitle,
                            color = if (selected) Z.onSelect.copy(alpha = 0.7f) else if (row.enabled) UX.Text3 else UX.Muted,
                            fontSize = usp(22),
                            maxLines = 1
                        )
                    }
                    val value = text
                    // The value is shown only when showValue is true and value is non-null.
                    if (flag && value != null) {
                        Text(
                            value,
                            Modifier.padding(end = u(16)),
                            color = if (selected) Z.onSelect else UX.Text,
                            fontSize = usp(24),
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            marquee = true
                        )
                    }
                    // The fixed width keeps every row's switch at the same horizontal position,
                    // whatever the text length.
                    Box(Modifier.width(u(180)), contentAlignment = Alignment.Center) {
                        USwitch(row.enabled, selected)
                    }
                }
            }
        }
    }
}
