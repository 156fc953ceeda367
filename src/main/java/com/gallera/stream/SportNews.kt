/*
 * Holds the article type and a cache from league path to a fetch time and its articles; readers
 * and writers lock the map itself.
 */
package com.gallera.stream

import java.util.HashMap

// ---------- News (ESPN's per-league public feed) ----------

/**
 * News articles from a league's ESPN feed, cached per league path.
 */
object SportNews {
    class Article(val headline: String, val text: String, val image: String?, val date: String, val league: String)

    val cache = HashMap<String, Pair<Long, List<Article>>>()
}
