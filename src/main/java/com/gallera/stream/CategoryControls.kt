package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

// Kleine U-Bausteine der Kategorien-Verwaltung: runder Symbolknopf, Schalter, Senderlogo.

/**
 * Round icon button of side [size]; the icon takes [iconFrac] of it, [focusedFrac] while focused,
 * and the button takes the primary colour.
 */
@Composable
fun UBtn(icon: AIcon, size: Dp, iconFrac: Float, focusedFrac: Float, onClick: () -> Unit, modifier: Modifier) {
    val source = remember { MutableInteractionSource() }
    val focused = source.collectIsFocusedAsState().value
    Box(
        modifier.size(size).clip(CircleShape)
            .background(if (focused) AppColors.primary else AppColors.surfaceHighest)
            .clickable(source, null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        AppIcon(icon, if (focused) AppColors.onSelect else AppColors.onSurface, sizeDp = size * (if (focused) focusedFrac else iconFrac))
    }
}

/** Focusable on/off switch; OK or a tap asks [onChange] for the other state. */
@Composable
fun UToggle(on: Boolean, onChange: (Boolean) -> Unit, modifier: Modifier) {
    val source = remember { MutableInteractionSource() }
    val focused = source.collectIsFocusedAsState().value
    Box(
        modifier.clip(RoundedCornerShape(50))
            .background(if (focused) AppColors.primary.copy(alpha = 0.35f) else androidx.compose.ui.graphics.Color.Transparent)
            .clickable(source, null) { onChange(!on) }
            .padding(u(6)),
        contentAlignment = Alignment.Center,
    ) {
        USwitch(on, focused)
    }
}

/**
 * Logo of a channel filling [modifier] (the caller sizes and shapes it), drawn [inner] wide; a
 * channel without logo shows its initial instead.
 */
@Composable
fun UChannelLogo(item: Item, modifier: Modifier, inner: Dp) {
    Box(modifier, contentAlignment = Alignment.Center) {
        val logo = item.logo
        if (!logo.isNullOrBlank()) {
            coil.compose.AsyncImage(model = logo, contentDescription = null, modifier = Modifier.size(inner), contentScale = ContentScale.Fit)
        } else {
            Text(item.title.trim().take(1).uppercase(), color = UX.Text, fontSize = usp(26), fontWeight = FontWeight.Bold, noTranslate = true)
        }
    }
}
