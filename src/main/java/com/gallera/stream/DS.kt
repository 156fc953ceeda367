package com.gallera.stream

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Design tokens shared by the cards, rows and the side rail. */
object DS {
    val TextSmall = 14.sp
    val Overlay1 = Color(0x14FFFFFF)
    val Overlay2 = Color(0x22FFFFFF)
    val Overlay3 = Color(0x33FFFFFF)
    val Overlay4 = Color(0x40FFFFFF)
    val Hairline = Color(0x1AFFFFFF)
    val Scrim = Color(0xAA000000)
    val TextSoft = Color(0xFFD7DAE5)
    val Danger = Color(0xFFFF6B6B)
    val Gold = Color(0xFFFFD166)
    val FocusFill = Color.White
    val FocusInk = Color(0xFF0B0F19)

    /** Factor on the rail width, set from the display at start; 1 leaves the rail at its base size. */
    @Volatile var railBoost = 1f

    /**
     * Width of the collapsed side rail, recomputed on every read so a change of [railBoost] or of
     * the design scale applies at once: a base of 56 with a boost of 1.25 gives 70.
     */
    val sidebarW: Dp get() = (StreamUtils.tp(56) * railBoost).dp
}
