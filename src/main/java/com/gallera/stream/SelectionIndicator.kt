/*
 * Centred icon for a sort control: a white check when checked, otherwise a sort-arrows glyph
 * coloured by selection.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

@Composable
fun BoxScope.CatSortIndicator(checked: Boolean, sel: Boolean) {
    Box(Modifier.fillMaxSize(), Alignment.Center) {
        // Checked takes priority, so a checked item always shows the check whatever sel is.
        if (checked) {
            StreamUtils.AppIcon(AIcon.Check, Color.White, sizeDp = u(28))
        } else {
            Text("⇅", color = if (sel) AppColors.onSelect else TextColors.Text2, fontSize = usp(30), fontWeight = FontWeight.Bold, marquee = true)
        }
    }
}
