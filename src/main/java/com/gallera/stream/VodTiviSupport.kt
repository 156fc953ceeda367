package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext


/** A title of the VOD grids, as the browse focus helpers name it. */
typealias VideoItem = Item

/** Design units to dp, as the VOD pages name the scale ([ZapyId.zd]). */
fun StreamUtils.designToPx(v: Number): Dp = ZapyId.zd(v)

/** Text of the interface language for [key] ([StreamUtils.tr]). */
fun StreamUtils.translate(key: String): String = tr(key)

/** Seasons of a series for its meta line: "1 Staffel", "4 Staffeln"; empty when unknown. */
fun seasonsText(item: Item): String {
    val n = if (item.episodes.isNotEmpty()) item.episodes.map { it.season }.filter { it > 0 }.distinct().size
        else seasonCount(item)
    return when {
        n <= 0 -> ""
        n == 1 -> "1 Staffel"
        else -> "$n Staffeln"
    }
}

/** Search history of the VOD search page of tab [tab] (1 movies, 2 series), newest first. */
fun get(context: Context, tab: Int): List<String> =
    (context.applicationContext.getSharedPreferences("zapy_search_hist", 0).getString("t$tab", "") ?: "")
        .split('\n').filter { it.isNotBlank() }

// Sorted category lists by "name|sort": the source list and its sorted copy.
private val sortedByCat = HashMap<String, Pair<List<Item>, List<Item>>>()

/** Sorted lists of the in-memory categories (see sortCategoryItems); guarded by VodSortCache. */
internal val VodSortCache.m: HashMap<String, Pair<List<Item>, List<Item>>> get() = sortedByCat

/** The sorted list of category [name] in [sort] when it was made from this very [items] list. */
internal fun VodSortCache.sorted(sort: Int, name: String?, items: List<Item>?): List<Item>? {
    if (name == null || items == null) return null
    return synchronized(VodSortCache) { m["$name|$sort"]?.takeIf { it.first === items }?.second }
}

/**
 * The titles of category [c] in sort [sort] (0 provider order, 1 title, 2 rating, 3 newest): a
 * catalogue-database category reads its rows (DbListCache), any other is sorted in memory.
 */
internal suspend fun VodSortCache.load(context: Context, title: String, c: VCat, sort: Int): List<Item> {
    val db = c.db
    if (db != null) return withContext(Dispatchers.IO) { DbListCache.loadOne(context, db, 0, sort) }
    sorted(sort, c.name, c.items)?.let { return it }
    return withContext(Dispatchers.Default) { sortCategoryItems(c, sort, mutableIntStateOf(sort)) }
}

/**
 * Starts building the index of remote category [cat] of playlist [plIdx] from the VOD index file
 * [count], on a daemon thread, unless it is cached (and complete) or already loading.
 */
fun VodIndex.load(plIdx: Int, count: Int, cat: VodCat) {
    val key = cacheKey(plIdx, cat)
    if (cached(plIdx, cat) != null && key !in partial) return
    // add is false while the key loads, so at most one build runs per key.
    if (!loading.add(key)) return
    val file = files[count]
    if (file == null) {
        // No index file: the key is released so a later call can try again.
        loading.remove(key)
        return
    }
    Thread { build(cat, file, key, plIdx) }.apply {
        name = "vod-index"
        isDaemon = true
        start()
    }
}
