package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

// Ob Kategorien als Liste dargestellt werden
object CatPrefs {
    var inited = false
    /**
     * Defaults to list view; as Compose state, readers update when it changes.
     */
    var listView by mutableStateOf(true)
}
