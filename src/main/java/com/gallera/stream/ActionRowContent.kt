/*
 * Forwards its arguments to UActionRow, reordering them into that composable's parameter order.
 */
package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ActionRowContent(label: String, subtitle: String, hint: String, modifier: Modifier, onClick: () -> Unit, enabled: Boolean) {
    UActionRow(label, modifier, subtitle, enabled, hint, onClick)
}
