/*
 * Returns a league's news, serving a cached list under ten minutes old; otherwise it fetches the
 * league's news feed and parses it into articles that replace the cache entry.
 */
package com.gallera.stream

class SportNewsFetch(private val league: SportData.League) {
	suspend operator fun invoke(): List<SportNews.Article> {
		// 10-minute per-league cache.
		if (league.kind == 5) {
			// Kind-5 leagues get no news and never touch the cache.
			return emptyList()
		}
		val now = System.currentTimeMillis()
		val hit = synchronized(SportNews.cache) {
			SportNews.cache[league.path]
		}
		// For example, an entry stamped at 1,000 read at 500,000 is 499,000 old, under 600,000, so
		// no request is made.
		if (hit != null && now - hit.first < 600_000L) return hit.second
		// A null response returns the stale list, or an empty one, and leaves the cache unchanged.
		val root = J.get("https://site.api.espn.com/apis/site/v2/sports/${league.path}/news")
			?: return hit?.second ?: emptyList()
		val parsed = J.objs(root.optJSONArray("articles")).mapNotNull { article ->
			val headline = article.optString("headline")
			if (headline.isBlank()) return@mapNotNull null
			// the image objects, skipping entries that aren't objects
			val images = article.optJSONArray("images")?.let { arr ->
				(0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
			}.orEmpty()
			// first header or media image that has a URL
			val image = images.firstNotNullOfOrNull { img ->
				img.optString("url").takeIf {
					(img.optString("type") == "header" || img.optString("type") == "Media") && it.isNotBlank()
				}
			}
			SportNews.Article(headline, article.optString("description"), image, article.optString("published"), league.name)
		}
		synchronized(SportNews.cache) {
			// The entry is stamped with the time read before the request, and an empty parse still
			// replaces it.
			SportNews.cache[league.path] = Pair(now, parsed)
		}
		return parsed
	}
}
