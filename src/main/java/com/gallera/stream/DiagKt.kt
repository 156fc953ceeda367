/*
 * Masks URLs, IPv4 addresses and host names in diagnostic text with one fixed marker.
 */
package com.gallera.stream

val URL_RE = Regex("""(?i)\b(?:https?|rtmp|rtsp|udp)://[^\s"'<>)\]]+""")
val IP_RE = Regex("""\b(?:\d{1,3}\.){3}\d{1,3}(?::\d+)?\b""")
val HOST_RE = Regex("""(?i)\b(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\.)+(?:[a-z]{2,24})(?::\d+)?\b""")
val HOST_KEEP = setOf(
    "java.net", "javax.net", "android.media", "kotlinx.coroutines",
)

fun maskHosts(s: String): String {
    var out = s
    // URLs go first, so hosts inside them are not masked piecemeal.
    out = out.replace(URL_RE, "http://**********")
    out = out.replace(IP_RE, "http://**********")
    // Keeps package-like names, e.g. "javax.net.ssl" matches prefix "javax.net.", while
    // "cdn.foo.tv" is masked.
    out = out.replace(HOST_RE) { m -> if (HOST_KEEP.any { m.value == it || m.value.startsWith("$it.") }) m.value else "http://**********" }
    // Merges markers that the earlier passes left side by side.
    out = out.replace("http://http://**********", "http://**********")
    out = out.replace("http://**********/**********", "http://**********")
    return out
}
