package com.gallera.stream

import java.text.Normalizer

/** Index de recherche sur les titres normalisés : sous-chaîne exacte d'abord, puis, s'il y a
 * moins de 3 films et séries, repli flou par distance d'édition (40 au plus).
 * Résultat = (films, séries, chaînes). */
class SearchIndex(all: List<*>) {
    @Suppress("UNCHECKED_CAST")
    val all: List<Item> = all as List<Item>
    // keys[i] is always the normalized title of all[i]; find relies on this alignment.
    val keys: Array<String> = Array(this.all.size) { norm(this.all[it].title) }

    fun find(query: String): Triple<List<Item>, List<Item>, List<Item>> {
        val q = norm(query)
        val movies = ArrayList<Item>()
        val series = ArrayList<Item>()
        val live = ArrayList<Item>()
        // A query that normalizes to empty returns three empty lists.
        if (q.isEmpty()) return Triple(movies, series, live)
        for (i in all.indices) {
            if (!keys[i].contains(q)) continue
            val item = all[i]
            when (item.kind) {
                Kind.LIVE -> live.add(item)
                Kind.MOVIE -> movies.add(item)
                Kind.SERIES -> series.add(item)
            }
        }
        // The fuzzy pass runs only when there are fewer than 3 exact movie or series hits and the
        // query has at least 4 characters. The budget is 1 edit for 4 or 5 characters and 2 edits
        // from 6 up.
        if (movies.size + series.size < 3 && q.length >= 4) {
            val budget = if (q.length >= 6) 2 else 1
            val fuzzy = ArrayList<Pair<Int, Int>>()
            for (index in all.indices) {
                // Live channels never enter the fuzzy pass.
                if (all[index].kind == Kind.LIVE) continue
                val cand = keys[index]
                // Candidates already matched exactly are skipped, as are those too short to lie
                // within the budget.
                if (cand.length < q.length - budget || cand.contains(q)) continue
                val d = substringDistance(q, cand)
                if (d <= budget) fuzzy.add(d to index)
            }
            // Nearest first, then the shorter title; at most 40 fuzzy hits, after the exact ones.
            fuzzy.sortedWith(compareBy({ it.first }, { keys[it.second].length })).take(40).forEach {
                val match = all[it.second]
                if (match.kind == Kind.MOVIE) movies.add(match) else series.add(match)
            }
        }
        return Triple(movies, series, live)
    }

    companion object {
        val MARKS = Regex("\\p{Mn}+")

        /** Lower case without accents, so "Amélie" is found by "amelie". */
        fun norm(s: String): String =
            Normalizer.normalize(s, Normalizer.Form.NFD).replace(MARKS, "").lowercase().trim()

        /**
         * Distance d'édition minimale entre q et une sous-chaîne quelconque du candidat: a match
         * may start and end at any column. Example: "matrix" against "the matrx" gives 1.
         */
        fun substringDistance(q: String, cand: String): Int {
            val n = q.length
            if (n == 0) return 0
            val row = IntArray(n + 1) { it }
            var best = n
            for (c in cand) {
                var diagonal = row[0]
                row[0] = 0
                for (j in 1..n) {
                    val above = row[j]
                    row[j] = minOf(above + 1, row[j - 1] + 1, diagonal + if (q[j - 1] == c) 0 else 1)
                    diagonal = above
                }
                if (row[n] < best) best = row[n]
            }
            return best
        }
    }
}
