package com.gallera.stream

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * Relative luminance (WCAG: 0 for black, 1 for white) of an RGB colour such as 0x0B0F19; alpha
 * bits are ignored. Two of them give the contrast ratio (lighter + 0.05) / (darker + 0.05).
 */
fun luminance(rgb: Int): Double = Color(rgb or 0xFF000000.toInt()).luminance().toDouble()
