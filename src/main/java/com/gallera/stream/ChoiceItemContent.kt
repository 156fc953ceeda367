/*
 * Renders one entry of a lazy choice list. It reads the label at the given index and marks the
 * entry selected when the index equals selected. It then passes UChoiceRow remembered click and
 * track actions and the item's optional color.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color

/**
 * items[index] throws when the index is out of range. colors may be null or shorter than items,
 * and getOrNull then yields a null color for that row.
 */
private data class ChoiceItemContent(
    private val items: List<String>,
    private val selected: Int,
    private val start: Int,
    private val focusRequester: FocusRequester,
    private val colors: List<Color>?,
    private val onProbe: (Int) -> Unit,
    private val onPick: (Int) -> Unit
) { @Composable operator fun invoke(item: LazyItemScope, index: Int) { val label = items[index]; val isSelected = index == selected
    // Keyed on the callbacks and the index, so the lambda is only rebuilt when one of them
    // changes.
    val onClick = remember(onProbe, onPick, index) { listModeAction(onProbe, onPick, index) }

    val track = remember(onProbe, index) { trackAction(index, onProbe) }

    // The item at the start index receives the initial focus
    var modifier: Modifier = Modifier; if (index == start) modifier = modifier.focusRequester(focusRequester); UChoiceRow(
        label, isSelected, onClick, modifier, track,
        colors?.getOrNull(index)
    ) } }
