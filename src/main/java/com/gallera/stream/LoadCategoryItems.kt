/*
 * Sets the produced item list for the current category, using a cached list when one exists.
 * Database categories load off the main thread through loadExtraLight while dbLoading is raised.
 * In-memory categories are reordered by the current sort mode.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoadCategoryItems(
    impl: ProduceStateScope<List<VideoItem>>,
    cur: VCat?,
    sortKey: Int,
    key: String,
    sortMode: MutableIntState,
    dbLoading: MutableState<Boolean>,
    ctx: Context,
) {
    if (cur == null) { impl.value = emptyList<VideoItem>(); return }; val capturedName = cur.name
    // Database-backed categories load on the IO dispatcher; in-memory ones are sorted on Default.
    if (cur.db != null) {
        DbListCache.get(cur.db, sortMode.intValue)?.let { impl.value = it; return }
        // The remembered position for this key and category name goes to the loader, defaulting to
        // 0.
        dbLoading.value = true; val bm = CatMemory.item["$key|$capturedName"] ?: 0
        try {
            impl.value = withContext(Dispatchers.IO) { loadExtraLight(ctx, cur.db, bm, sortMode.intValue) }
        } finally {
            // Clears the loading flag even when the load throws or is cancelled.
            dbLoading.value = false
        }
    } else {
        VodSortCache.get(sortKey, capturedName, cur.items)?.let { impl.value = it; return }
        impl.value = withContext(Dispatchers.Default) {
            when (sortMode.intValue) {
                SORT_NAME_AZ ->
                    cur.items.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.title })
                // Year sorts use the first four digits, so "c. 1999-2001" gives 1999. A year with
                // no digits sorts last either way (0 or 9999).
                SORT_YEAR_NEW ->
                    cur.items.sortedByDescending { it.year.filter(Char::isDigit).take(4).toIntOrNull() ?: 0 }
                SORT_YEAR_OLD ->
                    cur.items.sortedBy { it.year.filter(Char::isDigit).take(4).toIntOrNull() ?: 9999 }
                else -> cur.items
            }
        }
    }
}
