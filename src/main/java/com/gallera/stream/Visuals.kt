package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Stand-in for a missing poster or backdrop: a dark gradient tinted from the title and, with
 * [showTitle], the title itself. Behind a hero backdrop the title stands elsewhere (false).
 */
@Composable
fun ZapyId.ArtPlaceholder(item: Item, modifier: Modifier = Modifier, showTitle: Boolean = true) {
    // The hue follows the title, so a title always gets the same tint.
    val hue = (item.title.hashCode() % 360 + 360) % 360f
    val top = Color.hsv(hue, 0.35f, 0.30f)
    val bottom = Color.hsv(hue, 0.45f, 0.12f)
    Box(modifier.background(Brush.verticalGradient(listOf(top, bottom))), contentAlignment = Alignment.Center) {
        if (showTitle) {
            BasicText(
                item.title,
                Modifier.padding(horizontal = 12.dp),
                style = app(Z.Type.titleM).copy(color = Z.onSurface, textAlign = TextAlign.Center),
                overflow = TextOverflow.Ellipsis,
                maxLines = 4,
            )
        }
    }
}
