package com.gallera.stream

import org.json.JSONArray
import org.json.JSONObject

// --- Recherche de la bande-annonce officielle sur YouTube  ---------------------------------------
//
// Analyse des résultats de recherche YouTube : extraction des vidéos, langue présumée et
// classement des chaînes (agrégateurs / distributeurs FR connus d'abord).
object TrailerSearch {
    data class Vid(
        val id: String,
        val title: String,
        val channel: String,
        val views: Long,
        val seconds: Int, // durée en secondes (0 = inconnue)
        val ageYears: Int?, // âge relatif ("il y a N ans"), null si inconnu
        val handle: String, // handle canonique YouTube de la chaîne (ex "@allocineBA"), "" si inconnu
    )

    /** Parcourt le JSON et collecte chaque objet `videoRenderer`. */
    fun walk(o: Any?, out: ArrayList<Vid>, depth: Int) {
        if (depth > 40) return
        when (o) {
            is JSONObject -> {
                val vr = o.optJSONObject("videoRenderer")
                if (vr != null) {
                    val id = vr.optString("videoId").takeIf { it.matches(Regex("[A-Za-z0-9_-]{11}")) }
                    val title = if (id != null) text(vr.optJSONObject("title")) else null
                    if (id != null && title != null) {
                        val channel = text(vr.optJSONObject("ownerText")) ?: text(vr.optJSONObject("longBylineText")) ?: ""
                        // Handle canonique YouTube (`@allocineBA`).
                        val handle = (vr.optJSONObject("ownerText") ?: vr.optJSONObject("longBylineText"))
                            ?.optJSONArray("runs")?.optJSONObject(0)
                            ?.optJSONObject("navigationEndpoint")?.optJSONObject("browseEndpoint")
                            ?.optString("canonicalBaseUrl")?.trim('/')
                            ?.takeIf { it.startsWith("@") }.orEmpty()
                        val vt = text(vr.optJSONObject("viewCountText")) ?: text(vr.optJSONObject("shortViewCountText"))
                        val views = vt?.takeIf { it.isNotBlank() }?.lowercase()?.replace('\u00a0', ' ')?.replace('\u202f', ' ')
                            ?.let { Regex("([0-9][0-9 .,]*)\\s*(md|mrd|k|m|b)?").find(it) }
                            ?.let {
                                val num = it.groupValues[1].trim()
                                val unit = it.groupValues[2]
                                val mul = when (unit) {
                                    "b" -> 1_000_000_000.0
                                    "k" -> 1_000.0
                                    "m" -> 1_000_000.0
                                    "md", "mrd" -> 1_000_000_000.0
                                    else -> 1.0
                                }
                                val value = if (mul == 1.0) num.filter { it.isDigit() }.toLongOrNull()
                                    else num.replace(" ", "").replace(',', '.').toDoubleOrNull()?.let { d -> (d * mul).toLong() }
                                value
                            } ?: 0L
                        // Une partie non numérique rend la durée inconnue (0).
                        val seconds = text(vr.optJSONObject("lengthText"))?.trim()?.let { len ->
                            len.split(':')
                                .map { it.trim().toIntOrNull() ?: return@let 0 }
                                .fold(0) { acc, n -> acc * 60 + n }
                        } ?: 0
                        val published = text(vr.optJSONObject("publishedTimeText"))?.lowercase()
                        // YouTube donne une date RELATIVE ("il y a N ans") : N si l'unité est l'année, sinon 0.
                        val ageYears = published?.let {
                            Regex("\\d+").find(it)?.value?.toIntOrNull()?.let { n ->
                                if ((!it.contains("an") || it.contains("mois")) && !it.contains("year")) 0
                                else n
                            }
                        }
                        out.add(Vid(id, title, channel, views, seconds, ageYears, handle))
                    }
                }
                val it = o.keys()
                while (it.hasNext()) {
                    val k = it.next()
                    if (k == "videoRenderer") continue
                    if (SKIP.containsMatchIn(k)) continue // écarte suggestions / shorts / auto-play
                    walk(o.opt(k), out, depth + 1)
                }
            }
            is JSONArray -> for (i in 0 until o.length()) walk(o.opt(i), out, depth + 1)
            else -> {}
        }
    }

    fun text(o: JSONObject?): String? {
        if (o == null) return null
        o.optString("simpleText").takeIf { it.isNotBlank() }?.let { return it }
        val runs = o.optJSONArray("runs") ?: return null
        return buildString { for (i in 0 until runs.length()) append(runs.optJSONObject(i)?.optString("text") ?: "") }.ifBlank { null }
    }

    // Zones/clés de liste YouTube à ignorer (suggestions, shorts, lecture auto…).
    val SKIP = Regex("(?i)shelf|cardlist|reel|refinement|secondaryContents|didYouMean|showingResultsFor|adSlot|promoted")

    // ---- Filtrage du titre --------------------------------------------------------------------
    // Tokens de qualité / langue, bornés par des caractères non alphanumériques.
    val QTAG = Regex(
        "(?i)(^|[^a-z0-9])(ultra ?hd|4k|uhd|2160p?|fhd|1080p?|hd|720p?|sd|hevc|h\\.?265|x265|" +
            "hdr10\\+?|hdr|dv|dovi|dolby ?vision|multi|vostfr|vff|vfq|vf|truefrench|remux|" +
            "bluray|web-?dl)(?=[^a-z0-9]|\$)"
    )
    val YEAR_ANY = Regex("\\b(19|20)\\d{2}\\b")
    // Mots signalant une vidéo qui n'est pas une bande-annonce.
    val BAD = listOf(
        "clip", "music", "musique", "soundtrack", "", "bande originale", "lyrics", "paroles",
        "scene", "extrait", "extraits", "reaction", "reagit", "explication", "explique",
        "critique", "review", "analyse", "", "fanmade", "", "parodie", "parody",
        "making of", "behind the scenes", "coulisses", "interview", "featurette", "recap",
        "resume", "theorie", "theory", "ending", "fin expliquee", "honest trailer",
        "game", "gameplay", "jeu video", "concept"
    )
    val STOP = setOf(
        "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "",
    )
    // Chiffres romains → arabes.
    val ROMAN = mapOf("ii" to "2", "iii" to "3", "" to "4", "" to "6", "" to "7", "" to "8", "" to "9")

