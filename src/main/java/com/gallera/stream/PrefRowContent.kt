/*
 * Holds the arguments of a preference row and, when invoked as a composable, passes each one
 * unchanged and in order to UPrefRow.
 */
package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

/**
 * focusRequester may be null; it is forwarded as is.
 */
private data class PrefRowContent(
    private val title: String,
    private val subtitle: String,
    private val modifier: Modifier,
    private val hint: String,
    private val enabled: Boolean,
    private val selected: Boolean,
    private val focusRequester: FocusRequester?,
    private val onClick: () -> Unit
) { @Composable operator fun invoke() {
    UPrefRow(
        title,
        subtitle,
        modifier,
        hint,
        enabled,
        selected,
        focusRequester,
        onClick
    )
} }
