/*
 * Picks the label composable by kind. Kinds 0 to 4 map to fixed label styles, and any other kind,
 * negative ones included, falls through to UGroupLabel.
 */
package com.gallera.stream

import androidx.compose.runtime.Composable

private data class UltraUiLabelContent(private val kind: Int, private val text: String) { @Composable operator fun invoke() { if (kind == 0) UHint(text) else if (kind == 1) EmptyHint(text) else if (kind == 2) PColumnHeader(text) else if (kind == 3) SectionTitle(text) else if (kind == 4) Hint(text) else UGroupLabel(text) } }
