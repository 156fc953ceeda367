package com.gallera.stream

/**
 * The passes of the YouTube trailer search, tried in this order: French trailer, original with
 * French subtitles, then English. [words] end the query; [subFr] is the subtitle flag of a hit
 * whose language the title does not tell.
 */
enum class TrailerVariant(val words: String, val subFr: Boolean) {
    VF("bande annonce vf", false),
    VOSTFR("bande annonce vostfr", true),
    EN("official trailer", true),
}
