package com.gallera.stream

import java.util.concurrent.ConcurrentHashMap

// ============================================================================
// App language system. German is the source language: the German text is
// the key, and this registry translates it on the fly. Strings without a
// translation fall back to the German key.
// ============================================================================

object I18nCore {
    // Supported UI languages.
    val CODES = listOf("de", "en", "tr", "bs", "hr", "sr", "es", "fr", "it")
    val NATIVE = listOf("Deutsch", "English", "Türkçe", "Bosanski", "Hrvatski", "Srpski", "Español", "Français", "Italiano")

    // Exact translations: German -> one entry per language, in CODES order.
    val exact = HashMap<String, Array<String>>()
    // Patterns: '{0}', '{1}'... placeholders, '{#0}' = keep number untranslated.
    class Pat(val re: Regex, val tr: Array<String>, val numeric: BooleanArray)
    val pats = ArrayList<Pat>()
    // Per-language translation cache (de stays empty; the string is returned as is).
    val memo = Array(CODES.size) { ConcurrentHashMap<String, String>() }

    val PH = Regex("\\{(#?)(\\d)\\}")

    // Translate one German string into the language at variantIndex.
    fun translate(variantIndex: Int, s: String): String {
        // German (index 0), an out-of-range index or an empty string comes back unchanged and is
        // not cached.
        if (variantIndex <= 0 || variantIndex >= CODES.size || s.isEmpty()) return s
        val cache = memo[variantIndex]
        cache[s]?.let { return it }
        // Misses are cached as the string itself, so a failed lookup is not repeated.
        val out = lookup(s, variantIndex, 0) ?: s
        // Past 6000 entries the whole cache is dropped rather than evicting single entries.
        if (cache.size > 6000) cache.clear() // bound memory
        cache[s] = out
        return out
    }

    // Zierzeichen (‹ ›) und Leerraum am Rand eines Labels.
    // Werden abgestreift, der Kern uebersetzt und wieder angesetzt.
    val DECO = Regex("(?s)^([‹›\\s]*)(.*?)([\\s‹›]*)$")

    fun lookup(s: String, v: Int, depth: Int): String? {
        // Every split recurses with depth + 1, so nesting stops after five levels.
        if (depth > 4) return null // limit recursion depth
        exact[s]?.let { return it[v] }
        // Randzeichen abstreifen, Kern uebersetzen, Randzeichen wieder ansetzen.
        DECO.matchEntire(s)?.let { dm ->
            val pre = dm.groupValues[1]; val core = dm.groupValues[2]; val suf = dm.groupValues[3]
            if (core.isNotEmpty() && (pre.isNotEmpty() || suf.isNotEmpty()) && core != s) {
                // "‹ Zurück ›" gives prefix "‹ ", core "Zurück" and suffix " ›"; only the core is
                // translated.
                lookup(core, v, depth + 1)?.let { return pre + it + suf }
            }
        }
        // The first matching pattern wins, so the order of pats decides overlaps.
        for (p in pats) {
            val m = p.re.matchEntire(s) ?: continue
            var out = p.tr[v]
            // groupValues[0] is the whole match, so capture i + 1 fills placeholder {i}.
            for (i in 0 until m.groupValues.size - 1) {
                val raw = m.groupValues[i + 1]
                // Numeric captures go in raw; other captures are translated, keeping the raw text
                // on a miss.
                val value = if (i < p.numeric.size && p.numeric[i]) raw
                            else lookup(raw, v, depth + 1) ?: raw
                out = out.replace("{$i}", value).replace("{#$i}", value)
            }
            return out
        }
        // Zusammengesetzte Labels mit "·"-Trenner ("Titel · Sender", "9:16 · Breit") — jedes
        // deutsche Teil einzeln uebersetzen, damit fremde Sprachen nicht mitten im String
        // deutsch bleiben.
        DOT.findAll(s).toList().takeIf { it.isNotEmpty() }?.let { matches ->
            val parts = ArrayList<String>()
            var from = 0
            // n separators give n + 1 parts; "Titel · Sender" gives "Titel" and "Sender", and each
            // separator is kept verbatim.
            for (mm in matches) { parts += s.substring(from, mm.range.first); from = mm.range.last + 1 }
            parts += s.substring(from)
            var changed = false
            val out = parts.map { p -> lookup(p, v, depth + 1)?.also { changed = true } ?: p }
            // With no part translated, the string falls through to the ": " rule.
            if (changed) {
                val sb = StringBuilder(out[0])
                matches.forEachIndexed { i, m -> sb.append(m.value).append(out[i + 1]) }
                return sb.toString()
            }
        }
        // Teile vor und nach ": " einzeln uebersetzen (z. B. Kategorie-Prefix "DE: Fussball").
        val colon = s.indexOf(": ")
        // colon > 0 requires a non-empty head; "DE: Fussball" splits into "DE" and "Fussball", and
        // an untranslated side is kept as is.
        if (colon > 0) {
            val head = lookup(s.substring(0, colon), v, depth + 1)
            val tail = lookup(s.substring(colon + 2), v, depth + 1)
            if (head != null || tail != null)
                return (head ?: s.substring(0, colon)) + ": " + (tail ?: s.substring(colon + 2))
        }
        // null means no rule applied; translate then returns the German key.
        return null
    }
    val DOT = Regex("\\s*·\\s*")
}
