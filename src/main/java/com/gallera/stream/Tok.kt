package com.gallera.stream

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

/**
 * Shared text and surface colours of the hub-style screens. Tok.java is the compiled rendering of
 * this object; its colours are the same.
 */
object Tok {
    val Line = Color(0x26FFFFFF)
    val Lift = Color(0xE6000000)
    val TextHi = Color(0xFFF4F6FB)
    val TextMid = Color(0xFFD3D7E2)
    val TextLow = Color(0xFFA0A6B8)

    /** Recomputed from Look's surface on every read rather than cached. */
    val Card: Color get() = lerp(Look.surf, Color.White, 0.03f)  // encart : surface éclaircie de 3 % vers le blanc
}
