package com.gallera.stream

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import coil.network.HttpException
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.ConnectException
import java.net.IDN
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.util.Locale
import java.util.regex.Pattern
import javax.net.ssl.SSLException

// Shared helpers for item keys, locale and translation, key handling, DNS parsing, episode caching
// and text/design sizing.
// Members used here but declared with the rest of the class:
//   fun code(): String
//   fun getIndex(): Int
//   fun of(item: Item): String
object StreamUtils {

    private val MULTI = Pattern.compile("""\s+""")

    private val TXID_RANDOM = SecureRandom()

    private class MenuKeysHandler(
        private val onMenu: () -> Unit,
        private val onMenuHold: () -> Unit
    ) : Function1<KeyEvent, Boolean> {
        private var downAt = 0L

        override fun invoke(event: KeyEvent): Boolean {
            if (event.key == Key.Menu) {
                val native = event.nativeKeyEvent
                when (event.type) {
                    KeyEventType.KeyDown -> {
                        // Only the first key-down records the press start; auto-repeats keep it.
                        if (native.repeatCount == 0) downAt = native.downTime
                    }
                    KeyEventType.KeyUp -> {
                        // A press counts as held once 1000 ms have passed since the first
                        // key-down.
                        val held = downAt > 0 && native.eventTime - downAt >= 1000
                        downAt = 0L
                        if (!held) onMenu()
                    }
                }
                if (downAt > 0 && native.eventTime - downAt >= 1000) {
                    downAt = 0L
                    onMenuHold()
                }
            }
            // Always false, so Menu events still reach other handlers.
            return false
        }
    }

    private const val TB = 2

    /**
     * Volatile, so a change is seen by other threads without locking.
     */
    @Volatile
    @JvmField
    var legacyRead = true

    @JvmField
    var season: Int = 0

    fun has(set: Collection<String>, item: Item): Boolean {
        val k = of(item)
        // With legacyRead, an entry stored under the bare item id also counts.
        return set.contains(k) || legacyRead && k != item.id && set.contains(item.id)
    }

    fun index(data: Iterable<Item>): HashMap<String, Item> {
        val map = HashMap<String, Item>()
        data.forEach {
            map[of(it)] = it
            // The qualified key always wins; a bare id keeps the first item that used it.
            if (legacyRead) map.putIfAbsent(it.id, it)
        }
        return map
    }

    fun locale(): Locale {
        val c = code()
        return when (c) {
            "bs" -> Locale.Builder().setLanguage("bs").setRegion("BA").build()
            "hr" -> Locale.Builder().setLanguage("hr").setRegion("HR").build()
            "sr" -> Locale.Builder().setLanguage("sr").setScript("Latn").setRegion("RS").build()
            else -> Locale.forLanguageTag(code())
        }
    }

    fun longKey(ev: KeyEvent, onLong: () -> Unit, thresholdMs: Long): Boolean {
        // Enter is matched through the native key code.
        if (ev.key != Key.DirectionCenter &&
            androidx.compose.ui.input.key.Key(ev.nativeKeyEvent.keyCode) != Key.Enter
        ) return false
        // After a long press, the remaining repeats and the key-up are consumed so no normal
        // select follows.
        if (ev.type == KeyEventType.KeyUp && Mem.held) {
            Mem.held = false; return true
        }
        if (ev.type == KeyEventType.KeyDown && Mem.held) return true
        // A long press fires once, on an auto-repeat key-down at least thresholdMs after the press
        // began.
        if (ev.type == KeyEventType.KeyDown && ev.nativeKeyEvent.repeatCount > 0 && ev.nativeKeyEvent.eventTime - ev.nativeKeyEvent.downTime >= thresholdMs) {
            Mem.held = true; Mem.downAt = ev.nativeKeyEvent.downTime
            onLong(); return true
        }
        // Repeats before the threshold are consumed. Only the first key-down and a short press's
        // key-up pass on.
        if (ev.type == KeyEventType.KeyDown && ev.nativeKeyEvent.repeatCount > 0) return true
        return false
    }

