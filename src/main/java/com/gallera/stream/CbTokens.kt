package com.gallera.stream

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Couleurs et forme des lignes de réglage « Channelbox » (CbSetting*, UChoice*). */
object CB {
    val Text = Color(0xFFF2F5F8)
    val TextDim = Color(0xFFA3AFBF)
    val Muted = Color(0xFF7D8A9A)
    val Chevron = Color(0xFF6B7888)
    val Error = Color(0xFFFF6B6B)
    // no fill at rest: only focus paints
    val Rest = Color.Transparent
    /** Focus is the only fill; OnFocus and OnFocusDim are drawn on top of it. */
    val Focus = Color(0xFFECF1F6)
    // text drawn on the focus fill
    val OnFocus = Color(0xFF0E141B)
    val OnFocusDim = Color(0xFF4A5868)
    val Shape = RoundedCornerShape(12.dp)
}
