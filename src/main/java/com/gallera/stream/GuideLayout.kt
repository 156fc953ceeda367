package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp

/**
 * Snapshot state, so readers recompose when the shift changes.
 */
object GuideLayout {

    /** Offset by which content is shifted. */
    var shift by mutableStateOf(0.dp)
}
