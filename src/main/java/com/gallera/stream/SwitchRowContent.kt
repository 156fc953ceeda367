/*
 * Stores a switch row's title, state, modifier, subtitle and change handler and forwards them
 * unchanged to USwitchRow.
 */
package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private data class SwitchRowContent(
    private val title: String,
    private val checked: Boolean,
    private val modifier: Modifier,
    private val subtitle: String,
    private val onChange: (Boolean) -> Unit
) { @Composable operator fun invoke() { USwitchRow(
        title,
        checked,
        modifier,
        subtitle,
        onChange
    ) } }