    fun matches(item: Item, prefKey: String): Boolean {
        if (item.id != ItemKeyLogic.rawId(prefKey)) return false
        // An unqualified key matches any item with that raw id.
        if (!ItemKeyLogic.QUALIFIED.containsMatchIn(prefKey)) return true
        return of(item) == prefKey
    }

    @Composable
    fun menuKeys(modifier: Modifier, onMenu: () -> Unit, onMenuHold: () -> Unit): Modifier =
        touchLong(modifier.onPreviewKeyEvent(remember(onMenu, onMenuHold) { MenuKeysHandler(onMenu, onMenuHold) }), onMenuHold)

    /**
     * For example, "  Foo\t Bar " becomes "foo bar".
     */
    fun norm(s: String): String = MULTI.matcher(s.lowercase().trim()).replaceAll(" ")

    fun objs(arr: JSONArray?): List<JSONObject> {
        arr ?: return emptyList()
        val out = ArrayList<JSONObject>()
        // Entries that are not objects are skipped.
        for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { out.add(it) }
        return out
    }

    fun of(eps: ArrayList<Episode>, pool: StringPool): List<Episode> {
        if (eps.isEmpty()) return emptyList()
        val n = eps.size
        val keys = IntArray(n)
        val quals = ByteArray(n)
        val tails = IntArray(n)
        val prologues = StringBuilder(n * 12)
        val domains = ArrayList<String>(TB)
        val domainIdx = ByteArray(n)
        val seen = HashSet<Int>()
        var variants: Array<List<Variant>?>? = null

        for (i in eps.indices) {
            val ep = eps[i]

            // If any episode cannot be packed, the whole list comes back unchanged, so the table
            // is all or nothing.
            if (ep.season !in 0..65535 || ep.num !in 0..65535) return eps

            // Only episodes carrying the default "Episode <n>" title fit into the table
            val defaultTitle = if (ep.num < 2000) {
                // Titles for numbers below 2000 are reused from Afr.CACHE instead of being rebuilt
                // for each episode.
                Afr.CACHE[ep.num] ?: "Episode ${ep.num}".also { Afr.CACHE[ep.num] = it }
            } else {
                "Episode ${ep.num}"
            }
            if (defaultTitle != ep.title) return eps

            // Season goes in the high 16 bits and episode number in the low 16, so season 2,
            // episode 5 gives 0x20005 (131077). The range check keeps the halves from overlapping.
            keys[i] = ep.num or (ep.season shl 16)

            val q = EpisodeTable.Q.indexOf(ep.quality)
            if (q < 0) return eps
            quals[i] = q.toByte()
            seen.add(ep.season)

            val url = ep.url
            // The URL splits after its last '/'. The prefix is shared through domains, the rest is
            // appended to prologues, and tails[i] records where it ends.
            val j = url.lastIndexOf('/') + 1
            val prefix = url.substring(0, j)
            var di = domains.indexOf(prefix)
            if (di < 0) {
                // Capping at 120 keeps every index within a signed byte.
                if (domains.size >= 120) return eps
                di = domains.size
                domains.add(pool.of(prefix))
            }
            domainIdx[i] = di.toByte()

            prologues.append(url, j, url.length)
            tails[i] = prologues.length

            if (ep.variants.isNotEmpty()) {
                if (variants == null) variants = arrayOfNulls(n)
                variants[i] = ep.variants
            }
        }

        // A single shared prefix needs no per-episode index, so domainIdx is dropped.
        return EpisodeTable(
            keys, domains.toTypedArray(), if (domains.size == 1) null else domainIdx,
            prologues.toString(), tails, quals, variants, seen.size
        )
    }

