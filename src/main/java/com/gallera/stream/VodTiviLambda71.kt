/*
 * Composes one of two contents chosen by the tag byte, reinterpreting its untyped fields for that
 * choice. Tag 0 draws a fixed-width, full-height sort column with a heading and four option rows.
 * The row at index vodColCount is marked selected and takes focus once, back presses call the
 * dismiss function, and a click passes the row's index to the select function. Any other tag
 * forwards the fields to ResumeRow as a list, an index and a two-argument callback. A field whose
 * object does not fit its tag fails at the cast.
 */
package com.gallera.stream

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent

class VodTiviLambda71(
    private val vodSubCategories: Any?,
    private val vodColCount: Int,
    private val gridState: Function<*>,
    private val importProgress: Byte
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: Any) {
        when (importProgress.toInt()) {
            // Sort panel: list of sort options, the current one takes focus
            0 -> {
                val onDismiss = vodSubCategories as () -> Unit
                val onSelect = gridState as (Int) -> Unit
                // The requester survives recomposition, and the effect runs once when the panel
                // enters composition. vodColCount must be 0 to 3 for a row to carry the requester
                // that the effect focuses.
                val focusRequester = remember { FocusRequester() }
                LaunchedEffect(Unit) { focusRequester.requestFocus() }
                BackHandler { onDismiss() }
                val key: Modifier = Modifier.fillMaxHeight(1.0f)
                    .width(ZapyId.zd(380))
                    .background(Look.surf2, RectangleShape)
                    .padding(horizontal = ZapyId.zd(16), vertical = ZapyId.zd(28))
                    .onPreviewKeyEvent(`SidebarKt$Sidebar$4$4$1`.`INSTANCE$3` as (KeyEvent) -> Boolean)
                Column(
                    modifier = key,
                    verticalArrangement = Arrangement.spacedBy(ZapyId.zd(4)),
                    horizontalAlignment = Alignment.Start
                ) {
                    J.Text(
                        "Tri",
                        modifier = Modifier.padding(start = ZapyId.zd(8), bottom = ZapyId.zd(12)),
                        color = Z.onSurface,
                        style = ZapyId.app(Z.Type.headlineS)
                    )
                    // Each label's position is the value passed to the select function (0 playlist
                    // order, 1 name, 2 rating, 3 last modified), so reordering the list changes
                    // which sort each code means.
                    val items: List<String> =
                        listOf("Par ordre dans la playlist", "Par nom", "Par note", "Par derni\u00e8re modification")
                    items.forEachIndexed { index, label ->
                        Afr.OptionRow(
                            label,
                            index == vodColCount,
                            if (index == vodColCount) Modifier.focusRequester(focusRequester) else Modifier,
                            enabled = true,
                            onClick = { onSelect(index) }
                        )
                    }
                }
            }
            else -> ResumeRow(
                vodSubCategories as List<Nothing>,
                vodColCount,
                gridState as (Any?, Any?) -> Unit
            )
        }
    }
}
