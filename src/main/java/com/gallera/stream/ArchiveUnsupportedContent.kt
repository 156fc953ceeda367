/*
 * Hands every argument unchanged, and in the same order, to UnsupportedCard.
 */
package com.gallera.stream

import androidx.compose.runtime.Composable

@Composable
fun ArchiveUnsupportedContent(title: String, items: ArrayList<String>, labels: ArrayList<String>, enabled: Boolean, onSelect: (String) -> Unit, onDismiss: () -> Unit) {
    UnsupportedCard(title, items, labels, enabled, onSelect, onDismiss)
}
