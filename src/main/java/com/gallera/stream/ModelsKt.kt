/*
 * Chooses one playable variant for an episode and counts an item's seasons. XT_SERIES_ID captures
 * the digits before the .zapyseries suffix of a series path.
 */
package com.gallera.stream

val XT_SERIES_ID = Regex("/series/[^/]+/[^/]+/(\\d+)\\.zapyseries\$")

fun pickVariant(ep: Episode, quality: String?, lang: String?, label: String?, bal: Int): Variant {
    // With no variants, one variant is built from the episode's own url and quality.
    var pool = ep.variants.ifEmpty { listOf(Variant(ep.url, "", ep.quality, null)) }
    // Each filter narrows the pool only when it matches something. With lang "fr" and no French
    // variant, the pool stays as it was.
    if(lang != null)    { val m = pool.filter { it.lang == lang };   if(m.isNotEmpty()) pool = m }
    if(quality != null) { val m = pool.filter { it.quality == quality }; if(m.isNotEmpty()) pool = m }
    if(label != null)   { val m = pool.filter { it.label == label }; if(m.isNotEmpty()) pool = m }
    // With no requested quality and several candidates, the index with the lowest rank, then the
    // lowest tieBreak, wins.
    if(quality == null && pool.size > 1) {
        val qualities = pool.map{ it.quality }
        // Rank candidate indices by quality preference, then by tie-break
        val best = qualities.indices.sortedWith(compareBy(
            { QualityLogic.rank(qualities, bal, it) },
            { QualityLogic.tieBreak(qualities, bal, it) },
        )).first()
        return pool[best]
    }
    return pool.first()
}

/**
 * Precedence: the stored seasonN when epsDb is set and it is not negative, then the table counts,
 * then distinct season values.
 */
fun seasonCount(s: Item): Int = if (s.epsDb && s.seasonN >= 0) s.seasonN
    else if(s.episodes is EpisodeTable) (s.episodes as EpisodeTable).seasonCount
    else if(s.episodes is SpilledEpisodes) (s.episodes as SpilledEpisodes).seasonCount
    else s.episodes.map{ it.season }.distinct().size
