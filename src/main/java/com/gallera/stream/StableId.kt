/*
 * Turns a stream URL into a hashed id string and rewrites URL lists through a fresh mapping.
 */
package com.gallera.stream

object StableId {
    private val XT = Regex("""^https?://[^/]+/(?:(live|movie|series)/)?([^/?#]+)/([^/?#]+)/(\d+)(?:\.[A-Za-z0-9]{1,5})?(?:[?#].*)?$""")
    fun of(url: String): String {
        val m = XT.find(url.trim()) ?: return url.trim().hashCode().toString()
        // A path without live/movie/series counts as live, so both URL forms give one id; host,
        // third segment and extension are ignored.
        val kind = m.groupValues[1].ifEmpty { "live" }
        val user = m.groupValues[2]
        val sid  = m.groupValues[4]
        return "xt|$kind|$user|$sid".hashCode().toString()
    }
    fun remap(urls: Collection<String>, fresh: Map<String, String>): List<String>? {
        // Returns null when nothing maps, letting callers keep the original list.
        if (urls.isEmpty() || urls.none { it in fresh }) return null
        return urls.map { fresh[it] ?: it }.distinct()
    }
}