    fun parse(pkt: ByteArray): DnsCodec.Answer {
        fun u16(i: Int): Int = ((pkt[i].toInt() and 0xFF) shl 8) or (pkt[i + 1].toInt() and 0xFF)
        fun skipName(p: Ref.IntRef) {
            while (p.element < pkt.size) {
                val len = pkt[p.element].toInt() and 0xFF
                // Top two bits of 11 mark a two-byte compression pointer, which ends the name in
                // place.
                if ((len and 0xC0) == 0xC0) { p.element += 2; return }
                p.element += 1
                if (len == 0) return
                p.element += len
            }
            error("nom DNS tronqué")
        }
        if (pkt.size < 12) error("réponse DNS tronquée")
        // The response code is the low nibble of the fourth header byte. A code of 3 is cached as
        // an empty answer for 60 seconds.
        val rcode = pkt[3].toInt() and 0x0F
        // NXDOMAIN
        if (rcode == 3) return DnsCodec.Answer(60, emptyList())
        if (rcode != 0) error("erreur DNS $rcode")

        val qd = u16(4)
        val an = u16(6)
        val p = Ref.IntRef().apply { element = 12 }
        // Each question is its name followed by 4 bytes of type and class.
        repeat(qd) { skipName(p); p.element += 4 }

        val ips = ArrayList<InetAddress>()
        var ttl = Int.MAX_VALUE
        repeat(an) {
            skipName(p)
            // Each record has a fixed 10-byte header: type, class, 32-bit TTL and data length.
            if (p.element + 10 > pkt.size) error("réponse DNS tronquée")
            val type = u16(p.element)
            val rdTtl = (u16(p.element + 4) shl 16) or u16(p.element + 6)
            val rdLen = u16(p.element + 8)
            p.element += 10
            if (p.element + rdLen > pkt.size) error("réponse DNS tronquée")
            if ((type == 1 && rdLen == 4) || (type == 28 && rdLen == 16)) {
                ips.add(InetAddress.getByAddress(pkt.copyOfRange(p.element, p.element + rdLen)))
                // A TTL with the top bit set reads negative here and is clamped to 0. The answer
                // keeps the smallest TTL among address records.
                ttl = minOf(ttl, rdTtl.coerceAtLeast(0))
            }
            p.element += rdLen
        }
        // With no A or AAAA record, the answer defaults to a 300 second TTL.
        return DnsCodec.Answer(if (ttl == Int.MAX_VALUE) 300 else ttl, ips)
    }

    @Throws(IOException::class)
    fun query(id: Int, host: String): ByteArray {
        val out = ByteArrayOutputStream()
        val txid = TXID_RANDOM.nextInt(0x10000)
        out.write(txid ushr 8); out.write(txid and 0xFF)
        // Flags 0x0100 set only recursion desired. The next pair sets the question count to 1, and
        // the answer, authority and additional counts stay zero.
        out.write(0x01); out.write(0x00)
        out.write(0); out.write(1)
        repeat(6) { out.write(0) }
        host.trimEnd('.').split('.').forEach { label ->
            val ascii = IDN.toASCII(label).toByteArray(Charsets.US_ASCII)
            // Each label must be 1 to 63 bytes after IDN conversion, so an empty host or a doubled
            // dot fails here.
            if (ascii.size !in 1..0x3F) error("nom DNS invalide")
            out.write(ascii.size); out.write(ascii)
        }
        out.write(0)
        // The question ends with QTYPE taken from the low byte of id (1 gives A, 28 gives AAAA),
        // then QCLASS 1 for Internet.
        out.write(0); out.write(id and 0xFF); out.write(0); out.write(1)
        return out.toByteArray()
    }

