package com.gallera.stream

/**
 * Parses provider stream URLs and vod info maps. No I/O and no side effects.
 */
object ProviderLogic {
    // MOVIE_ID.mkv / .mp4 / ...
    private val MOVIE =
        Regex("""^(https?://[^/]+)/movie/([^/]+)/([^/]+)/(\d+)(?:\.\w+)?(?:\?.*)?$""")

    private val SERIES =
        Regex("""^(https?://[^/]+)/series/([^/]+)/([^/]+)/(\d+)(?:\.\w+)?(?:\?.*)?$""")

    private val YT_ID = Regex("^[A-Za-z0-9_-]{11}$")

    private val YT_URL =
        Regex("(?:v=|youtu\\.be/|embed/|shorts/)([A-Za-z0-9_-]{11})")

    internal data class Acct(val host: String, val user: String, val pass: String)

    internal fun apiUrl(acct: Acct, action: String, extra: String) =
        "${acct.host}/player_api.php?username=${acct.user}&password=${acct.pass}&action=$action$extra"

    // ---- Peek: "is this a stream URL we know?" (zero I/O) -----------------

    fun supports(item: Item): Boolean = when (item.kind) {
        Kind.MOVIE -> movieRef(item.url) != null
        Kind.SERIES -> seriesAcct(item) != null
        Kind.LIVE -> false
    }

    internal fun movieRef(url: String): Pair<Acct, String>? {
        val m = MOVIE.find(url) ?: return null
        return Acct(m.groupValues[1], m.groupValues[2], m.groupValues[3]) to m.groupValues[4]
    }

    /** Account from the first episode's URL, or from the item's own URL when there is none. */
    internal fun seriesAcct(item: Item): Acct? {
        val src = item.episodes.firstOrNull()?.url ?: item.url
        val m = SERIES.find(src) ?: return null
        return Acct(m.groupValues[1], m.groupValues[2], m.groupValues[3])
    }

    private fun clean(a: String?): String? =
        a?.trim()?.takeIf { it.isNotEmpty() && !it.equals("null", true) && !it.equals("", true) }

    private fun year(a: String?): String? = clean(a)?.let { YEAR.find(it)?.value }

    /** Trimmed, de-duplicated names, at most [max] of them, joined with ", "; null when none. */
    private fun people(v: String?, max: Int = 6): String? = clean(v)?.split(',')
        ?.map { it.trim() }?.filter { it.isNotEmpty() && !it.equals("", true) }
        ?.distinct()?.takeIf { it.isNotEmpty() }
        ?.take(max)?.joinToString(", ")

    /** vod info map → Info. */
    fun infoOf(
        info: Map<String, String>,
        backdropUrl: String?,
        coverKeys: List<String>,
    ): Info {
        val plot = clean(info["plot"]) ?: clean(info["description"])
        val cover = coverKeys.firstNotNullOfOrNull { clean(info[it]) }?.takeIf { it.startsWith("http") }
        val backdrop = clean(backdropUrl)?.takeIf { it.startsWith("http") }
        val rating = clean(info["rating"])
            ?.replace(',', '.')?.toDoubleOrNull()?.takeIf { it > 0.0 }
            ?.let { if (it > 10.0) 10.0 else it }
            ?: clean(info["rating_5based"])
                ?.replace(',', '.')?.toDoubleOrNull()?.takeIf { it > 0.0 }
                ?.let { (it * 2).takeIf { v -> v <= 10.0 } ?: 10.0 }
        val genres = clean(info["genre"])
            ?.split(',', '/')?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?.distinct()?.take(6) ?: emptyList()
        val year = year(info["releasedate"])
            ?: year(info["releaseDate"])
            ?: year(info["release_date"])
            ?: year(info["year"])
        // duration_secs: seconds; duration: clock parts (hours, minutes[, seconds]);
        // episode_run_time: minutes. Taken in that order, skipping values that are
        // not positive numbers.
        val runtime = clean(info["duration_secs"])?.toDoubleOrNull()
            ?.takeIf { it > 0 }?.let { (it / 60).toInt().coerceAtLeast(1) }
            ?: clean(info["duration"])
                ?.split(':')?.mapNotNull { it.trim().toIntOrNull() }
                ?.let { p -> if (p.size == 3) p[0] * 60 + p[1] else if (p.size == 2) p[0] * 60 + p[1] else null }
                ?.takeIf { it > 0 }
            ?: clean(info["episode_run_time"])?.toIntOrNull()?.takeIf { it > 0 }
        // youtube_trailer: panels export either a bare id or a full url.
        val trailer = clean(info["youtube_trailer"])?.let { raw ->
            if (YT_ID.matches(raw)) raw else YT_URL.find(raw)?.groupValues?.get(1)
        }
        // Credits: cast, falling back to actors; director.
        val actors = people(info["cast"]) ?: people(info["actors"])
        val director = people(info["director"])
        return Info(
            plot = plot, cover = cover, backdrop = backdrop,
            rating = rating, genres = genres, year = year,
            runtimeMin = runtime, trailer = trailer,
            actors = actors, director = director,
        )
    }

    private val YEAR = Regex("(?:19|20)\\d{2}")


    /** What a provider's vod or series info gives for a title; empty fields are null. */
    data class Info(
        val plot: String?, val cover: String?, val backdrop: String?, val rating: Double?,
        val genres: List<String>, val year: String?, val runtimeMin: Int?, val trailer: String?,
        val actors: String?, val director: String?,
    ) {
        fun isEmpty(): Boolean = plot == null && cover == null && backdrop == null && rating == null &&
            genres.isEmpty() && year == null && runtimeMin == null && trailer == null && actors == null && director == null
    }
}
