package com.gallera.stream

/** Pure episode logic (no Android): grouping + episode lookup. */
abstract class EpisodeLogic {
    data class TmdbSeason(val name: String?, val num: Int, val count: Int) {
        /**
         * Hashes the same fields equals compares, so equal seasons hash alike.
         */
        override fun hashCode(): Int {
            var result = Integer.hashCode(num)
            result = result * 31 + Integer.hashCode(count)
            result = result * 31 + (name?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String = "TmdbSeason(num=$num, count=$count, name=$name)"
    }

    data class Group(val from: Int, val to: Int, val firstNum: Int, val lastNum: Int,
                     val tmdbSeason: Int, val offset: Int, val name: String?)

    companion object {
        val GENERIC = Regex("^\\s*(season|staffel|temporada|saison|sezon|sezona|stagione|serie)\\s*\\d+\\s*$",
            RegexOption.IGNORE_CASE)

        /** Real (playable) TMDb seasons, specials (S0) dropped, ordered. */
        fun real(tmdb: List<TmdbSeason>): List<TmdbSeason> =
            tmdb.filter { it.num >= 1 && it.count > 0 }.sortedBy { it.num }

        /** Flat groups for a season: up to 60 episodes in one group, otherwise pages of ~30; offset into
         *  the real TMDb season when the episodes map 1:1 onto it. */
        fun groups(episodes: List<Episode>, tmdbSeason: Int, providerSeason: Int, realSeasons: List<TmdbSeason>): List<Group> {
            // This guard is needed because first(), last() and maxOf throw on an empty list.
            if (episodes.isEmpty()) return emptyList()
            // cumulative start episode numbers per real season (for the offset test below)
            val startByNum = LinkedHashMap<Int, Int>(); var c = 1
            // Cumulative first episode number per real season: counts 10 and 12 give starts 1 and
            // 11.
            for (s in real(realSeasons)) { startByNum[s.num] = c; c += s.count }
            // real season whose cumulative number range contains num
            fun seasonOf(seasons: List<TmdbSeason>, startByNum: Map<Int, Int>, num: Int): TmdbSeason? =
                seasons.firstOrNull { num >= startByNum.getValue(it.num) && num < startByNum.getValue(it.num) + it.count }
            // Provider lumps the series into a "Season 1" folder but the numbers run straight on past
            // it — each real TMDb season = its own page.
            val real = real(realSeasons)
            if (providerSeason == 1 && real.size >= 2 && episodes.isNotEmpty()) {
                val s1count = real.first().count
                val maxEp = episodes.maxOf { it.num }
                // Allows two episodes of slack past the first season's count before treating the
                // folder as the whole series.
                if (maxEp > s1count + 2) {
                    val seasons = real(realSeasons)
                    val out = ArrayList<Group>()
                    var i = 0
                    while (i < episodes.size) {
                        val tseason = seasonOf(seasons, startByNum, episodes[i].num)
                        var j = i
                        // Extends j over the consecutive run in one real season. Numbers outside
                        // every range form runs with no season, offset 0 and season -1.
                        while (j + 1 < episodes.size && seasonOf(seasons, startByNum, episodes[j + 1].num)?.num == tseason?.num) j++
                        val offset = if (tseason != null) startByNum.getValue(tseason.num) - 1 else 0
                        val rawName = tseason?.name?.trim()?.takeIf { it.isNotEmpty() && !GENERIC.matches(it) }
                        out.addAll(split(episodes, i, j, tseason?.num ?: -1, offset, rawName, 100))
                        i = j + 1
                    }
                    return out
                }
            }
            // offset into the real season only for a clean 1:1 mapping
            var offset = 0
            val start = startByNum[tmdbSeason]
            if (start != null) {
                // Cannot fail, because startByNum only holds real season numbers.
                val tmdbCount = real(realSeasons).first { it.num == tmdbSeason }.count
                // For example, if season 2 starts at 11 with 12 episodes, provider numbers 11..24
                // get offset 10, while numbers starting at 1 keep offset 0.
                if (start > 1 && episodes.first().num == start && episodes.last().num <= start + tmdbCount + 1) offset = start - 1
            }
            if (episodes.size <= 60) return listOf(Group(0, episodes.size - 1, episodes.first().num,
                episodes.last().num, tmdbSeason, offset, null))
            return split(episodes, 0, episodes.size - 1, tmdbSeason, offset, null, 30)
        }

        /** Splits eps[i0..i1] into one group if it has at most p episodes, otherwise into even pages of ~30. */
        fun split(eps: List<Episode>, i0: Int, i1: Int, tseason: Int, offset: Int,
                  name: String?, p: Int): List<Group> {
            val size = i1 - i0 + 1
            if (size <= p) return listOf(Group(i0, i1, eps[i0].num, eps[i1].num, tseason, offset, name))
            // Page size is always about 30 whatever p is; p only decides whether to split at all.
            // For example, 61 episodes give 3 parts of 21, so pages of 21, 21 and 19.
            val parts = (size + 29) / 30
            val per = (size + parts - 1) / parts
            val out = ArrayList<Group>()
            var s = i0
            while (s <= i1) {
                val e = minOf(s + per - 1, i1)
                out.add(Group(s, e, eps[s].num, eps[e].num, tseason, offset, name))
                s = e + 1
            }
            return out
        }

        /** Positional episode lookup: exact number, else nearest-by-number. */
        fun indexOfNum(num: Int, eps: List<Episode>): Int {
            if (eps.isEmpty()) return -1
            val exact = eps.indexOfFirst { it.num == num }
            if (exact >= 0) return exact
            // Ties go to the lower index.
            return eps.indices.minBy { Math.abs(eps[it].num - num) }
        }

        /** Index of the group covering position idx, or 0 if none does. */
        fun groupOf(idx: Int, groups: List<Group>): Int {
            val i = groups.indexOfFirst { idx in it.from..it.to }
            // Also returns 0 when groups is empty.
            return if (i >= 0) i else 0
        }
    }
}