    /** Titre débarrassé des tokens de qualité/diffuseur/mots-descriptifs. */
    fun cleanTitle(s: String): String {
        val t = MatchLogic.searchTitle(s).replace(QTAG, " ")
            .replace(Regex("(?i)\\b(saison|season|staffel) ?\\d+\\b"), " ")
            .replace(Regex("\\(\\d{4}\\)"), " ")
            .replace(Regex("\\[[^\\]]*\\]"), " ")
        return t.trim().trim('|', '-', '–', ':', '•', ' ').ifEmpty { s.trim() }
    }

    /** Normalise un titre en mots séparés ; s'appuie sur MatchLogic. */
    fun cmp(s: String): String = MatchLogic.norm(s.replace("", "").replace("", "").replace("", "").replace("", "")).split(' ').filter { it.isNotEmpty() }.joinToString(" ") { ROMAN[it] ?: it }
    // -------------------------------------------------------------------------------------------

    val FR_PRIMARY = listOf(
        // Agrégateurs FR qui re-publient les bandes-annonces officielles (français + VO).
        "@AllocineBA", "Allociné | Bandes Annonces", "@FilmsActu", "FilmsActu",
        "@AllocineTrailers", "Allociné | Trailers",
        "@OneMediaFrance", "ONE Media France",
        // Chaînes-EXPORT (re-hébergent la bande-annonce officielle du studio / éditeur) :
        "@bandes-annonces-vf-vostf", "Bandes-annonces | VF & VOSTF 4K HD HQ",
        "@bandes-annonces-films-vf", "Bandes-annonces Films VF",
        "@FILMSETSERIES-x6j", "BANDES ANNONCES FILMS ET SERIES",
        "Le Blog Du Cinéma",
        // Chaînes OFFICIELLES des distributeurs.
        "@NetflixFrance", "Netflix France", "Amazon Prime Video France", "Prime Video France",
        "Disney FR", "Universal Pictures France", "Warner Bros. France", "Pathé", "Pathé Films",
    )

    val FR_SECONDARY = listOf(
        "Allociné", "Sony Pictures France", "Paramount Pictures France", "Paramount France",
        "20th Century Studios France", "Marvel FR", "Pixar FR", "Lucasfilm FR",
        "DreamWorks Animation France", "Lionsgate France", "Apple TV France",
        "Gaumont", "StudioCanal", "STUDIOCANAL France", "", "SND Films", "Metropolitan FilmExport",
        "M6 Films", "TF1 Studio", "Le Pacte", "Diaphana", "Diaphana Distribution", "Wild Bunch",
        "UGC Distribution", "Mars Films", "ARP Sélection", "Haut et Court", "Memento Distribution",
        "Memento Films", "Bac Films", "", "Pyramide Films", "Pyramide Distribution", "Condor Distribution",
        "Rezo Films", "Les Films du Losange", "Ad Vitam", "Jour2Fête", "Apollo Films", "",
        "Wild Side", "Carlotta Films", "CANAL+", "myCANAL", "", "france.tv", "France Télévisions", "ARTE",
        "ARTE Cinéma",
        "", "", "Crunchyroll FR", "", "Anime Digital Network", "", "Wakanim",
    )

    // Clés de comparaison : handle en minuscules, sinon nom de chaîne normalisé.
    val PRIMARY_KEYS: Set<String> by lazy { FR_PRIMARY.map { if (it.startsWith("@")) it.lowercase() else MatchLogic.norm(it) }.toSet() }
    val SECONDARY_KEYS: Set<String> by lazy { FR_SECONDARY.map { if (it.startsWith("@")) it.lowercase() else MatchLogic.norm(it) }.toSet() }

    /** Rang de la chaîne : 1 = primaire, 2 = secondaire, 3 = inconnue. */
    fun tier(v: Vid): Int {
        val h = v.handle.lowercase()
        val c = MatchLogic.norm(v.channel)
        if (h.isNotEmpty() && h in PRIMARY_KEYS || c in PRIMARY_KEYS) return 1
        if (h.isNotEmpty() && h in SECONDARY_KEYS || c in SECONDARY_KEYS) return 2
        return 3
    }

    val MARK = listOf("bande annonce", "bandes annonces", "trailer", "teaser", "")

    val VO_MARK = listOf("vostfr", "vost", "vostf", "", "official trailer", "trailer",
        "teaser trailer", "sous titre", "sous titres", "subtitles")
    fun lang(v: Vid): Int {
        fun has(text: String, words: List<String>): Boolean {
            for (w in words) {
                if (text.contains(" ${w} ")) return true
            }
            return false
        }
        val t = " " + MatchLogic.norm(v.title) + " "
        if (has(t, listOf("vostfr", "vost", "vostf", ""))) return 2  // STF → a toujours les sous-titres FR
        if (has(t, listOf("", "", "version francaise", "en francais", "french"))) return 0 // VF affichée
        if (has(t, listOf("bande annonce"))) return 0                    // audio FR présumé
        if (!has(t, VO_MARK)) return 1                                    // rien → probablement VO (pas de sous-titres FR)
        return 2                                       // "official trailer/trailer/teaser", VO/anglais explicite
    }
}
