package com.gallera.stream

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

/** Compose's lerp of two packed colours, for Java code (Tok.getCard), which can't name it. */
fun lerpColor(start: Long, stop: Long, fraction: Float): Long =
    lerp(Color(start.toULong()), Color(stop.toULong()), fraction).value.toLong()
