package com.gallera.stream

import java.text.Normalizer
import java.util.Locale

/**
 * LangTagLogic — reconnaît la langue d'un titre de stream à partir de :
 *   1) des blocs ISO2/3 + long-forms (le texte est découpé sur tout ce qui
 *      n'est ni lettre ni chiffre),
 *   2) des tokens thématiques (RAMADAN, KDRAMA, BOLLYWOOD, …),
 *   3) des scripts (grec / cyrillique / hébreu / thaï / arabe / CJK / kana).
 */
object LangTagLogic {

    /** Marqueurs « multi-langues » → tag commun. */
    @JvmField
    val MULTI_WORDS =
        setOf("MULTI", "MULTILANG", "MULTILANGUE", "MULTILANGUES",
            "MULTIAUDIO", "MULTISUB", "MULTILANGUAGE")

    /**
     * Codes courts (2 à 4 lettres) — reconnus seulement comme bloc isolé
     * par un délimiteur (espace, point, tiret, crochet, …).
     */
    @JvmField
    val CODES: Map<String, String> = mapOf(
        "DE" to "de", "GER" to "de", "DEU" to "de", "AT" to "de", "CH" to "de",
        "EN" to "en", "ENG" to "en", "UK" to "en", "GB" to "en",
        "US" to "en", "USA" to "en",
        "TR" to "tr", "TUR" to "tr",
        "AR" to "ar", "ARA" to "ar", "ARB" to "ar",
        "FR" to "fr", "FRA" to "fr", "FRE" to "fr",
        "ES" to "es", "ESP" to "es", "SPA" to "es", "LAT" to "es", "MX" to "es",
        "IT" to "it", "ITA" to "it",
        "NL" to "nl", "NED" to "nl", "DUT" to "nl",
        "PL" to "pl", "POL" to "pl",
        "PT" to "pt", "POR" to "pt", "BR" to "pt",
        "RU" to "ru", "RUS" to "ru",
        "HIN" to "hi",
        "JP" to "ja", "JPN" to "ja", "JAP" to "ja",
        "KR" to "ko", "KOR" to "ko",
        "CN" to "zh", "CHN" to "zh", "ZH" to "zh",
        "ALB" to "sq",
        "EXYU" to "yu", "YU" to "yu", "HR" to "yu", "RS" to "yu",
        "SRB" to "yu", "BA" to "yu", "BIH" to "yu", "SI" to "yu", "MK" to "yu",
        "GR" to "el", "GRE" to "el",
        "RO" to "ro", "ROM" to "ro",
        "HU" to "hu", "HUN" to "hu",
        "CZ" to "cs", "SK" to "cs",
        "SWE" to "sv",
        "DK" to "da", "DAN" to "da",
        "NOR" to "nb", "FI" to "fi", "FIN" to "fi",
        "IR" to "fa", "PER" to "fa",
        "KURD" to "ku",
        "IL" to "he", "HEB" to "he",
        "UA" to "uk", "UKR" to "uk",
        "BG" to "bg", "BUL" to "bg",
        "AFG" to "fa",
        "PK" to "ur", "URD" to "ur",
        "VN" to "vi", "TH" to "th", "PH" to "tl"
    )

