package com.gallera.stream

import java.io.IOException

/**
 * Rattrapage EPG cote client.
 *
 * - [onChannel] : bufferise dans "pending" tant que "route" n'est pas renseignee,
 *   sinon passe directement par [extend] ;
 * - [extend] : couches successives, par tvg-id, par nom normalise, puis par noms
 *   alternatifs (attribution faible, remplacable par une attribution forte).
 */
class PlaylistEpgMatcher(
    val cands: ArrayList<Triple<String, String?, String>>,
    val taken: Set<String>,
) {
    val direct: HashSet<String> = HashSet(cands.map { it.first })
    val assigned = HashSet<String>()
    val weak = HashSet<String>()
    var route: HashMap<String, List<String>>? = null
    val pending = ArrayList<Pair<String, ArrayList<String>>>()

    @Throws(IOException::class)
    fun onChannel(key: String, values: ArrayList<String>) {
        val rt = route
        if (rt == null) pending.add(Pair(key.trim().lowercase(), values))
        else extend(listOf(Pair(key.trim().lowercase(), values)))
    }

    /** Rattrapage par id, par nom normalise puis par noms alternatifs. Renseigne "route". */
    @Throws(IOException::class)
    fun extend(vals: List<Pair<String, List<String>>>) {
        // With no route yet, nothing is assigned; onChannel queues into pending in that case
        // instead of calling here.
        val rt = route ?: return

        /** Attribue k a cid ; une attribution faible (wk) peut etre remplacee par une forte. */
        fun add(rt: HashMap<String, List<String>>, cid: String, k: String, wk: Boolean) {
            // First assignment wins. The one exception is that a strong match may replace a weak
            // one; a weak match never replaces anything.
            if (assigned.contains(k) && (!weak.contains(k) || wk)) return
            // Strong replaces weak: remove k from every route list, then record it again as
            // strong.
            if (assigned.contains(k)) { rt.values.forEach { (it as? MutableList<String>)?.remove(k) }; weak.remove(k) }
            assigned.add(k); if (wk) weak.add(k)
            (rt.getOrPut(cid) { ArrayList<String>() } as MutableList<String>).add(k)
        }

        val avail = HashMap<String, ArrayList<String>>()
        val evance = HashMap<String, ArrayList<String>>()
        val tvgd = HashMap<String, ArrayList<String>>()
        for ((key, tid, nm) in cands) {
            tid?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }?.let { avail.getOrPut(it) { ArrayList() }.add(key) }
            if (tid != null) normalizeName(tid).takeIf { it.isNotEmpty() }?.let { evance.getOrPut(it) { ArrayList() }.add(key) }
            // Keys in taken are indexed only by id, never by display name.
            takeIf { key !in taken }?.let { normalizeName(nm).takeIf { n -> n.isNotEmpty() }?.let { tvgd.getOrPut(it) { ArrayList() }.add(key) } }
        }
        // Exact-id pass first, normalized-id pass second, both strong, so name matches later can
        // only fill gaps.
        for ((cid, _) in vals) {
            val c = avail[cid]
            for (k in c.orEmpty()) add(rt, cid, k, false)
        }
        for ((cid, _) in vals) {
            val c = evance[normalizeName(cid)].orEmpty()
            for (k in c) add(rt, cid, k, false)
        }
        for ((cid, vs) in vals) {
            for (nm in vs) {
                val c = tvgd[normalizeName(nm)].orEmpty()
                for (k in c) add(rt, cid, k, true)
            }
        }
    }

    companion object {
        val countryPrefix = Regex("""^\s*[|\[]?\s*[A-Za-z]{2,4}\s*[:|\]]\s*""")
        val bracketed = Regex("""[\[(][^\])]*[\])]""")
        /**
         * Matches lowercase tokens only.
         */
        val noise = Regex("""\b(hd|fhd|uhd|sd|4k|hevc|h265|h264|1080p|720p|50fps|60fps|backup|raw|hdr|hdr10|dv|exclus|exclusif)\b""")
    }
}
