package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

// Image loading diagnostics: counters, the last failure reason and the site an image came from.
object ImageDiag {
    var failed by mutableIntStateOf(0)   // failed image loads
    var ok by mutableIntStateOf(0)       // successful image loads
    var reason by mutableStateOf<String?>(null) // last failure reason

    // inFlight = images currently loading; decodedN / decodedBytes = total images and bytes decoded.
    val inFlight = java.util.concurrent.atomic.AtomicInteger()
    val decodedN = java.util.concurrent.atomic.AtomicLong()
    val decodedBytes = java.util.concurrent.atomic.AtomicLong()
    // Heaviest single image seen: its label and decoded bytes.
    @Volatile var biggest = ""

    @Volatile var biggestBytes = 0L
    val perKey = java.util.concurrent.ConcurrentHashMap<String, Int>()

    // Labels where an image URL comes from: TMDB, one of the user's playlists (matched by host)
    // or another site — never the URL itself.
    fun site(u: String?): String {
        if (u.isNullOrBlank()) return "aucune adresse"
        val h = runCatching { java.net.URI(u) }.getOrNull()?.host?.lowercase()
            ?: return "adresse illisible"
        // endsWith also matches subdomains of tmdb.org.
        if (h.endsWith("tmdb.org")) return "TMDB"
        // The first playlist with the same host wins; the label counts from 1.
        PlaylistStore.lists.forEachIndexed { i, pl ->
            if (runCatching { java.net.URI(pl.url).host?.lowercase() }.getOrNull() == h)
                return "domaine de la playlist n°${i + 1}"
        }
        // Unknown host: add the port and an http marker, never path or query.
        val uri = runCatching { java.net.URI(u) }.getOrNull()
        // The port appears only when the URL states one, since URI gives -1 otherwise.
        return "autre site" +
            (uri?.port?.takeIf { it > 0 }?.let { " (port $it)" } ?: "") +
            (if (uri?.scheme == "http") " · http" else "")
    }
}
