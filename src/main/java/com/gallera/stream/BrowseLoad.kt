package com.gallera.stream

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The browse screen as AppContent opens it: the rail shows no tab of its own, and a tab picked on
 * it is handed to the home screen (AppNav.menuTab) after leaving.
 */
@Composable
fun BrowseScreen(state: BrowseState, gridState: LazyGridState, onOpen: (Item) -> Unit, onBack: () -> Unit) =
    BrowseScreen(state, gridState, -1, onOpen, onBack, { AppNav.menuTab = it; onBack() }, null, null, null)

/** Decade of a year label: "2020er" covers 2020–2029, "vor 1990" every year before 1990. */
private fun inDecade(year: Int, label: String): Boolean = when (label) {
    "vor 1990" -> year in 1..1989
    else -> label.removeSuffix("er").toIntOrNull()?.let { year in it..it + 9 } ?: false
}

/**
 * The listed titles for [key]: filtered by minimum rating (RATING_VALUES), year or decade, genre
 * and country (from the cached metadata), then sorted by SORTS[key.sort]. The result is kept in
 * [BrowseState.lastList] so coming back shows it at once.
 */
suspend fun BrowseState.load(req: BrowseReq, key: BrowseKey): List<Item> = withContext(Dispatchers.Default) {
    val minR = RATING_VALUES.getOrElse(key.minRi) { 0.0 }
    val list = ArrayList<Item>(req.items.size)
    for (item in req.items) {
        val meta = MetaRepo.cached(item)
        if (minR > 0.0 && ratingOf(item) < minR) continue
        if (key.year != "Alle") {
            val y = yearOf(item)
            val ok = if (key.year in DECADES) inDecade(y, key.year) else key.year.toIntOrNull() == y
            if (!ok) continue
        }
        val genre = key.genre
        if (genre != null && genre != "Alle" && (meta == null || genre !in Genres.categoriesOf(meta))) continue
        val country = key.country
        if (country != null && country != "Alle" && (meta == null || country !in meta.countries)) continue
        list.add(item)
    }
    val sorted: List<Item> = when (key.sort) {
        0 -> newestFirst(list)
        1 -> sortedByCached(list, true) { MetaRepo.cached(it)?.votes ?: 0 }
        2 -> sortedByCached(list, true) { ratingOf(it) }
        3 -> sortedByCached(list, false) { ratingOf(it).takeIf { r -> r > 0.0 } }
        4 -> sortedByCached(list, true) { yearOf(it) }
        5 -> sortedByCached(list, false) { yearOf(it).takeIf { y -> y > 0 } }
        6 -> sortedByCached(list, false) { it.title.lowercase() }
        7 -> sortedByCached(list, true) { it.title.lowercase() }
        else -> list
    }
    lastList = sorted
    lastKey = key
    sorted
}

/**
 * Filter values of the listed titles for classifier version [ver]: genres and countries by how
 * often they occur, years newest first. Kept in [BrowseState.lastFacets].
 */
suspend fun BrowseState.loadFacets(req: BrowseReq, ver: Int): Facets = withContext(Dispatchers.Default) {
    val genres = HashMap<String, Int>()
    val countries = HashMap<String, Int>()
    val years = HashSet<Int>()
    for (item in req.items) {
        val y = yearOf(item)
        if (y > 0) years.add(y)
        val meta = MetaRepo.cached(item) ?: continue
        for (g in Genres.categoriesOf(meta)) genres[g] = (genres[g] ?: 0) + 1
        for (c in meta.countries) if (c != "--") countries[c] = (countries[c] ?: 0) + 1
    }
    fun byCount(m: Map<String, Int>) = m.entries.sortedWith(compareBy({ -it.value }, { it.key })).map { it.key }
    val facets = Facets(byCount(genres), byCount(countries), years.sortedDescending().map { it.toString() })
    lastFacets = ver to facets
    facets
}
