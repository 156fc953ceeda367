package com.gallera.stream

import android.content.Context
import android.util.JsonReader
import android.util.JsonToken
import java.io.File
import java.net.URLEncoder
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient

/**
 * Arsiv (catch-up) bilgisi: kanal basina CatchupInfo, playlist basina saklanir. M3U ozniteliklerinden
 * gelen kisim (saveParsed) ve Xtream sunucusunun tv_archive listesi (catchupStart, gunde bir kez)
 * birlestirilip bellekteki tabloya yazilir; oynatici [of], [tz] ve [url] ile okur.
 */
object Catchup {
    /**
     * Saklanan durum: [m3u] playlistin kendi bilgisi, [xt] sunucunun stream_id -> arsiv gunu
     * listesi (henuz alinmadiysa null), [tz] sunucu saat dilimi, [ts] son sunucu sorgusunun zamani.
     */
    data class Saved(val m3u: Map<String, CatchupInfo>, val xt: Map<String, Int>?, val tz: String?, val ts: Long)

    // Sunucu listesi bu kadar eskiyince yeniden sorulur (hata halinde ts 18 saat geri yazilir).
    private const val REFRESH_MS = 24 * 3_600_000L

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val client: OkHttpClient by lazy { Net.withTimeouts(15, 60) }

    /** Son get_short_epg denemesinin sunucusu (learnServerOffset). */
    @Volatile var triedHost: String? = null
    /** EPG'den ogrenilen sunucu saati ve ait oldugu sunucu. */
    @Volatile var learned: TimeZone? = null
    @Volatile var learnedHost: String? = null

    // url -> kanal kimligi -> bilgi; of() hepsine bakar.
    private val parts = ConcurrentHashMap<String, Map<String, CatchupInfo>>()
    // sunucu -> server_info saat dilimi
    private val tzByHost = ConcurrentHashMap<String, String>()
    // url -> okunan/yazilan durum (dosyayi her seferinde okumamak icin)
    private val saved = ConcurrentHashMap<String, Saved>()

    fun qv(s: String): String = URLEncoder.encode(s, "UTF-8")

    /** JSON degerini metin olarak okur (sayi, metin, true -> "1"); null ve nesneler -> null. */
    fun str(r: JsonReader): String? = when (r.peek()) {
        JsonToken.STRING, JsonToken.NUMBER -> r.nextString()
        JsonToken.BOOLEAN -> if (r.nextBoolean()) "1" else "0"
        JsonToken.NULL -> { r.nextNull(); null }
        else -> { r.skipValue(); null }
    }

    /** Kanalin arsiv bilgisi; yoksa null. */
    fun of(item: Item): CatchupInfo? {
        for (p in parts.values) p[item.id]?.let { return it }
        return null
    }

    /**
     * Arsiv URL'inde kullanilacak saat dilimi: EPG'den ogrenilen sunucu saati, onceden
     * ogrenilmis kayit, server_info'nun bildirdigi dilim, yoksa cihazinki.
     */
    fun tz(item: Item): TimeZone {
        val host = CatchupLogic.xtreamLive(item.url)?.host ?: return TimeZone.getDefault()
        learned?.let { if (learnedHost == host) return it }
        val key = "h" + Integer.toHexString(host.hashCode())
        val prefs = PlaylistStore.appCtx?.getSharedPreferences("zapy_catchup", Context.MODE_PRIVATE)
        if (prefs != null && prefs.contains("off_$key")) {
            return java.util.SimpleTimeZone((prefs.getLong("off_$key", 0L) * 1000).toInt(), "Tiviz/server")
        }
        return tzByHost[host]?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
    }

    /** [tstart]..[tend] (saniye) programinin arsiv URL'i; kanalin arsivi yoksa null. */
    fun url(item: Item, tstart: Long, tend: Long): String? {
        val info = of(item) ?: return null
        return CatchupLogic.url(info, item.url, tstart, tend, System.currentTimeMillis() / 1000L, tz(item))
    }

