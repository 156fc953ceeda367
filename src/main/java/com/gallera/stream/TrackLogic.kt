/*
 * Normalises language identifiers to lowercase base codes and builds language preferences for
 * media tracks. norm is the shared step: audioPrefs runs each of its three inputs through it, and
 * guess tries it on the tag before scanning the label's words against a name table.
 */
package com.gallera.stream

/**
 * Pure track-preference logic.
 * No android dependencies.
 */
object TrackLogic {

    /**
     * Keyed by three-letter codes, both the older and newer forms where they differ ("ger" and
     * "deu"). Lookups happen only after norm has lowercased the input and cut off any region.
     */
    val ISO3 = mapOf(
        "ger" to "de", "deu" to "de", "eng" to "en", "tur" to "tr",
        "hrv" to "hr", "scr" to "hr", "srp" to "sr", "scc" to "sr",
        "bos" to "bs", "fre" to "fr", "fra" to "fr", "spa" to "es",
        "ita" to "it", "jpn" to "ja", "kor" to "ko", "por" to "pt",
        "rus" to "ru", "pol" to "pl", "ara" to "ar", "dut" to "nl",
        "nld" to "nl", "chi" to "zh", "zho" to "zh", "hin" to "hi",
        "gre" to "el", "ell" to "el", "alb" to "sq", "sqi" to "sq",
        "rum" to "ro", "ron" to "ro", "hun" to "hu", "cze" to "cs",
        "ces" to "cs",
    )

    /** Normalise "de" / "ger" / "de-DE" → "de". */
    fun norm(input: String?): String? {
        // A null input returns null here, before any other step.
        var s = input?.trim()?.lowercase() ?: return null
        // The region part is dropped at a hyphen or an underscore, so "de-DE" and "pt_BR" become
        // "de" and "pt".
        s = s.substringBefore('-').substringBefore('_')
        // These three codes mean undetermined, multiple or no language, so they count as no
        // language, like an empty string does.
        if (s.isEmpty() || s == "und" || s == "mul" || s == "zxx") return null
        // For example, "GER" becomes "ger" and maps to "de".
        ISO3[s]?.let { return it }
        // Both remaining branches return s, so any unmapped value comes back unchanged whatever
        // its length: "swe" stays "swe", and "english" stays "english".
        if (s.length == 2) return s
        return s
    }

    /**
     * Ordered, de-duplicated list of normalised language prefs:
     * code first, then tag, then label.
     */
    fun audioPrefs(tag: String, label: String, code: String?): List<String> =
        listOfNotNull(norm(code), norm(tag), norm(label)).distinct()

    /**
     * Matched against whole words of a label. It holds English and German language names,
     * including spellings without umlauts, plus bare codes.
     */
    val LABEL_LANG = mapOf(
        "deutsch" to "de", "german" to "de", "ger" to "de", "deu" to "de", "de" to "de",
        "english" to "en", "englisch" to "en", "eng" to "en", "en" to "en",
        "japanese" to "ja", "japanisch" to "ja", "jpn" to "ja", "jap" to "ja", "ja" to "ja",
        "french" to "fr", "französisch" to "fr", "franzosisch" to "fr", "fra" to "fr", "fre" to "fr", "fr" to "fr",
        "spanish" to "es", "spanisch" to "es", "spa" to "es", "es" to "es",
        "italian" to "it", "italienisch" to "it", "ita" to "it", "it" to "it",
        "turkish" to "tr", "türkisch" to "tr", "turkisch" to "tr", "tur" to "tr", "tr" to "tr",
        "korean" to "ko", "koreanisch" to "ko", "kor" to "ko", "ko" to "ko",
        "russian" to "ru", "russisch" to "ru", "rus" to "ru", "ru" to "ru",
        "croatian" to "hr", "kroatisch" to "hr", "hrv" to "hr", "hr" to "hr",
        "serbian" to "sr", "serbisch" to "sr", "srp" to "sr", "sr" to "sr",
        "bosnian" to "bs", "bosnisch" to "bs", "bos" to "bs", "bs" to "bs",
        "polish" to "pl", "polnisch" to "pl", "pol" to "pl", "pl" to "pl",
        "arabic" to "ar", "arabisch" to "ar", "ara" to "ar", "ar" to "ar",
    )

    /**
     * Guess the language of a subtitle/audio track. Uses the explicit tag when it
     * normalises to a code, otherwise scans the human label for a language name/code.
     */
    fun guess(tag: String?, label: String?): String? {
        // A tag that normalises to anything wins, even a value that ISO3 does not know.
        norm(tag)?.let { return it }
        // Splits on each run of characters outside a–z and äöüß. "Deutsch (Forced)" yields
        // "deutsch", "forced" and a trailing empty string.
        val words = label?.lowercase()?.split(Regex("[^a-zäöüß]+")) ?: return null
        // The first matching word in label order decides, so "English/Deutsch" gives "en".
        for (w in words) LABEL_LANG[w]?.let { return it }
        // Null when there is no tag and no label word matches.
        return null
    }
}
