package com.gallera.stream

/**
 * Logique de matching chaîne playlist ↔ chaîne XMLTV en Kotlin pur (pas de Compose).
 */
internal object EpgMatch {
    // Guides de repli.
    val BACKUPS = listOf(
        "https://epgshare01.online/epgshare01/epg_ripper_FR1.xml.gz",
        "https://www.open-epg.com/files/france.xml.gz"
    )

    // Préfixes de pays (FR, FRANCE, BE, CH, CA) sous les formes courantes : « FR: », « fr| », « |FR| », « [FR] », « (FR) », « FR- ».
    val PREFIX = Regex("^\\s*(\\||\\[|\\()?\\s*(fr|france|be|ch|ca)\\s*(\\||\\]|\\)|:|-)\\s*", RegexOption.IGNORE_CASE)

    // Tags non discriminants à retirer avant la comparaison (qualité/format/doublons), y compris
    // les mots-outils « tv » et « fr ».
    val TAGS = Regex("\\b(uhd|fhd|hd|sd|4k|8k|hevc|h265|h\\.265|h264|1080p?|720p?|50fps|60fps|backup|vip|multi|raw|direct|live|tv|fr|hdr|hdr10|dv|exclus|exclusif)\\b", RegexOption.IGNORE_CASE)
    val TAGS_NO_TV = Regex("\\b(uhd|fhd|hd|sd|4k|8k|hevc|h265|h\\.265|h264|1080p?|720p?|50fps|60fps|backup|vip|multi|raw|direct|live|fr|hdr|hdr10|dv|exclus|exclusif)\\b", RegexOption.IGNORE_CASE) // « tv » conservé pour les candidats explicites

    // Clé d'identité : le tvg-id (en minuscules) si la playlist le fournit, sinon « ~ » + le nom
    // normalisé ; null si les deux sont vides.
    fun keyOf(item: Item): String? {
        // A non-blank tvg-id always wins over the title, so two entries with the same id share a
        // key whatever their names. A blank or spaces-only id falls through to the title.
        item.tvgId?.trim()?.lowercase()?.let { if (it.isNotEmpty()) return it }
        // The "~" keeps name keys apart from id keys, so a title can never collide with a tvg-id.
        // "FR: TF1 HD" gives "~tf1", and a title made only of tags gives null.
        val n = norm(item.title); return if (n.isEmpty()) null else "~" + n
    }

    // Normalisation du nom de chaîne : retire le drapeau préfixe, l'extension de domaine, les tags
    // qualité/format, la ponctuation, les accents ; conserve chiffres et lettres.
    fun norm(s: String?): String {
        if (s.isNullOrBlank()) return ""
        var x = s.trim()
        // Two passes strip stacked flags such as "[FR] FR: M6", which becomes "M6". A third flag
        // would stay.
        repeat(2) { x = x.replace(PREFIX, "") }                                // drapeau préfixe FR/BE/CH/CA
        // This runs after the flags are stripped and only touches the end of the string, so
        // "LCI.fr" becomes "LCI" while "TF1.fr HD" is left as it is.
        x = java.util.regex.Pattern.compile("\\.(fr|be|ch|ca|uk|com|tv)$", java.util.regex.Pattern.CASE_INSENSITIVE or java.util.regex.Pattern.UNICODE_CASE).matcher(x).replaceAll("") // coupe l'extension (LCI.fr, TF1.be, …)
        // This must run before the punctuation pass. Otherwise "Canal+" would collapse to "canal";
        // here it becomes "canalplus".
        x = x.replace("+", " plus ").replace("&", " et ")                       // « + » → plus, « & » → et
        x = java.text.Normalizer.normalize(x, java.text.Normalizer.Form.NFD)    // décompose les accents
            .replace(java.util.regex.Pattern.compile("\\p{M}+").toRegex(), "")  // retire les diacritiques
            .lowercase().replace(java.util.regex.Pattern.compile("[^a-z0-9]+").toRegex(), " ") // ponctuation → espaces
        // Tags are matched only after punctuation has turned into spaces, so the word boundaries
        // fall on whole tokens. "tv5" is kept, while "TF1 HD" becomes "tf1".
        x = TAGS.replace(x, " ")                                               // retire les tags qualité/format
        // Removing the spaces makes "France 2" and "France2" give the same key.
        return x.replace(" ", "")                                              // jetons concaténés
    }

    // Variantes de nom pour une même chaîne : forme normalisée, forme normalisée en gardant « tv »,
    // forme « chaîne+ » sans le « + », « plus » → « + », « & » → « and » et « st. » → « saint ».
    fun variants(name: String?): Set<String> {
        if (name.isNullOrBlank()) return emptySet()
        // The set keeps insertion order with the norm() form first and drops duplicate forms.
        val out = linkedSetOf<String>()
        out.add(norm(name))                                 // forme normalisée standard
        out.add(PlaylistEpgMatcher.normalizeName(name))      // forme normalisée par PlaylistEpgMatcher
        out.add(PlaylistEpgMatcher.normalizeName(name).filter { it in 'a'..'z' || it in '0'..'9' })
        // Même normalisation que norm(), mais « tv » est conservé dans le nom.
        var nt = name.trim()
        repeat(2) { nt = nt.replace(PREFIX, "") }
        nt = java.util.regex.Pattern.compile("\\.(fr|be|ch|ca|uk|com|tv)$", java.util.regex.Pattern.CASE_INSENSITIVE or java.util.regex.Pattern.UNICODE_CASE).matcher(nt).replaceAll("")
        nt = nt.replace("+", " plus ").replace("&", " et ")
        nt = java.text.Normalizer.normalize(nt, java.text.Normalizer.Form.NFD).replace(java.util.regex.Pattern.compile("\\p{M}+").toRegex(), "")
            .lowercase().replace(java.util.regex.Pattern.compile("[^a-z0-9]+").toRegex(), " ")
        // This keeps "tv", so "M6 TV" yields "m6tv" next to norm()'s "m6".
        out.add(TAGS_NO_TV.replace(nt, " ").replace(" ", ""))
        val raw = name.trim()
        // Names ending in "++" are excluded from this trim.
        if (raw.endsWith("+") && !raw.endsWith("++")) {      // France 2+ → France 2
            out.add(norm(raw.dropLast(1)))
            out.add(PlaylistEpgMatcher.normalizeName(raw.dropLast(1)))
        }
        // Every "+" is dropped here, whereas norm() turns it into "plus".
        val minusPlus = raw.replace("+", "")                  // France 2 + → France 2
        if (minusPlus != raw) {
            out.add(norm(minusPlus))
            out.add(PlaylistEpgMatcher.normalizeName(minusPlus))
        }
        // « plus » → « + » : « France 24 plus » → « France 24 + ».
        val plus = java.util.regex.Pattern.compile("(?i)\\bplus\\b").matcher(raw).replaceAll("+")
        if (plus != raw) {
            out.add(norm(plus))
            out.add(PlaylistEpgMatcher.normalizeName(plus))
        }
        // « & » → « and » : « CI Hits & Docs » → « CI Hits and Docs ».
        val and = raw.replace("&", " and ")
        if (and != raw) {
            out.add(norm(and))
        }
        // « st. » → « saint ».
        val dot = java.util.regex.Pattern.compile("(?i)\\bst\\.?\\b").matcher(raw).replaceAll("saint")
        if (dot != raw) {
            out.add(norm(dot))
        }
        // A form can be empty when a name holds only tags, as with "HD".
        out.remove("")
        return out
    }
}
