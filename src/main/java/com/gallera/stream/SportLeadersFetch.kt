/*
 * Builds a league's statistical leader categories from its statistics feed, reusing a cached list
 * under ten minutes old and storing each fresh parse by league path.
 */
package com.gallera.stream

import java.util.Locale
import kotlin.math.floor

class SportLeadersFetch(private val league: SportData.League) {
	suspend operator fun invoke(): List<SportLeaders.Category> {
		// 10-minute per-league cache.
		if (league.kind != 0) {
			// Only kind-0 leagues have leaders; the others return before the cache is read.
			return emptyList()
		}
		val now = System.currentTimeMillis()
		val hit = synchronized(SportLeaders.cache) {
			SportLeaders.cache[league.path]
		}
		if (hit != null && now - hit.first < 600_000L) return hit.second
		// A null response returns the stale list, or an empty one, and leaves the cache unchanged.
		val root = J.get("https://site.api.espn.com/apis/site/v2/sports/${league.path}/statistics")
			?: return hit?.second ?: emptyList()
		// Each category keeps at most its first 25 leader objects and drops leaders with blank
		// names; a category left with no leaders is dropped.
		val cats = J.objs(root.optJSONArray("stats")).map { cat ->
			SportLeaders.Category(
				cat.optString("name"), cat.optString("displayName"),
				// the leader objects, skipping entries that aren't objects
				(cat.optJSONArray("leaders")?.let { arr ->
					(0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
				}.orEmpty()).take(25).map { l ->
					val athlete = l.optJSONObject("athlete")
					val team = athlete?.optJSONObject("team")
					// NaN marks a missing or non-numeric value and becomes an empty string; whole
					// values print with no decimals and others with one decimal in US format, so
					// 27.0 gives "27" and 27.46 gives "27.5".
					val v = l.optDouble("value", Double.NaN)
					SportLeaders.Leader(
						athlete?.optString("displayName").orEmpty(),
						// athlete id
						athlete?.optString("id").orEmpty(),
						team?.optString("displayName").orEmpty(),
						team?.optString("logo")?.takeIf { it.isNotBlank() }
							// falls back to the first of the team's `logos`
							?: team?.optJSONArray("logos")?.optJSONObject(0)?.optString("href")?.takeIf { it.isNotBlank() },
						if (v.isNaN()) "" else if (v == floor(v)) v.toLong().toString() else "%.1f".format(Locale.US, v),
						// ESPN's formatted value
						l.optString("displayValue"),
					)
				}.filter { it.name.isNotBlank() },
			)
		}.filter { it.leaders.isNotEmpty() }
		synchronized(SportLeaders.cache) {
			SportLeaders.cache[league.path] = Pair(now, cats)
		}
		return cats
	}
}
