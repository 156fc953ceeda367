/*
 * Returns a BoxScope content lambda that draws a triangle glyph centered in the available space,
 * pointing up or down according to the captured flag.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Centered up/down arrow; the Boolean parameter is the button's focus state.
fun CategoryArrowContent(up: Boolean): @Composable BoxScope.(Boolean) -> Unit = { af ->
    Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Focus switches the glyph color from UX.Text to AppColors.OnSelect; the size stays the
        // same.
        Text(
            text = if (up) "▲" else "▼",
            color = if (af) AppColors.OnSelect else UX.Text,
            fontSize = usp(24),
            emphasis = true
        )
    }
}
