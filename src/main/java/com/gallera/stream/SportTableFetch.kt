/*
 * Returns a league's standings rows, serving a cache entry under five minutes old, and otherwise
 * fetching the standings feed and caching the rows from SportTable.parse.
 */
package com.gallera.stream

import okhttp3.Request

class SportTableFetch(private val league: SportData.League) {
	suspend operator fun invoke(): List<SportTable.Row> {
		// 5-minute per-league cache.
		val now = System.currentTimeMillis()
		val hit = synchronized(SportTable.cache) {
			SportTable.cache[league.path]
		}
		if (hit != null && now - hit.first < 300_000L) return hit.second
		val result = try {
			Net.withTimeouts(8, 10).newCall(
				Request.Builder().url("https://site.api.espn.com/apis/v2/sports/${league.path}/standings")
					.header("User-Agent", "GALLERA-Stream").build(),
			).execute().use { response ->
				if (!response.isSuccessful) return hit?.second ?: emptyList()
				// The cache is written only after parsing completes; a parse exception reaches the
				// catch below and returns the stale rows.
				val parsed = SportTable.parse(response.body?.string().orEmpty())
				synchronized(SportTable.cache) {
					SportTable.cache[league.path] = Pair(now, parsed)
				}
				parsed
			}
		} catch (e: Exception) {
			// timeout/socket death — answer from cache this time
			return hit?.second ?: emptyList()
		}
		return result
	}
}