    /**
     * Mots-thèmes : mot → code de langue.
     * Match exact uniquement, sur le token sans diacritiques.
     */
    @JvmField
    val GENRE_WORDS: Map<String, String> = buildMap {
        // put() overwrites, so a word added again under another language keeps only the later
        // code. Keys must be uppercase without diacritics to match folded tokens.
        fun add(lang: String, vararg words: String) {
            for (w in words) put(w, lang)
        }
        // Genres français et labels release-group francophones
        add("fr",
            "COMEDIE", "COMEDIES", "GUERRE",
            "AVENTURE", "AVENTURES", "POLICIER",
            "POLICIERS", "HORREUR", "EPOUVANTE",
            "DOCUMENTAIRE", "DOCUMENTAIRES",
            "DESSIN", "DESSINS", "ENFANTS",
            "JEUNESSE", "FAMILLE", "NOUVEAUTE",
            "NOUVEAUTES", "POLICIERE",
            "ROMANTIQUE", "HUMOUR",
            "FRANCAISE", "FRANCAISES", "FRANCAIS",
            "VF", "VFF", "VFQ",
            "VOSTFR", "TRUEFRENCH",
            "QUEBEC", "QUEBECOIS"
        )
        // Espagne / Amérique latine
        add("es",
            "ESPANOL", "ESPANOLA", "ESPANOLAS",
            "ESPANOLES", "PELICULA", "PELICULAS",
            "COMEDIA", "COMEDIAS", "ACCION",
            "AVENTURA", "AVENTURAS", "INFANTIL",
            "INFANTILES", "CASTELLANO",
            "LATINOAMERICA", "SUSPENSO",
            "DIBUJOS", "NOVELAS", "TELENOVELAS",
            "ESTRENOS", "MEXICANAS", "MEXICANO"
        )
        // Italie
        add("it",
            "COMMEDIA", "AZIONE", "AVVENTURA",
            "ORRORE", "CARTONI", "ANIMAZIONE",
            "ITALIANI", "ITALIANE", "BAMBINI",
            "GIALLO"
        )
        // Allemagne / Autriche / Suisse
        add("de",
            "KOMODIE", "KRIMI", "ABENTEUER",
            "KINDER", "ZEICHENTRICK", "DOKU",
            "DOKUMENTATION", "KRIEGSFILM",
            "KRIEGSFILME", "SPIELFILME",
            "NEUERSCHEINUNGEN", "DEUTSCHSPRACHIG"
        )
        // Portugal / Brésil
        add("pt",
            "FILMES", "DUBLADO", "DUBLADOS",
            "LEGENDADO", "LEGENDADOS", "ACAO",
            "PORTUGUES", "BRASILEIRO", "BRASILEIROS"
        )
        // Arabe / Moyen-Orient
        add("ar",
            "RAMADAN", "RAMADHAN", "RAMAZAN",
            "AFLAM", "MOSALSALAT", "MUSALSALAT",
            "ARABE", "ARABIA", "KHALIJI",
            "MASRI", "EGYPT", "EGYPTIAN",
            "MAGHREB", "SYRIAN"
        )
        // Turquie
        add("tr",
            "DIZI", "DIZILER", "YERLI",
            "FILMLERI", "TURKCE"
        )
        // Pays-Bas / Belgique néerlandophone
        add("nl", "NEDERLANDS", "VLAAMS", "KOMEDIE")
        // Pologne
        add("pl", "POLSKI", "POLSKIE", "LEKTOR")
        // Russie
        add("ru", "RUSSKIE")
        // Inde
        add("hi", "BOLLYWOOD", "TOLLYWOOD", "HINDI")
        // Corée
        add("ko", "KDRAMA", "KOREAN")
    }

    /** Marques diacritiques combinantes (après décomposition NFD). */
    @JvmField
    val MARKS = Regex("\\p{M}+")

    /** Mots complets anglais / natifs / slang — match exact, jamais par substring. */
    @JvmField
    val WORDS: Map<String, String> = mapOf(
        "GERMAN" to "de", "GERMANY" to "de", "DEUTSCH" to "de", "DEUTSCHE" to "de",
        "DEUTSCHLAND" to "de", "ALLEMAGNE" to "de",
        "ENGLISH" to "en",
        "TURK" to "tr", "TURKISH" to "tr", "TURKIYE" to "tr",
        "TÜRK" to "tr", "TÜRKIYE" to "tr", "TÜRKİYE" to "tr",
        "TÜRKÇE" to "tr",
        "ARABIC" to "ar", "ARAB" to "ar",
        "FRANCE" to "fr", "FRENCH" to "fr", "FRANÇAIS" to "fr", "FRANCAIS" to "fr",
        "SPAIN" to "es", "SPANISH" to "es", "ESPAÑA" to "es",
        "ESPANA" to "es", "LATINO" to "es", "ESPAÑOL" to "es",
        "ITALIA" to "it", "ITALY" to "it", "ITALIAN" to "it", "ITALIANO" to "it",
        "POLSKA" to "pl", "POLAND" to "pl", "POLISH" to "pl",
        "PORTUGAL" to "pt", "BRASIL" to "pt", "BRAZIL" to "pt",
        "RUSSIA" to "ru", "RUSSIAN" to "ru",
        "INDIA" to "hi", "HINDI" to "hi", "INDIAN" to "hi",
        "JAPAN" to "ja", "JAPANESE" to "ja",
        "KOREA" to "ko", "KOREAN" to "ko",
        "CHINA" to "zh", "CHINESE" to "zh",
        "NETHERLANDS" to "nl", "NEDERLAND" to "nl", "DUTCH" to "nl",
        "ALBANIA" to "sq", "SHQIP" to "sq", "SHQIPTARE" to "sq",
        "BALKAN" to "yu",
        "GREECE" to "el", "GREEK" to "el",
        "ROMANIA" to "ro", "ROMANIAN" to "ro",
        "KURDISH" to "ku", "KURDI" to "ku", "KURDISTAN" to "ku",
        "PERSIAN" to "fa", "IRAN" to "fa", "AFGHAN" to "fa",
        "UKRAINE" to "uk", "BULGARIA" to "bg",
        "HUNGARY" to "hu", "SWEDEN" to "sv", "DENMARK" to "da",
        "NORWAY" to "nb", "FINLAND" to "fi",
        "PAKISTAN" to "ur", "VIETNAM" to "vi", "THAILAND" to "th",
        "PHILIPPINES" to "tl"
    )

