/*
 * Draws the pill-shaped text buttons of panels and dialogs, plus two small helpers for pill labels
 * and mockup sizes. PanelButton keeps its own focus flag in remembered state, fed by
 * onFocusChanged, and picks both its fill and its text colour from that flag first and from
 * outlined second.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Bouton des panneaux et dialogues : plein (action principale) ou seulement cerclé ([outlined],
 * action secondaire). Le focus l'inverse comme [FocusButton].
 */
@Composable
fun PanelButton(text: String, onClick: () -> Unit, outlined: Boolean = false, modifier: Modifier = Modifier) {
    // Set only by the onFocusChanged modifier below; each change recomposes the button with new
    // colours.
    var focused by remember { mutableStateOf(false) }
    // Focus takes priority over outlined, so a focused outlined button is filled exactly like a
    // focused primary one.
    val container = when {
        focused -> AppColors.inverseSurface
        outlined -> Color.Transparent
        else -> AppColors.primary
    }
    // Same priority as the fill, so the text matches its background: unfocused and outlined gives
    // a transparent fill with onSurface text.
    val content = when {
        focused -> AppColors.inverseOnSurface
        outlined -> AppColors.onSurface
        else -> AppColors.onSelect
    }
    // clip comes before background so the fill is rounded, and onFocusChanged sits before
    // clickable so it sees the clickable's focus; padding comes last and stays inside the
    // tappable, filled area.
    Box(
        modifier
            .heightIn(min = ZapyId.zd(40f))
            .clip(AppColors.Shape.full)
            .background(container)
            .then(if (outlined && !focused) Modifier.border(1.dp, AppColors.outlineVariant.copy(alpha = 0.5f), AppColors.Shape.full) else Modifier)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(horizontal = ZapyId.zd(20), vertical = ZapyId.zd(8)),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = content, style = ZapyId.app(AppColors.Type.labelL), fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

/** La moitié d'une valeur de maquette (même échelle que [u]). */
fun halfDp(value: Number): Dp = u(value)

/** Libellé centré d'une [USurface] en pilule. */
@Composable
fun BoxScope.USurfaceText(label: String) {
    Box(Modifier.align(Alignment.Center).padding(horizontal = u(44))) {
        // The label is held to one line, inset by u(44) on each side.
        Text(label, color = Color(CB.Text.toULong()), fontSize = usp(20), fontWeight = FontWeight.Bold, maxLines = 1)
    }
}
