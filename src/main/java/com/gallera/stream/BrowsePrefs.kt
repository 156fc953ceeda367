package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Browse screen state held in Compose snapshot state. */
object BrowsePrefs {
    /**
     * Plain field, not snapshot state: changing it triggers no recomposition.
     */
    @JvmField
    var inited: Boolean = false

    /**
     * Writes recompose composables that read this.
     */
    var detail by mutableStateOf(false)
}
