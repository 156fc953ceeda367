package com.gallera.stream

/**
 * Clean-up helpers for titles and synopses taken from provider feeds: HTML character references are
 * decoded, a leading language tag is dropped from titles, and long text is cut to a word boundary with
 * a trailing "…". Decoding is bounded (at most two passes) so a multiply-encoded string cannot loop.
 */
object TitleText {

    /** One entity token: {@code &name;}, {@code &#decimal;} or {@code &#xhex;}. */
    val ENT = Regex("&(#[0-9]{1,7}|#[xX][0-9a-fA-F]{1,6}|[a-zA-Z]{2,8});")

    /** The named references that [decode] turns into characters. */
    val NAMED = mapOf(
        "amp" to "&", "quot" to "\"", "apos" to "'", "lt" to "<", "gt" to ">",
        "nbsp" to " ", "ndash" to "–", "mdash" to "—", "hellip" to "…",
        "rsquo" to "’", "lsquo" to "‘", "rdquo" to "”", "ldquo" to "“",
        "auml" to "ä", "ouml" to "ö", "uuml" to "ü", "Auml" to "Ä", "Ouml" to "Ö", "Uuml" to "Ü", "szlig" to "ß",
        "eacute" to "é", "egrave" to "è", "aacute" to "á", "agrave" to "à", "ccedil" to "ç", "ntilde" to "ñ"
    )

    /** A leading language tag such as "| EN |", "EN |" or "[EN]", with the whitespace around it. */
    val LEAD = Regex("^\\s*(?:\\|\\s*[A-Za-z]{2,3}\\s*\\||[A-Za-z]{2,3}\\s*\\||\\[\\s*[A-Za-z]{2,3}\\s*])\\s*")

    /** A codepoint as UTF-16, or null for control characters, surrogates and out-of-range input (kept verbatim then). */
    fun cp(cp: Int): String? =
        if (cp in 0x20..0x10FFFF && cp !in 0xD800..0xDFFF) String(Character.toChars(cp)) else null

    /** Decode HTML character references. At most two passes, so a doubly encoded "&amp;#33;" is decoded too. */
    fun decode(s: String): String {
        // Text without '&' cannot hold a reference, so the input string is returned as it is.
        if (s.indexOf('&') < 0) return s
        var cur = s
        repeat(2) {
            // A pass that left no '&' ends decoding early. The second pass only matters for double
            // encoding, e.g. "&amp;#33;" becomes "&#33;" and then "!".
            if (cur.indexOf('&') < 0) return cur
            cur = ENT.replace(cur) { m ->
                val tok = m.groupValues[1]
                when {
                    tok.startsWith("#") -> {
                        // ENT allows at most 7 decimal or 6 hex digits, so the value fits in an
                        // Int. Codes that cp rejects (control characters, surrogates, above
                        // 0x10FFFF) keep the original token.
                        val code = if (tok[1] == 'x' || tok[1] == 'X') tok.substring(2).toIntOrNull(16) else tok.substring(1).toIntOrNull()
                        if (code == null) m.value else cp(code) ?: m.value
                    }
                    // An unknown name is left verbatim rather than guessed at: a visible "&name;" is
                    // ugly but cannot misrepresent the title.
                    else -> NAMED.getOrElse(tok) { NAMED.getOrElse(tok.lowercase()) { m.value } }
                }
            }
        }
        return cur
    }

    /**
     * Clean a title: entity-decode it, then drop a leading language tag ("| EN | …", "EN | …", "[EN] …")
     * when something follows it. A title without a "|" or "[" is returned decoded only.
     */
    fun title(s: String): String {
        val decoded = decode(s)
        // LEAD needs a '|' or '[' to match, so titles without either skip the regex.
        if (decoded.indexOf('|') < 0 && decoded.indexOf('[') < 0) return decoded
        // The match ends after the tag's trailing whitespace, so the rest starts at m.range.last +
        // 1.
        val stripped = LEAD.find(decoded)?.let { m -> decoded.substring(m.range.last + 1).trim() }
        // A title that is only a tag, e.g. "[EN]", strips to "", so the decoded text is kept
        // instead.
        return if (stripped.isNullOrEmpty()) decoded else stripped
    }

    /**
     * Trim the text and collapse its whitespace; if it is still longer than [max] characters, cut it to
     * [max] characters ending in "…".
     */
    fun short(max: Int, s: String): String {
        // Whitespace is collapsed before the length check, so [max] counts the collapsed text.
        val t = s.trim().replace("\\s+".toRegex(), " ")
        if (t.length <= max) return t
        // Keeping max - 1 characters leaves room for "…", so the result is at most max long. This
        // needs max of at least 1 once the text is longer than max.
        val cut = t.substring(0, max - 1)
        // Break at the last space, but only if that keeps more than half of the room.
        val sp = cut.lastIndexOf(' ')
        // With max 20 the cut holds 19 characters. A space at index 12 (more than 10) is used as
        // the break. A space at index 8 is not, and the word is cut mid-way.
        val head = if (sp > max / 2) cut.substring(0, sp) else cut
        // Trailing separators are dropped so "…" never follows a ", " or " -".
        return head.trimEnd(',', ';', ':', '-', ' ') + "…"
    }
}
