package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Mutable UI state of the browse screen. The sort starts from [req], the
 * version from [Classifier].
 */
class BrowseState(val req: BrowseReq) {
    /**
     * Plain fields, not snapshot state, so writing these caches never triggers recomposition.
     */
    var lastList: List<Item>? = null
    var lastKey: BrowseKey? = null
    var lastFacets: Pair<Int, Facets>? = null
    /**
     * Clamped to 0..8, so a requested sort of 12 starts at 8 and -1 at 0.
     */
    var sort by mutableIntStateOf(
        req.sort.coerceIn(0, 8),
    )
    var minRi by mutableIntStateOf(0)
    var year by mutableStateOf("Alle")
    var genre by mutableStateOf<String?>(null)
    var country by mutableStateOf<String?>(null)
    var focused by mutableIntStateOf(0)
    var ver by mutableIntStateOf(Classifier.version)
}
