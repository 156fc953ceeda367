/*
 * Finds a trailer for a title and starts the trailer player on it. `resolve` makes one TMDB call
 * for French, English and language-less videos, and a second call for the original language when
 * no French video is found. It then picks by language order. `search` fetches YouTube result
 * pages, one query per `TrailerVariant`. It pulls the `ytInitialData` JSON out of each page and
 * filters the candidates by length, words, title tokens and year. Both paths block on `Net.base`,
 * which is why `openTrailer` runs them on `Dispatchers.IO`. `play` passes the chosen keys, plus
 * one subtitle flag per key, to `TrailerActivity` as intent extras.
 */
package com.gallera.stream

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.net.URLEncoder
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.Request
import org.json.JSONObject

/**
 * Bande‑annonce : d'abord TMDB (VF, sinon VO sous‑titrée en français), sinon une
 * recherche YouTube filtrée sur le titre et l'année ; la lecture se fait dans
 * [TrailerActivity].
 */
object Trailer {
    /**
     * The `SupervisorJob` keeps one failed child from cancelling the others. Children run on the
     * main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Corps de la réponse HTTP, ou null ; jamais d'exception. */
    fun get(url: String): String? = runCatching {
        // `execute()` blocks the calling thread. A non-success status, a null body or any thrown
        // error all end in null, and `use` closes the response in every case.
        Net.base.newCall(Request.Builder().url(url).build()).execute()
            .use { if (it.isSuccessful) it.body?.string() else null }
    }.getOrNull()

    /**
     * Clé YouTube d'une bande‑annonce TMDB : en français si possible, sinon dans la
     * langue originale, en anglais ou n'importe laquelle, avec sous‑titres français.
     */
    fun resolve(meta: Meta?): TrailerPick.Pick? {
        // With no metadata or a blank TMDB key, there is nothing to query.
        if (meta == null || Config.TMDB_KEY.isBlank()) return null
        val tmdbId = meta.tmdbId
        // A `tmdbId` of 0 or below counts as unknown.
        if (tmdbId <= 0) return null
        // Series and films use different TMDB paths. For example, a series with id 1399 gives
        // `.../3/tv/1399`.
        val type = if (meta.isTv) "tv" else "movie"
        val root = "https://api.themoviedb.org/3/$type/$tmdbId"
        // Fiche et vidéos en français, anglais ou sans langue en une seule requête.
        val tmdb = get(
            "$root?api_key=${Config.TMDB_KEY}" +
                "&language=fr-FR&append_to_response=videos" +
                "&include_video_language=fr,en,null",
        ) ?: return null
        val base = JSONObject(tmdb)
        // An absent or blank `original_language` becomes null, which skips the second request and
        // step 2 below.
        val originalLang = base.optString("original_language").takeIf { it.isNotBlank() }
        val vids = ArrayList<TrailerPick.Video>().apply {
            addAll(parse(base.optJSONObject("videos")?.optJSONArray("results")))
        }
        // Aucune vidéo française : on ajoute celles de la langue originale.
        val hasFrench = vids.any { it.lang == "fr" }
        // English is already in the first request, so only a third language triggers another call.
        // For example, with `original_language` `ja` and no French video, this fetches the `ja`
        // videos. A failed call or bad JSON leaves `vids` unchanged.
        if (!hasFrench && originalLang != null && originalLang != "fr" && originalLang != "en") {
            get("$root/videos?api_key=${Config.TMDB_KEY}&include_video_language=$originalLang")
                ?.let { runCatching { vids.addAll(parse(JSONObject(it).optJSONArray("results"))) } }
        }
        // Only YouTube entries that have a key and are of type `Trailer` or `Teaser` can be
        // chosen. Case is ignored for the site name only.
        val site = vids
            .filter { it.site.equals("YouTube", true) && it.key.isNotBlank() &&
                (it.type == "Trailer" || it.type == "Teaser") }
        // The order is French, then original language, then English, then any language (null).
        // Only the French pick carries the subtitle flag false.
        val fr = chooseBest("fr", site)
        // 1. une bande‑annonce en VF.
        if (fr != null) return TrailerPick.Pick(fr.key, false)
        // 2. sinon l'original sous‑titré français.
        val other = originalLang?.takeIf { !it.isBlank() && !it.equals("fr", true) }
        if (other != null) {
            chooseBest(other, site)?.let { return TrailerPick.Pick(it.key, true) }
        }
        // 3. en anglais, puis n'importe laquelle, toujours sous‑titrées.
        return chooseBest("en", site)?.let { TrailerPick.Pick(it.key, true) }
            ?: chooseBest(null, site)?.let { TrailerPick.Pick(it.key, true) }
    }

