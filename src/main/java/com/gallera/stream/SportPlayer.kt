/*
 * Loads an athlete's profile and then its overview from ESPN on the IO dispatcher, folds them into
 * a SportPlayer.Detail and stores it in the shared cache keyed by league path and id. The overview
 * call runs only once the profile has an "athlete" object. If the overview fails, the season
 * figures are simply left empty. Every read and write of the cache map is wrapped in a
 * synchronized block on the map.
 */
package com.gallera.stream

import org.json.JSONObject

/**
 * Player page data from ESPN's athlete endpoints, cached in SportPlayer.cache per league path and id
 * for ten minutes.
 */
/** The player's page data; null when ESPN answers nothing and nothing is cached. */
suspend fun fetchSportPlayer(league: SportData.League, id: String): SportPlayer.Detail? {
    val key = "${league.path}|$id"
    val now = System.currentTimeMillis()
    val hit = synchronized(SportPlayer.cache) { SportPlayer.cache[key] }
    // An entry younger than 600,000 ms (ten minutes) is returned without any network call. An
    // older entry is kept as a fallback for the next step.
    if (hit != null && now - hit.first < 600_000L) return hit.second
    val base = "https://site.web.api.espn.com/apis/common/v3/sports/${league.path}/athletes/$id"
    val root = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { J.get(base) }
    // With no answer or no athlete object, the stale cached detail is returned if one exists, else
    // null.
    val a = root?.optJSONObject("athlete") ?: return hit?.second
    val overview = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { J.get("$base/overview") }
    val name = a.optString("displayName").ifBlank { a.optString("fullName") }
    val team = a.optJSONObject("team")
    val facts = ArrayList<Pair<String, String>>()
    // Skips null or blank values, so a fact row appears only when the field is filled.
    fun fact(label: String, value: String?) { if (!value.isNullOrBlank()) facts.add(J.tr(label) to value) }
    fact("Position", a.optJSONObject("position")?.optString("displayName"))
    fact("Nummer", a.optString("jersey").takeIf { it.isNotBlank() }?.let { "#$it" })
    // An age of "0" is treated as unknown and dropped.
    fact("Alter", a.optString("age").takeIf { it.isNotBlank() && it != "0" })
    fact("Geboren", a.optString("displayDOB"))
    fact("Größe", a.optString("displayHeight"))
    fact("Gewicht", a.optString("displayWeight"))
    fact("Geburtsort", a.optJSONObject("birthPlace")?.let { b ->
        listOf(b.optString("city"), b.optString("country")).filter { it.isNotBlank() }.joinToString(", ")
    })
    fact("Nation", a.optString("citizenship").ifBlank { a.optJSONObject("flag")?.optString("alt").orEmpty() })
    // Season figures: the labels of statistics with the values of its first split.
    val st = overview?.optJSONObject("statistics")
    val labels = st?.optJSONArray("displayNames") ?: st?.optJSONArray("labels")
    val split = st?.optJSONArray("splits")?.optJSONObject(0)
    val values = split?.optJSONArray("stats")
    val stats = ArrayList<Pair<String, String>>()
    if (labels != null && values != null) {
        // Pairs labels and values by index up to the shorter array, so 5 labels and 4 values give
        // at most 4 rows. Pairs with a blank side are skipped.
        for (i in 0 until minOf(labels.length(), values.length())) {
            val l = labels.optString(i); val v = values.optString(i)
            if (l.isNotBlank() && v.isNotBlank()) stats.add(l to v)
        }
    }
    val detail = SportPlayer.Detail(
        name,
        a.optJSONObject("headshot")?.optString("href")?.takeIf { it.isNotBlank() },
        a.optJSONObject("flag")?.optString("href")?.takeIf { it.isNotBlank() },
        team?.optString("displayName").orEmpty(),
        logoOf(team),
        facts,
        split?.optString("displayName").orEmpty(),
        stats,
    )
    synchronized(SportPlayer.cache) {
        // Once the map holds more than 100 entries it is emptied before the new one is stored, so
        // it never holds more than 101.
        if (SportPlayer.cache.size > 100) SportPlayer.cache.clear()
        SportPlayer.cache[key] = now to detail
    }
    return detail
}

/** A team's direct "logo", else the first "logos" href; null when neither is set. */
private fun logoOf(t: JSONObject?): String? =
    t?.optString("logo")?.takeIf { it.isNotBlank() }
        ?: t?.optJSONArray("logos")?.optJSONObject(0)?.optString("href")?.takeIf { it.isNotBlank() }
