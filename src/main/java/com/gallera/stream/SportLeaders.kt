package com.gallera.stream

/**
 * Statistical leaders of a league (top scorers, assists, …) from ESPN's statistics feed, cached
 * per league path. SportLeaders.java, SportLeaders$Leader.java and SportLeaders$Category.java are
 * the compiled rendering; SportLeadersFetch does the fetching.
 */
object SportLeaders {
    /** value must not be null; the other fields may be blank. */
    class Leader(
        @JvmField val name: String,
        @JvmField val id: String,
        @JvmField val team: String,
        @JvmField val teamLogo: String?,
        @JvmField val value: String,
        @JvmField val detail: String,
    )

    /** Arguments come as name, title, leaders. */
    class Category(@JvmField val name: String, @JvmField val title: String, @JvmField val leaders: List<Leader>)

    /** League path -> (fetch time in ms, categories). Guarded by synchronized(cache). */
    @JvmField
    val cache = HashMap<String, Pair<Long, List<Category>>>()

    /** Leader categories of the league, at most ten minutes old; empty for non-team sports. */
    suspend fun fetch(league: SportData.League): List<Category> =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { SportLeadersFetch(league)() }
}