    /** Libellés d'affichage — clé = code. */
    @JvmField
    val NAMES: LinkedHashMap<String, String> = linkedMapOf(
        "de" to "Deutsch", "en" to "English", "tr" to "Türkçe",
        "ar" to "العربية", "fr" to "Français", "es" to "Español",
        "it" to "Italiano", "nl" to "Nederlands", "pl" to "Polski",
        "pt" to "Português", "ru" to "Русский", "hi" to "हिन्दी",
        "ja" to "日本語", "ko" to "한국어", "zh" to "中文",
        "sq" to "Shqip", "yu" to "Ex-YU / Balkan", "el" to "Ελληνικά",
        "ro" to "Română", "hu" to "Magyar", "cs" to "Čeština",
        "sv" to "Svenska", "da" to "Dansk", "nb" to "Norsk",
        "fi" to "Suomi", "fa" to "فارسی", "ku" to "Kurdî",
        "he" to "עברית", "uk" to "Українська", "bg" to "Български",
        "ur" to "اردو", "vi" to "Tiếng Việt", "th" to "ไทย",
        "tl" to "Filipino", "multi" to "Multi-langues"
    )

    /** Extrait la liste de tags d'un champ séparé par des virgules. */
    @JvmStatic
    fun decode(value: String?): Set<String> =
        (value ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()

    /**
     * Letters of any script stay in tokens, but only ASCII digits do, so "FR1" remains one token
     * and never matches "FR".
     */
    @JvmField
    val SPLIT = Regex("[^\\p{L}0-9]+")
    /**
     * \W* skips leading non-word characters, so "[FR] Film" matches FR with "]" as separator. The
     * 2–4 letters must be directly followed by optional spaces and a separator.
     */
    @JvmField
    val TAG_START = Regex("^\\W*([A-Za-z]{2,4})\\s*([|:\\]]|[-–]\\s)")
    /**
     * The closing bracket is optional, so "|FR" at the very end matches as well as "(UK)".
     */
    @JvmField
    val TAG_END = Regex("[\\[(|]\\s*([A-Za-z]{2,4})\\s*[\\])|]?\\s*$")
    /**
     * Codes-pays qui sont aussi des **mots anglais courants** (UK, US, IT…).
     * En tête de titre, ils ne comptent pas s'ils sont suivis d'un simple tiret.
     */
    @JvmField
    val WORDLIKE = setOf("IT", "US", "AT", "UK", "DE", "ES")

    /** Tag en tête suivi d'un tiret : « UK - … ». */
    @JvmField
    val DASH_TAG = Regex("^\\s*([A-Za-z]{2,4})\\s*[-–]\\s+")

    /** `primary` = texte analysé en premier ; `title` = nom brut (tirets/crochets). */
    @JvmStatic
    fun of(primary: String, title: String, strict: Boolean): String {
        // Multi / codes / mots / thèmes / scripts.
        detect(primary)?.let { return it }
        // En mode lax : tags « blocs » en tête ou en queue du titre.
        // Le strict s'en passe et réapplique la détection au titre.
        val structured = if (strict) detect(title) else languageFromTags(title)
        // In strict mode the title goes through the full detect() again; otherwise only the head
        // and tail tags are read.
        if (structured != null) return structured
        // "?" marks an unknown language; versionLabel treats it like no language.
        return "?"
    }

    /** Tags en tête (`FR:`, `DE |`, `UK - `) ou en queue (`[EN]`, `(UK)`, `|FR`). */
    private fun languageFromTags(title: String): String? {
        // Tags en tête suivis d'un `|` / `:` / `]` / tiret.
        TAG_START.find(title)?.let { m ->
            val tok = m.groupValues[1].uppercase()
            // Trimming turns the "- " or "– " alternative into a bare dash. So "UK - News" is
            // rejected as a word-like code with a dash, while "UK: News" gives "en".
            val sep = m.groupValues[2].trim()
            // Les codes co-mots anglais suivis d'un tiret ne sont pas retenus.
            if (!(WORDLIKE.contains(tok) && (sep == "-" || sep == "–"))) {
                // A block that is not a known code falls through to the trailing-tag check.
                CODES[tok]?.let { return it }
            }
        }
        // Tags en queue (`(UK)`, `[EN]`, `|FR`).
        TAG_END.find(title)?.let { m ->
            val tok = m.groupValues[1].uppercase()
            // The WORDLIKE exclusion does not apply here; a trailing "(UK)" always counts.
            CODES[tok]?.let { return it }
        }
        return null
    }

    @JvmStatic
    fun detect(text: String): String? {
        if (text.isBlank()) return null
        // A leading separator produces an empty first element, e.g. "[FR] Film" → "", "FR",
        // "Film". Filtering it keeps the index 0/1 logic of step 1 aligned.
        val tokens = SPLIT.split(text).filter { it.isNotEmpty() }
        val upper = tokens.map { it.uppercase() }
        // Reached when the text holds only separators, e.g. "---".
        if (upper.isEmpty()) return null

        // 0) Marqueur « multi-langues » avant tout.
        if (upper.any { it in MULTI_WORDS }) return "multi"

        // 1) En tête : un ou deux tout premiers blocs (`DE pour …` ou
        //    `[FR] EN pour …`). Le second bloc n'est retenu que s'il est
        //    écrit en majuscules dans le texte original.
        for ((idx, t) in upper.take(2).withIndex()) {
            // The first block counts if written in capitals or all lowercase, not capitalised like
            // an ordinary word ("It", "De"); a second block counts only if written in capitals. So
            // in "Film en français" the "en" is skipped and does not yield English.
            val wasLower = tokens[idx] != t && (idx > 0 || tokens[idx] != t.lowercase())
            if (wasLower) continue
            CODES[t]?.let { return it }
        }
        // 2) Le dernier bloc, s'il y en a plusieurs et qu'il est en majuscules.
        if (upper.size > 1  && tokens.last() == upper.last()) {
            // A single block was already checked in step 1, so this needs at least two.
            CODES[upper.last()]?.let { return it }
        }
        // 3) Mots complets — match exact uniquement (évite MULTI→IT, ANGEL→EN).
        for (t in upper) WORDS[t]?.let { return it }
        // 4) Mots-thèmes (RAMADAN, KDRAMA…) — recherche par token SANS diacritiques.
        for (t in upper) {
            // NFD splits accented letters into base letter plus combining mark, and the marks are
            // then removed, e.g. "COMÉDIE" → "COMEDIE". GENRE_WORDS keys must therefore be
            // unaccented.
            val folded = Normalizer.normalize(t, Normalizer.Form.NFD)
                .replace(MARKS, "")
            GENRE_WORDS[folded]?.let { return it }
        }
        // 5) Scripts non latins.
        for (ch in text) {
            // Each UTF-16 unit is tested on its own, and the first one that falls in a range
            // decides. Characters outside the BMP (surrogate pairs) never match. A kanji placed
            // before any kana yields "zh", not "ja".
            val c = ch.code
            when {
                // The whole Arabic block maps to "ar", so Persian or Urdu letters give "ar" here.
                // Likewise, every Cyrillic letter gives "ru".
                c in 0x0600..0x06FF || c in 0x0750..0x077F -> return "ar"
                c in 0x0400..0x04FF -> return "ru"
                c in 0x0590..0x05FF -> return "he"
                c in 0x0370..0x03FF -> return "el"
                c in 0x0E00..0x0E7F -> return "th"
                c in 0x0900..0x097F -> return "hi"
                c in 0x3040..0x30FF -> return "ja"
                c in 0xAC00..0xD7AF -> return "ko"
                c in 0x4E00..0x9FFF -> return "zh"
            }
        }
        return null
    }

    /** Cette langue est-elle masquée par les tags reçus ? */
    @JvmStatic
    fun isHidden(set: Set<String>, lang: String, multiMatches: Boolean): Boolean =
        lang in set || (!multiMatches && "v:$lang" in set)

    /** Libellé de version média (VOSTFR/MULTI/VF/…). */
    @JvmStatic
    fun versionLabel(name: String, version: String, lang: String): String? {
        // The space keeps the last name token and the first version token apart.
        val toks = SPLIT.split("$name $version").filter { it.isNotEmpty() }
            .map { it.uppercase() }.toSet()
        // The first matching branch wins. "MULTI VOSTFR" gives "VOSTFR", and "VF VFQ" gives "VFQ".
        return when {
            toks.any { it in VOST_WORDS } -> "VOSTFR"
            toks.any { it in MULTI_WORDS } -> "MULTI"
            // A "multi" result from detection labels MULTI even when neither string has a multi
            // word.
            lang == "multi" -> "MULTI"
            toks.contains("TRUEFRENCH") || toks.contains("VFF") -> "VFF"
            toks.contains("VFQ") || toks.contains("QUEBEC") -> "VFQ"
            toks.contains("VF") || toks.contains("VFI") -> "VF"
            // This is checked before the fallback, so "ITALIAN" gives "ITALIA" rather than "IT".
            toks.any { it in ITALIA_WORDS } -> "ITALIA"
            // The fallback is the uppercased code, e.g. "de" → "DE"; "?" or blank yields null.
            lang != "?" && lang.isNotBlank() -> lang.uppercase()
            else -> null
        }
    }

    @JvmField
    val VOST_WORDS = setOf("VOSTFR", "VOSTF", "VOST", "STFR", "SUBFRENCH")
    @JvmField
    val ITALIA_WORDS = setOf("ITALIA", "ITALIANO", "ITALIAN")
}
