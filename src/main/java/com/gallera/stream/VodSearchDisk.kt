package com.gallera.stream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Movies or series (by [kind]) whose title holds the words of [query], from the catalogue
 * database of the playlists that keep their library on disk. Fewer than 2 letters find nothing.
 */
suspend fun CatalogDb.search(query: String, kind: Kind): List<Item> {
    if (query.trim().length < 2) return emptyList()
    return withContext(Dispatchers.IO) {
        runCatching { PlaylistStore.searchOnDisk(query.trim()) }.getOrNull()
            ?.let { if (kind == Kind.SERIES) it.second else it.first }.orEmpty()
    }
}
