package com.gallera.stream;

import java.util.Locale;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

/** Sender-Schlüssel und Qualitätsrang aus Kanalnamen. */
public abstract class LiveFallbackLogic {
    /** Präfix am Anfang — nur 2–3 Buchstaben, gefolgt von | : oder ] (EN|, DE: …) */
    public static final Regex PREFIX = new Regex("^[\\s|:\\[\\]()-]*[A-Za-z]{2,3}\\s*[|:\\]]+\\s*");
    public static final Regex BRACKETS = new Regex("[\\(\\[][^\\)\\]]*[\\)\\]]");
    public static final Regex TAGS = new Regex(
            "\\b(4K|UHD|FHD|HD|SD|HDR10\\+?|HDR|DOLBY|VISION|DV|HEVC|H\\.?265|H\\.?264|AVC|"
            + "1080[pi]?|720p?|2160p?|576[pi]?|\\d{2}\\s?FPS|FULL|RAW|BACKUP|LQ|HQ)\\b|"
            + "[\u2070\u00b9\u00b2\u00b3\u2074\u2075\u2076\u2077\u2078\u2079\u1d34\u1d30\u1d41\u1d3f\u02e2]+",
            RegexOption.IGNORE_CASE);

    /** Qualitätsmuster für tagRank (4K, FHD, HD, SD). */
    public static final Regex Q4K = new Regex("\\b(4K|UHD|2160p?)\\b", RegexOption.IGNORE_CASE);
    public static final Regex QFHD = new Regex("\\b(FHD|1080[pi]?)\\b", RegexOption.IGNORE_CASE);
    public static final Regex QHD = new Regex("\\b(HD|720p?)\\b", RegexOption.IGNORE_CASE);
    public static final Regex QSD = new Regex("\\b(SD|576[pi]?|LQ)\\b", RegexOption.IGNORE_CASE);

    /** Vergleichsschlüssel: ohne Präfix, Klammern und Tags, nur Buchstaben/Ziffern, klein geschrieben. */
    public static String channelKey(String name) {
        // The prefix is removed first, then bracket groups turn into spaces. Example: "DE: Sky
        // Sport HD (Backup)" becomes "Sky Sport HD ", then the tags go, giving "skysport".
        String b = BRACKETS.replace(PREFIX.replace(name, ""), " ");
        // Locale.ROOT keeps the key the same whatever the device language.
        String stripped = TAGS.replace(b, " ").toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder();
        // A name made only of prefix, brackets and tags gives an empty key.
        for (char ch : stripped.toCharArray()) if (Character.isLetterOrDigit(ch)) sb.append(ch);
        return sb.toString();
    }

    /** Qualitätsrang 1–4: zuerst der Name ohne Klammerinhalte, sonst der ganze Name; ohne Treffer 2. */
    public static int rank(String name) {
        // Bracketed tags count only when the rest has none. "Sport HD (4K)" ranks 2, "Sport (FHD)"
        // ranks 3.
        Integer outside = tagRank(BRACKETS.replace(name, " "));
        if (outside != null) return outside;
        Integer whole = tagRank(name);
        return whole != null ? whole : 2;
    }

    public static Integer tagRank(String s) {
        // Checked from highest down, so the best tag wins. \b keeps HD from matching inside FHD or
        // HDR.
        if (Q4K.containsMatchIn(s)) return 4;
        if (QFHD.containsMatchIn(s)) return 3;
        if (QHD.containsMatchIn(s)) return 2;
        if (QSD.containsMatchIn(s)) return 1;
        return null;
    }
}