    /**
     * Cherche la bande‑annonce sur YouTube, une passe par variante. Non‑null seulement
     * si une vidéo passe tous les filtres ; garde jusqu'à 5 candidats et une note qui
     * résume le choix.
     */
    fun search(ctx: Context, item: Item, year: Int?): Found? {
        val isTv = item.kind == Kind.SERIES
        val title = item.title
        // Ids in the stored `refused` set are removed at the very end of the filter chain. A
        // missing set reads as empty.
        val refused = ctx.getSharedPreferences("tiviz_trailers", Context.MODE_PRIVATE)
            .getStringSet("refused", emptySet()) ?: emptySet()
        // Used to turn a video's age in years into an upload year.
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        // Une requête par passe ; la suivante ne sert que si aucune vidéo n'est retenue.
        for (variant in TrailerVariant.entries) {
            // Null parts are dropped. For example, a film with cleaned title `Dune` and year 2021
            // gives `Dune 2021` followed by the variant's words.
            val q = listOfNotNull(
                TrailerSearch.cleanTitle(title),
                year?.toString(),
                if (isTv) (if (variant == TrailerVariant.EN) "season 1" else "saison 1") else null,
                variant.words,
            ).joinToString(" ")
            // A failed or unsuccessful request logs the error and ends the whole search with null,
            // with no later variant tried.
            val page = runCatching {
                val url = "https://www.youtube.com/results?search_query=" + URLEncoder.encode(q, "UTF-8") +
                    "&hl=fr&gl=FR"
                val request = Request.Builder().url(url)
                    .header(
                        "User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0 Safari/537.36",
                    )
                    .header("Accept-Language", "fr-FR,fr;q=0.9")
                    .header("Cookie", "SOCS=CAI")
                    .build()
                Net.base.newCall(request).execute()
                    .use { if (it.isSuccessful) it.body?.string() else null }
            }.onFailure { Diag.event("BANDE-ANNONCE", "Page YouTube inaccessible", it) }
                .getOrNull() ?: return null

            // ytInitialData arrive soit en objet nu (« = {…} »), soit en chaîne JS
            // échappée (« = '…' ») qu'il faut décoder.
            val blobs = ArrayList<String>()
            // Scans every occurrence of `ytInitialData`, because the page can hold several
            // assignments.
            var at = 0
            while (true) {
                at = page.indexOf("ytInitialData", at)
                if (at < 0) break
                // Skips the 13 characters of the marker, so the next `indexOf` starts past this
                // occurrence.
                at += 13
                var i = at
                // Skips quotes, closing brackets and spaces between the name and `=`. This lets
                // forms like `["ytInitialData"] =` reach the sign. An occurrence not followed by
                // `=` is passed over.
                while (i < page.length && (page[i] == '"' || page[i] == ']' || page[i] == ' ' || page[i] == '\'')) i++
                if (i >= page.length || page[i] != '=') continue
                // Steps past `=` and any spaces that follow it.
                do {
                    i++
                } while (i < page.length && page[i] == ' ')
                if (i >= page.length) break
                when (page[i]) {
                    '{' -> {
                        // Accolades équilibrées, en ignorant celles des chaînes JSON.
                        var inStr = false
                        var esc = false
                        // `depth` counts only braces outside strings. `esc` makes the character
                        // after a backslash in a string ignored, so `\"` does not end it. For
                        // example, `{"a":"}"}` closes only at its last brace.
                        var depth = 0
                        var blob: String? = null
                        var k = i
                        while (k < page.length) {
                            val c = page[k]
                            if (inStr) {
                                if (esc) esc = false
                                else if (c == '\\') esc = true
                                else if (c == '"') inStr = false
                            } else if (c == '"') {
                                inStr = true
                            } else if (c == '{') {
                                depth++
                            } else if (c == '}' && --depth == 0) {
                                blob = page.substring(i, k + 1)
                                break
                            }
                            k++
                        }
                        // An object whose braces never balance adds nothing.
                        if (blob != null) blobs.add(blob)
                    }
                    '\'' -> {
                        // Decodes a single-quoted JS string up to the first unescaped quote.
                        val sb = StringBuilder()
                        var decoded: String? = null
                        var j = i + 1
                        while (j < page.length) {
                            val c = page[j]
                            if (c == '\'') {
                                decoded = sb.toString()
                                break
                            }
                            if (c == '\\' && j + 1 < page.length) {
                                when (val e = page[j + 1]) {
                                    'n' -> sb.append('\n')
                                    'r' -> sb.append('\r')
                                    't' -> sb.append('\t')
                                    'x' -> {
                                        // Unparseable hex appends nothing but still skips the
                                        // escape.
                                        page.substring(j + 2, minOf(j + 4, page.length)).toIntOrNull(16)
                                            ?.let { sb.append(it.toChar()) }
                                        j += 4
                                        continue
                                    }
                                    'u' -> {
                                        page.substring(j + 2, minOf(j + 6, page.length)).toIntOrNull(16)
                                            ?.let { sb.append(it.toChar()) }
                                        j += 6
                                        continue
                                    }
                                    else -> sb.append(e)
                                }
                                j += 2
                                continue
                            }
                            sb.append(c)
                            j++
                        }
                        // An unterminated string, or one not starting with `{`, is not kept.
                        if (decoded != null && decoded.startsWith("{")) blobs.add(decoded)
                    }
                }
            }

            // Le premier bloc lisible qui contient des vidéos, sans doublons.
            var vids: List<TrailerSearch.Vid> = emptyList()
            // The first blob that parses and yields videos wins, and later blobs are ignored.
            // `distinctBy` keeps the first video of each id.
            for (blob in blobs) {
                val json = runCatching { JSONObject(blob) }.getOrNull() ?: continue
                val found = ArrayList<TrailerSearch.Vid>()
                TrailerSearch.walk(json, found, 0)
                if (found.isNotEmpty()) {
                    vids = found.distinctBy { it.id }
                    break
                }
            }
            // This pass still runs the filters on an empty list, so it falls through to the next
            // variant.
            if (vids.isEmpty())
                // La taille de la page aide à comprendre une recherche muette.
                Diag.event("BANDE-ANNONCE", "Page YouTube sans résultat lisible · ${variant.name} · ${page.length} caractères", null)

            val safe = vids
                .filter { it.seconds in 45..330 }                                // ni trop courte ni trop longue
                .filter { v ->                                                   // aucun mot interdit
                    val t = " ${TrailerSearch.cmp(v.title)} "
                    TrailerSearch.BAD.none { t.contains(" ${TrailerSearch.cmp(it)} ") }
                }
                .filter { v ->                                                   // au moins une marque de bande‑annonce
                    TrailerSearch.MARK.any { " $it ".let { mark -> " ${TrailerSearch.cmp(v.title)} ".contains(mark) } }
                }
                .filter { v ->                                                   // le titre est bien là
                    val toks = TrailerSearch.cmp(TrailerSearch.cleanTitle(title)).split(' ')
                        .filter { it.isNotEmpty() && it !in TrailerSearch.STOP }.distinct()
                    // A title made only of stop words gives no tokens and accepts every video.
                    if (toks.isEmpty()) return@filter true
                    val t = " ${TrailerSearch.cmp(v.title)} "
                    val hit = toks.count { t.contains(" $it ") }
                    // At least 80% of the title tokens are needed, rounded up. 4 tokens need 4, 5
                    // tokens need 4, and 1 token needs 1.
                    hit >= kotlin.math.ceil(toks.size * 0.8).toInt()
                }
                .filter { v ->                                                   // la bonne année
                    year == null || run {
                        // Une année citée dans le titre doit tomber à ± 1 ; la vidéo
                        // ne doit pas non plus dater de plus de 2 ans avant l'œuvre.
                        val mentioned = TrailerSearch.YEAR_ANY.findAll(v.title).map { it.value.toInt() }.toList()
                        // For a work of year Y, a title naming Y-1, Y or Y+1 passes, while one
                        // naming only Y+2 fails. A title with no year passes this check.
                        if (mentioned.isNotEmpty() && !mentioned.any { kotlin.math.abs(it - year) <= 1 }) return@run false
                        val vidYear = v.ageYears?.let { thisYear - it }
                        // For example, a video 5 years old passes if `thisYear - 5` is at least
                        // Y-2. A video of unknown age passes.
                        vidYear == null || vidYear >= year - 2
                    }
                }
                .sortedWith(compareBy({ TrailerSearch.tier(it) }, { TrailerSearch.lang(it) }, { -it.views }))
                .filterNot { it.id in refused }                                  // jamais une déjà refusée
            // No candidate left, so the next variant is tried.
            if (safe.isEmpty()) continue                                         // passe suivante
            val y = safe.first()
            val picks = safe.take(5)
            val pickIds = picks.mapTo(ArrayList(picks.size)) { it.id }
            // Index-aligned with `pickIds`. Rank 0 means no subtitles, 2 means subtitles, and any
            // other rank uses the variant's `subFr`.
            val pickFr = picks.mapTo(ArrayList(picks.size)) { v ->
                when (TrailerSearch.lang(v)) { 0 -> false; 2 -> true; else -> variant.subFr }
            }
            // Tiers 1 and 2 only label the note. Other tiers add nothing.
            val spot = when (TrailerSearch.tier(y)) {
                1 -> " (chaîne française spécialisée)"
                2 -> " (chaîne française)"
                else -> ""
            }
            val ySub = when (TrailerSearch.lang(y)) { 0 -> false; 2 -> true; else -> variant.subFr }
            // Summarizes the choice of the top video. The note is logged by `play` and stored with
            // the memorized result.
            val note = buildString {
                append("recherche YouTube ${variant.name}")
                append(" · ${vids.size} vidéos · ${safe.size} retenues")
                append(" · ${y.channel}$spot")
                append(" · ${y.views} vues")
                append(" · ${if (ySub) "sous-titres français" else "sans sous-titres"}")
                append(" · « ${y.title.take(70)} »")
            }
            return Found(pickIds, pickFr, note)
        }
        // Reached only when every variant left no candidate.
        Diag.event("BANDE-ANNONCE", "Recherche YouTube : aucune vidéo ne correspond au titre", null)
        return null
    }

    fun play(ctx: Context, keys: List<String>, subsLoaded: List<Boolean>,
             title: String, note: String, memKey: String?) {
        Diag.event("BANDE-ANNONCE", "Lecture dans Tiviz · $note", null)
        // Un lecteur impossible à ouvrir est tracé, jamais propagé.
        runCatching {
        // `NEW_TASK` is needed when starting from a non-Activity context. `NO_USER_ACTION` stops
        // the calling activity from getting `onUserLeaveHint`. A failure to start is logged, not
        // thrown.
        ctx.startActivity(
            Intent(ctx.applicationContext, TrailerActivity::class.java)
                .putExtra("keys", keys.toTypedArray())
                .putExtra("subs", subsLoaded.toBooleanArray())
                .putExtra("title", title)
                .putExtra("mem", memKey)
                .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                .also { if (ctx !is Activity) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) },
        )
        }.onFailure { Diag.event("BANDE-ANNONCE", "Lecteur de bande-annonce impossible à ouvrir", it) }
    }

    /**
     * `keys` and `subs` are parallel: `subs[i]` tells whether `keys[i]` needs French subtitles.
     */
    class Found(@JvmField val keys: ArrayList<String>, @JvmField val subs: ArrayList<Boolean>, @JvmField val note: String)
}
