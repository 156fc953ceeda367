package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue

/**
 * Design scale of the layout. The root composable (MainActivityLambda4) writes it on every
 * composition: k turns design units into dp, refPx is the longer screen side in px and dens the
 * density the content is laid out with. Design.java is the compiled rendering of this object.
 */
object Design {
    @JvmField var dens = 0f
    @JvmField var refPx = 0f
    // Snapshot state, so readers recompose when it changes; 0.68 until the first layout.
    var k by mutableFloatStateOf(0.68f)
}
