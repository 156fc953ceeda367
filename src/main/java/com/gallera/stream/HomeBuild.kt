package com.gallera.stream

/** Normalised title for the trending match: "Spider-Man: No Way Home" gives "spidermannowayhome". */
private fun trendKey(s: String): String = s.lowercase().filter { it.isLetterOrDigit() }

/** Score of an entry for the "best rated" rows: the metadata score, else the playlist rating. */
fun ratingOf(item: Item): Double =
    MetaRepo.cached(item)?.score()?.takeIf { it > 0.0 } ?: item.rating.toDouble()

/**
 * Builds the home content from the whole catalogue [all]. Movies and series keep one entry per
 * title and year (the first playlist wins). Genre groups are built only when [wantGallera] (metadata
 * on); [trend] holds the normalised titles TMDB reports as trending this week.
 */
fun buildHome(all: List<Item>, wantGallera: Boolean, trend: Set<String>): HomeData {
    val live = all.filter { it.kind == Kind.LIVE }
    val movies = all.filter { it.kind == Kind.MOVIE }.distinctBy { it.mk }
    val series = all.filter { it.kind == Kind.SERIES }.distinctBy { it.mk }
    // Top rows: rated entries only, best first, at most 60.
    fun top(list: List<Item>) = list.map { it to ratingOf(it) }.filter { it.second > 0.0 }
        .sortedByDescending { it.second }.take(60).map { it.first }
    val trendItems = if (trend.isEmpty()) emptyList() else
        (movies + series).filter { trendKey(it.title) in trend || trendKey(MatchLogic.searchTitle(it.title)) in trend }.take(40)
    return HomeData(
        live,
        movies,
        series,
        providerGroups(live),
        providerGroups(movies),
        providerGroups(series),
        if (wantGallera) galleraGroups(movies) else emptyMap(),
        if (wantGallera) galleraGroups(series) else emptyMap(),
        top(movies),
        top(series),
        StreamUtils.index(all),
        trendItems,
        wantGallera,
    )
}

/** Entries of [keys] (history, favourite or list keys) found in [byId], in key order, once each. */
fun itemsOfKeys(keys: List<String>, byId: Map<String, Item>): List<Item> =
    keys.mapNotNull { byId[it] }.distinctBy { "${PlaylistStore.plIndex(it)}|${it.id}" }

/**
 * Started titles for "Weiterschauen": the newest entry per title that is not finished, with its
 * catalogue entry, newest first (at most 20). A series entry whose episode ended resumes with the
 * next one ([Entry.next]).
 */
fun resumeItems(byId: Map<String, Item>, kind: Kind? = null): List<Pair<Entry, Item>> {
    val seen = HashSet<String>()
    val out = ArrayList<Pair<Entry, Item>>()
    for (e in WatchStore.entries.sortedByDescending { it.ts }) {
        if (!seen.add(e.itemId)) continue
        val item = byId[e.itemId] ?: continue
        if (item.kind == Kind.LIVE || (kind != null && item.kind != kind)) continue
        if (!e.next && ResumeLogic.finished(e.pos, e.dur)) continue
        out.add(e to item)
        if (out.size >= 20) break
    }
    return out
}
