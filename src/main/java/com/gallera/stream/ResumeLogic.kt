package com.gallera.stream

// --- Resume logic --------------------------------------------------------------------------------
// Pure logic for "continue watching" (Weiterschauen).
//   - [finished] decides "end reached". Tolerant of credits: at most 90 s left AND at least
//     50 % watched also counts as finished.
//   - [key]/[seasonEp] identify episodes.

object ResumeLogic {
    data class EpPos(val pos: Int, val dur: Int) {
        /**
         * Positions here are in seconds and are converted to ms for finished().
         */
        val done get() = finished(pos * 1000L, dur * 1000L)
    }

    /** End reached (tolerant of credits). dur <= 0 => not yet known => not finished. */
    fun finished(posMs: Long, durMs: Long): Boolean {
        if (durMs <= 0) return false
        // 92 % rule. For a 600 s episode, 552 s counts as finished. The credits rule below already
        // accepts 510 s, because that leaves 90 s and is past the 300 s halfway point.
        if (posMs >= durMs * 0.92) return true
        // Abspann: höchstens 90 s Rest und mindestens die Hälfte gesehen => fertig.
        return (durMs - posMs) <= 90_000 && posMs >= durMs / 2
    }

    /** Series id in the upper, episode id in the lower 32 bits. */
    fun key(series: Int, epId: Int) = (series.toLong() shl 32) or (epId.toLong() and 0xffffffffL)

    /**
     * The match is anchored at the end, with trailing whitespace allowed. Digit limits of 3 and 4
     * keep toInt() from overflowing.
     */
    val SE = Regex("""[Ss](\d{1,3})\s*[Ee](\d{1,4})\s*$""")
        /** "S01E03" at the end of the title => (season, episode), else null. */
        fun seasonEp(term: String): Pair<Int, Int>? =
            SE.find(term)?.let { it.groupValues[1].toInt() to it.groupValues[2].toInt() }
}