    @Throws(IOException::class)
    internal fun read(f: File, off: Long, len: Int): List<Episode> {
        val bytes = ByteArray(len)
        RandomAccessFile(f, "r").use { it.seek(off); it.readFully(bytes) }
        val inner = DataInputStream(ByteArrayInputStream(bytes))
        val n = inner.readInt()
        // Each record holds season, number, title, url, quality, then a backup count with four
        // strings per backup. The bounds reject corrupt counts.
        if (n !in 0..200_000) error("épisodes illisibles")
        val pool = StringPool()
        val out = ArrayList<Episode>(n)
        repeat(n) {
            val s = inner.readInt(); val num = inner.readInt()
            val title = pool.of(inner.str() ?: "")
            val url = inner.str() ?: ""
            val q = pool.ofOrNull(inner.str())
            val backCount = inner.readInt()
            if (backCount !in 0..1000) error("épisodes illisibles")
            val backups = if (backCount == 0) emptyList() else ArrayList<Variant>(backCount).apply {
                repeat(backCount) { add(Variant(inner.str() ?: "", pool.of(inner.str() ?: ""), pool.ofOrNull(inner.str()), pool.ofOrNull(inner.str()))) }
            }
            out.add(Episode(s, num, title, url, backups, q))
        }
        return of(out, pool)
    }

    @Throws(IOException::class)
    fun DataInputStream.str(): String? {
        val len = readInt()
        // A negative length encodes null; lengths above 1 MiB are rejected.
        if (len < 0) return null
        if (len > 1_048_576) error("épisodes illisibles")
        val buf = ByteArray(len); readFully(buf)
        return String(buf, Charsets.UTF_8)
    }

    fun reason(e: Throwable?): String {
        if (e != null) {
            var s: Throwable? = e
            // The first recognised exception along the cause chain decides the message. Anything
            // else reads as an unreadable format.
            while (s != null) {
                when {
                    s is HttpException -> return "HTTP ${s.response.code}"
                    s is SSLException || s is CertificateException -> return "Zertifikat ungültig"
                    s is UnknownHostException -> return "Adresse unbekannt"
                    s is SocketTimeoutException -> return "Zeitüberschreitung"
                    s is ConnectException -> return "Server nicht erreichbar"
                    s is IllegalArgumentException -> return "Adresse ungültig"
                }
                s = s.cause
            }
        }
        return "Format nicht lesbar"
    }

    fun s(obj: JSONObject, key: String): String? =
        if (!obj.has(key) || obj.isNull(key)) null
        else obj.optString(key).let { it.ifBlank { null } }

    fun spx(size: Number): TextUnit {
        val value = size.toFloat()
        val scaled = Design.k * value
        val floor = minOf(value * 0.85f, 13f)
        // For example, size 10 with Design.k 0.8 and uiScale 100 gives scaled 8 and floor 8.5, so
        // 8.5 sp. The floor never exceeds 13 and shrinks with uiScale below 100.
        return maxOf(scaled, minOf(1f, Look.uiScale / 100f) * floor).sp
    }

    @Composable
    fun tapSelect(modifier: Modifier, onTouchSelect: () -> Unit): Modifier {
        if (!touch) return modifier
        val current = rememberUpdatedState(onTouchSelect)
        // rememberUpdatedState lets the detector keep running under the Unit key while still
        // calling the latest callback.
        return modifier.pointerInput(Unit) {
            detectTapGestures(onTap = { current.value() })
        }
    }

    fun tmdb(): String = when (code()) {
        "en" -> "en-US"
        "fr" -> "fr-FR"
        "es" -> "es-ES"
        "it" -> "it-IT"
        "hr" -> "hr-HR"
        "bs" -> "bs-BA"
        "sr" -> "sr-RS"
        "tr" -> "tr-TR"
        else -> "de-DE"
    }

    @Composable
    fun touchLong(modifier: Modifier, onLong: () -> Unit): Modifier {
        if (!touch) return modifier
        val current = rememberUpdatedState(onLong)
        return modifier.pointerInput(Unit) {
            detectTapGestures(onLongPress = { current.value() })
        }
    }

    fun tp(env: Int): Float {
        // For example, env 10 with refPx 1920 and dens 2 gives 10 * 1920 / 960 / 2 = 10.
        if (Design.refPx > 0f && Design.dens > 0f) return env * Design.refPx / 960f / Design.dens
        return ZapyId.zd(env)
    }

    fun tr(key: String): String {
        val env = getIndex()
        // Index 0 returns the key untranslated.
        return if (env == 0) key else I18nCore.translate(env, key)
    }

}