    /** Ayristiricinin buldugu M3U arsiv bilgisini saklar; sunucu kismi korunur. */
    fun saveParsed(ctx: Context, url: String, m3u: Map<String, CatchupInfo>) {
        val old = read(ctx, url)
        write(ctx, url, Saved(HashMap(m3u), old?.xt, old?.tz, old?.ts ?: 0L))
    }

    /**
     * Playlistin arsiv bilgisini tabloya yazar. [reset]: aktif playlist, tablo bastan kurulur.
     * Xtream playlistlerinde sunucu listesi eskiyse arka planda yeniden sorulur.
     */
    fun start(ctx: Context, url: String, items: List<Item>, reset: Boolean) {
        val app = ctx.applicationContext
        if (reset) parts.clear()
        val s = read(app, url) ?: Saved(emptyMap(), null, null, 0L)
        val liveMap = HashMap<String, String>()
        for (it in items) if (it.kind == Kind.LIVE) liveMap[it.id] = it.url
        var live: XtreamLive? = null
        for (u in liveMap.values) { live = CatchupLogic.xtreamLive(u); if (live != null) break }
        applyPart(url, CatchupLogic.merge(liveMap, s.xt ?: emptyMap(), s.m3u), s.tz, live?.host ?: "", true)
        if (live != null && System.currentTimeMillis() - s.ts > REFRESH_MS) {
            catchupStart(live, s, app, url, liveMap, reset)
        }
    }

    /** Bir playlistin kanal tablosunu ve sunucunun saat dilimini uygular. */
    fun applyPart(url: String, map: Map<String, CatchupInfo>, tz: String?, host: String, reset: Boolean) {
        val u = url.trim()
        parts[u] = if (reset) HashMap(map) else HashMap(parts[u].orEmpty()).apply { putAll(map) }
        if (tz != null && host.isNotEmpty()) tzByHost[host] = tz
    }

    private fun file(ctx: Context, url: String) =
        File(ctx.applicationContext.filesDir, "catchup_" + PlaylistStore.key(url) + ".txt")

    fun read(ctx: Context, url: String): Saved? {
        val u = url.trim()
        saved[u]?.let { return it }
        val f = file(ctx, u)
        if (!f.exists()) return null
        return try {
            val text = f.readText()
            val head = text.substringBefore("\n--\n")
            var ts = 0L; var tz: String? = null; var xt: HashMap<String, Int>? = null
            for (line in head.lineSequence()) {
                val t = line.split('\t')
                when (t[0]) {
                    "ts" -> { ts = t.getOrNull(1)?.toLongOrNull() ?: 0L; tz = t.getOrNull(2)?.ifEmpty { null } }
                    "xt" -> xt = HashMap<String, Int>().also { m ->
                        for (e in t.getOrNull(1).orEmpty().split(',')) {
                            val id = e.substringBefore(':'); val d = e.substringAfter(':').toIntOrNull()
                            if (id.isNotEmpty() && d != null) m[id] = d
                        }
                    }
                }
            }
            Saved(CatchupLogic.decode(text.substringAfter("\n--\n", "")), xt, tz, ts).also { saved[u] = it }
        } catch (e: Exception) {
            Diag.event("PLAYLIST", "Replay : copie locale illisible", e)
            null
        }
    }

    fun write(ctx: Context, url: String, s: Saved) {
        val u = url.trim()
        saved[u] = s
        val body = buildString {
            append("ts\t").append(s.ts).append('\t').append(s.tz.orEmpty()).append('\n')
            s.xt?.let { xt -> append("xt\t").append(xt.entries.joinToString(",") { it.key + ":" + it.value }).append('\n') }
            append("--\n")
            append(CatchupLogic.encode(s.m3u))
        }
        try {
            val f = file(ctx, u)
            val t = File(f.path + ".tmp")
            t.writeText(body)
            f.delete()
            t.renameTo(f)
        } catch (e: Exception) {
            Diag.event("PLAYLIST", "Replay : enregistrement impossible", e)
        }
    }
}
