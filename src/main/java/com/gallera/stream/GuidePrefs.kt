package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * GUIDE SESSION STATE
 *
 * Holds transient, in-memory UI state for the Guide screen (zoom, visibility flags).
 */
object GuidePrefs {

    /** Current zoom level index. */
    var zoom by mutableIntStateOf(2)

    /** Row size setting. */
    var rowSize by mutableIntStateOf(0)

    /** Whether past entries are hidden. */
    var hidePast by mutableStateOf(false)

    /**
     * Plain field, not snapshot state, so changing it never triggers recomposition.
     */
    var inited : Boolean = false
}
