package com.gallera.stream

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Shared text and line colours; Card follows Look's surface, lightened 3 % towards white. */
object Tok {
    val Line = Color(0x26FFFFFF)
    val Lift = Color(0xE6000000)
    val TextHi = Color(0xFFF4F6FB)
    val TextMid = Color(0xFFD3D7E2)
    val TextLow = Color(0xFFA0A6B8)
    // encart : surface éclaircie de 3 % vers le blanc
    val Card: Color get() = lerp(Look.surf, Color.White, 0.03f)
}

/** Player theme: colours of the bars and buttons and the layout steps of the player controls. */
object PT {
    val T2 = Color(0xFFB8BDCC)
    val Live = Color(0xFFFF3B5C)
    val Gold: Color = DS.Gold
    val Ink = Color(0xFF0B0C12)
    val PanelBorder: Color = DS.Overlay1
    val BtnSoft = Color(0xCCECEDF1)
    val BtnGlass = Color(0x99000000)
    val BtnGlassLine = Color(0x38FFFFFF)
    val Track: Color = DS.Overlay3
    val Buffered = Color(0x6BFFFFFF)
    val ScrimTop = Color(0xCC000000)
    val ScrimBottom = Color(0xE6000000)
    // Layout steps: BtnSize 50 plus BtnGap 16 gives 66 per button.
    val MarginX: Dp = 56.dp
    val MarginY: Dp = 32.dp
    val BtnSize: Dp = 50.dp
    val BtnGap: Dp = 16.dp
    val RowGap: Dp = 4.dp
}
