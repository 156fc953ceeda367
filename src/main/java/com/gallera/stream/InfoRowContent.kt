package com.gallera.stream

import androidx.compose.foundation.text.selection.SelectionHandleIcon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// kind 0 renders an info row, any other kind a selection handle icon
private data class InfoRowContent(private val kind: Int, private val first: Any, private val second: Any, private val flag: Boolean) { @Composable operator fun invoke() { if (kind == 0) UInfoRow(
        first as String, second as String, flag
    ) else SelectionHandleIcon(
        first as Modifier,
        second as () -> Boolean,
        flag
    ) } }
