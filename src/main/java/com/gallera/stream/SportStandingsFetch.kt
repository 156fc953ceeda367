/*
 * Returns a league's standings competitions, serving cache entries under five minutes old, and
 * otherwise requesting the standings feed through Net.withTimeouts(8, 12) and parsing it with
 * SportStandings.parse.
 */
package com.gallera.stream

import okhttp3.Request

class SportStandingsFetch(private val league: SportData.League) {
	suspend operator fun invoke(): List<SportStandings.Group> {
		// Kind-5 leagues get no standings.
		if (league.kind == 5) {
			return emptyList()
		}
		// 5-minute per-league cache.
		val now = System.currentTimeMillis()
		val hit = synchronized(SportStandings.cache) {
			SportStandings.cache[league.path]
		}
		if (hit != null && now - hit.first < 300_000L) return hit.second
		val body = try {
			Net.withTimeouts(8, 12).newCall(
				Request.Builder()
					.url("https://site.api.espn.com/apis/v2/sports/${league.path}/standings")
					.header("User-Agent", "GALLERA-Stream").build(),
			).execute().use { if (it.isSuccessful) it.body?.string().orEmpty() else null }
		} catch (e: Exception) {
			null
		}
			// the request failed or was unsuccessful: answer from cache this time
			?: return hit?.second ?: emptyList()
		// A parse failure becomes an empty list, and that empty list is still cached, so it is
		// served for the next five minutes.
		val parsed = try {
			SportStandings.parse(body, league)
		} catch (e: Exception) {
			emptyList()
		}
		synchronized(SportStandings.cache) {
			SportStandings.cache[league.path] = Pair(now, parsed)
		}
		return parsed
	}
}
