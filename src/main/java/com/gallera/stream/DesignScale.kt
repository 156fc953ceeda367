package com.gallera.stream

import androidx.compose.ui.unit.Dp

/**
 * Design scale for a UI scale in percent (Look.uiScale, or a DesignPreview.scale override) on a
 * screen [widthDp] wide: the same rule that sets [Design.k], width / 1658 × scale / 100. For
 * example 1658 dp at 100 % gives 1.0, and at 81 % gives 0.81.
 */
fun uiFactor(scale: Number, widthDp: Int): Float = widthDp / 1658f * (scale.toFloat() / 100f)

/** A design size in Dp, scaled by [Design.k] like [StreamUtils.dpx]. */
val Int.ds: Dp get() = StreamUtils.dpx(this)
