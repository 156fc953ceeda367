package com.gallera.stream

import android.app.ActivityManager
import android.content.Context
import android.net.Uri

object PlayTrace {
    @Volatile var alive: Int = 0
    @Volatile var lastCtx: Context? = null
    @Volatile var openedAt: Long = 0L
    @Volatile var closedAt: Long = 0L
    @Volatile var closedKey: String = ""
    @Volatile var loadAt: Long = 0L

    fun mem(ctx: Context): String {
        val rt = Runtime.getRuntime()
        // Bytes to MiB: 1048576 = 1024 × 1024, so 157286400 bytes gives 150.
        val appMb = (rt.totalMemory() - rt.freeMemory()) / 1048576
        val maxMb = rt.maxMemory() / 1048576
        val am = ctx.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val mi = ActivityManager.MemoryInfo()
        // Without the service, mi keeps its defaults, so free system memory reads 0 and the
        // low-memory flag is off.
        am?.getMemoryInfo(mi)
        val sysFreeMb = mi.availMem / 1048576
        return "mémoire : appli $appMb/${maxMb} Mo · système libre $sysFreeMb Mo${if (mi.lowMemory) " (FAIBLE)" else ""}"
    }

    /** Âge d'un événement passé, en secondes (jamais = pas encore déclenché). */
    fun ago(t: Long): String =
        if (t <= 0L) "jamais" else "${(System.currentTimeMillis() - t) / 1000} s"

    /** Texte sur une ligne, caractères hors plage remplacés, hôtes masqués, tronqué à n. */
    fun clean(n: Int, s: String) =
        maskHosts(s.replace(Regex("[\\r\\n\\t]+"), " ").replace(Regex("[^\\x20-\\x7E\\u00C0-\\u017F]"), "?"))
            .trim().take(n)

    // Segments de chemin recopiés tels quels (en minuscules) par shape.
    val WORDS = setOf("live", "movie", "series", "timeshift", "streaming", "hls", "play",
        "vod", "get.php", "player_api.php", "xmltv.php")

    // En-têtes HTTP retenus.
    val KEEP_HEADERS = listOf("allow", "server", "date", "retry-after", "content-type", "content-length",
        "connection", "via", "location", "www-authenticate", "x-powered-by", "cf-ray", "cf-cache-status",
        "x-cache", "x-request-id")

    /** Forme d'un flux : les segments connus (WORDS), le dernier segment s'il est un id
     *  numérique (avec éventuelle extension), les noms des paramètres de query et le
     *  schéma ; tout autre segment devient « • ».
     */
    fun shape(raw: String): String {
        // A string that cannot be parsed yields "?" instead of throwing.
        val u = runCatching { Uri.parse(raw) }.getOrNull() ?: return "?"
        val scheme = u.scheme ?: "?"
        if (scheme == "tap") return "tampon-direct"
        val segs = u.pathSegments.orEmpty().mapIndexed { i, s ->
            val low = s.lowercase()
            when {
                low in WORDS -> low
                // Only the last segment may keep a numeric id, with an optional 2–4 character
                // extension. "12345.ts" stays as it is, while a number in the middle of the path
                // becomes "•".
                i == (u.pathSegments?.size ?: 0) - 1 && s.matches(Regex("\\d+(\\.\\w{2,4})?")) -> s
                else -> "•"
            }
        }
        // Only parameter names are kept, sorted, with values dropped. "?b=2&a=1" gives "a=&b=", so
        // URLs that differ only in values share a shape.
        val qp = u.queryParameterNames.sorted().joinToString("&") { "$it=" }
        return "chemin /" + segs.joinToString("/") + (if (qp.isNotEmpty()) "?$qp" else "") + " ($scheme)"
    }

    /** Empreinte d'un flux : sa forme + le dernier segment du chemin. */
    fun key(raw: String): String {
        // The last segment is kept raw even when shape hides it, so streams with the same shape
        // still get different keys.
        val seg = runCatching { Uri.parse(raw).lastPathSegment }.getOrNull().orEmpty()
        return "${shape(raw)}#$seg"
    }

    /** Rôle du lecteur (sans nom de marque ni de contenu). */
    fun kind(req: PlayReq) = when {
        // Archive is checked first, so a replay of a live channel is reported as "replay".
        req.archive != null -> "replay"
        req.live -> "direct"
        req.season > 0 -> "série"
        else -> "film"
    }
}
