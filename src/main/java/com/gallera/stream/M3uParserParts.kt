package com.gallera.stream

/** One playlist entry for [M3uParser.classify]: the #EXTINF line, its title, group and URL. */
class M3uEntry(val info: String, val name: String, val group: String, val url: String)

/** What classify found: the kind, the language tag and the SxxEyy match of the title (or null). */
class M3uClassified(val kind: Kind, val lang: String, val se: MatchResult?)

/**
 * State of one parse shared by classify: the language found per group ("" when the group names
 * none) and the string pool of the parse.
 */
class M3uScan(val pool: StringPool) {
    val langByGroup = HashMap<String, String>()
}

/** Shared "Episode n" titles for n in 0..1999, filled on first use (M3uParser.epTitle). */
val EP_TITLES = arrayOfNulls<String>(2000)
