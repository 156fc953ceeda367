/*
 * StreamUtils is a process-wide singleton that holds shared mutable flags and the helpers used
 * across the app. Episode lists are written by writeEpisodes and str, read back by read and the
 * DataInputStream.str extension, and then handed to of(eps, pool), which packs them into an
 * EpisodeTable when every episode fits its compact layout. Language selection starts in getIndex;
 * code, locale, tmdb and tr build on it, and the Text composable applies tr unless told not to.
 * query and parse build and read DNS wire-format packets. longKey, menuKeys and favKeys share
 * long-press state in Mem and in remembered handler objects, so one handler instance must see
 * every key event in order.
 */
package com.gallera.stream

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.work.WorkManager
import coil.network.HttpException
import com.gallera.stream.StreamUtils.Text
import com.gallera.stream.StreamUtils.dpx
import com.gallera.stream.StreamUtils.spx
import com.gallera.stream.StreamUtils.tr
import com.jakewharton.processphoenix.ProcessPhoenix
import kotlin.io.deleteRecursively
import kotlin.jvm.internal.Ref
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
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

object StreamUtils {
    var displayHeight = 0
    @Volatile var done = false
    @Volatile var editing = false
    @Volatile var endedAt = 0L
    var ep = 0
    var handler: (() -> Unit)? = null
    var heroDone = false
    var hevc4k = false
    var id: String? = null
    @Volatile var interval = 60L
    var last: FocusRequester? = null
    @Volatile var lastRepeat = 0L
    var loaded = false
    var open: Set<String>? = null
    var pending: String? = null
    var prev = 0L
    var returning = false

    // Shared helpers for item keys, locale and translation, key handling, DNS parsing, episode caching
    // and text/design sizing.

    private val MULTI = Pattern.compile("""\s+""")

    /**
     * Supplies the random 16-bit transaction ID that query writes into each DNS header.
     */
    private val TXID_RANDOM = SecureRandom()

    /**
     * Tells a short Menu press from a hold of at least 1000 ms, measured from the first key-down's
     * downTime. It is a stateful object, so menuKeys remembers one instance per callback pair; a
     * fresh instance would lose downAt between events.
     */
    private class MenuKeysHandler(
        private val onMenu: () -> Unit,
        private val onMenuHold: () -> Unit
    ) : Function1<KeyEvent, Boolean> {
        private var downAt = 0L
        private var fired = false

        override fun invoke(event: KeyEvent): Boolean {
            if (event.key == Key.Menu) {
                val native = event.nativeKeyEvent
                when (event.type) {
                    KeyEventType.KeyDown -> {
                        // Only the first key-down (repeatCount 0) starts timing; auto-repeat
                        // key-downs must not move the start time forward.
                        if (native.repeatCount == 0) { downAt = native.downTime; fired = false }
                    }
                    KeyEventType.KeyUp -> {
                        // Computed before downAt is cleared. A release at 400 ms gives held false
                        // and fired false, so onMenu runs; a release after a hold already fired
                        // skips both callbacks.
                        val held = downAt > 0 && native.eventTime - downAt >= 1000
                        downAt = 0L
                        if (held) onMenuHold() else if (!fired) onMenu()
                    }
                }
                // Runs for every Menu event, so a repeat key-down arriving at 1000 ms or later
                // fires onMenuHold while the key is still down. downAt is cleared and fired is
                // set, so the later key-up calls neither callback.
                if (downAt > 0 && native.eventTime - downAt >= 1000) {
                    downAt = 0L
                    fired = true
                    onMenuHold()
                }
            }
            // Never consumes the event, so focus handlers further down still receive Menu.
            return false
        }
    }

    /**
     * Initial capacity of the URL-prefix list in of(eps, pool); the list still grows past it.
     */
    private const val TB = 2

    /**
     * When true, lookups by has and index also accept the bare item.id besides the qualified key
     * built by of(item).
     */
    @Volatile
    @JvmField
    var legacyRead = true

    @JvmField
    var season: Int = 0

    /**
     * Tries the qualified key first. The bare-id lookup runs only in legacy mode and only when the
     * key differs from the id, so the same string is not looked up twice.
     */
    fun has(set: Collection<String>, item: Item): Boolean {
        val k = of(item)
        return set.contains(k) || legacyRead && k != item.id && set.contains(item.id)
    }

    /**
     * Qualified keys always overwrite earlier entries, while bare ids use putIfAbsent. If two
     * items share id "42" in different playlists, both qualified keys are stored and "42" keeps
     * pointing to the first item.
     */
    fun index(data: Iterable<Item>): HashMap<String, Item> {
        val map = HashMap<String, Item>()
        data.forEach {
            map[of(it)] = it
            if (legacyRead) map.putIfAbsent(it.id, it)
        }
        return map
    }

    /**
     * Bosnian, Croatian and Serbian get explicit regions, and Serbian is forced to Latin script.
     * Every other code goes through forLanguageTag unchanged.
     */
    fun locale(): Locale {
        val c = code()
        return when (c) {
            "bs" -> Locale.Builder().setLanguage("bs").setRegion("BA").build()
            "hr" -> Locale.Builder().setLanguage("hr").setRegion("HR").build()
            "sr" -> Locale.Builder().setLanguage("sr").setScript("Latn").setRegion("RS").build()
            else -> Locale.forLanguageTag(code())
        }
    }

    /**
     * Handles only DirectionCenter, or Enter matched through the native key code. Mem.held
     * remembers that the long action already fired, so the rest of that press is swallowed. Trace
     * with thresholdMs 600: the first key-down returns false, so a normal click still happens; a
     * repeat at 400 ms returns true; a repeat at 650 ms sets held, calls onLong and returns true;
     * the key-up then clears held and returns true.
     */
    fun longKey(ev: KeyEvent, onLong: () -> Unit, thresholdMs: Long): Boolean {
        if (ev.key != Key.DirectionCenter &&
            androidx.compose.ui.input.key.Key(ev.nativeKeyEvent.keyCode) != Key.Enter
        ) return false
        // The key-up after a long press is consumed, so no short click follows the long action.
        if (ev.type == KeyEventType.KeyUp && Mem.held) {
            Mem.held = false; return true
        }
        if (ev.type == KeyEventType.KeyDown && Mem.held) return true
        if (ev.type == KeyEventType.KeyDown && ev.nativeKeyEvent.repeatCount > 0 && ev.nativeKeyEvent.eventTime - ev.nativeKeyEvent.downTime >= thresholdMs) {
            Mem.held = true; Mem.downAt = ev.nativeKeyEvent.downTime
            onLong(); return true
        }
        // Repeats before the threshold are consumed, so holding the key does not fire repeated
        // clicks.
        if (ev.type == KeyEventType.KeyDown && ev.nativeKeyEvent.repeatCount > 0) return true
        return false
    }

    /**
     * prefKey is a stored key that may or may not be qualified. An unqualified key matches on id
     * alone; a qualified one must equal the full key computed by of(item).
     */
    fun matches(item: Item, prefKey: String): Boolean {
        if (item.id != ItemKeyLogic.rawId(prefKey)) return false
        if (!ItemKeyLogic.QUALIFIED.containsMatchIn(prefKey)) return true
        return of(item) == prefKey
    }

    /**
     * The handler is remembered per callback pair, so its timing state survives recomposition. On
     * touch devices a long press also calls onMenuHold through touchLong.
     */
    @Composable
    fun menuKeys(modifier: Modifier, onMenu: () -> Unit, onMenuHold: () -> Unit): Modifier =
        touchLong(modifier.onPreviewKeyEvent(remember(onMenu, onMenuHold) { MenuKeysHandler(onMenu, onMenuHold) }), onMenuHold)

    /**
     * Lowercases, trims and collapses each run of whitespace into one space. For example, "  Foo\t
     * Bar " becomes "foo bar".
     */
    fun norm(s: String): String = MULTI.matcher(s.lowercase().trim()).replaceAll(" ")

    /**
     * Null arrays give an empty list. Elements that are not JSON objects are skipped, not turned
     * into nulls.
     */
    fun objs(arr: JSONArray?): List<JSONObject> {
        arr ?: return emptyList()
        val out = ArrayList<JSONObject>()
        for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { out.add(it) }
        return out
    }

    /**
     * Returns a compact EpisodeTable, or the input list unchanged as soon as one episode does not
     * fit. An episode fits when its season and number fit 16 bits, its title is the default
     * "Episode <n>", its quality is listed in EpisodeTable.Q, and the list has at most 120
     * distinct URL prefixes. The size returned by seen is the number of distinct seasons.
     */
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

            if (ep.season !in 0..65535 || ep.num !in 0..65535) return eps

            // Only episodes carrying the default "Episode <n>" title fit into the table
            val defaultTitle = if (ep.num < 2000) {
                // Titles for numbers below 2000 are built once and reused from Afr.CACHE, so
                // repeated builds compare against the same string.
                Afr.CACHE[ep.num] ?: "Episode ${ep.num}".also { Afr.CACHE[ep.num] = it }
            } else {
                "Episode ${ep.num}"
            }
            if (defaultTitle != ep.title) return eps

            // Packs the season into the high 16 bits and the number into the low 16 bits. Season
            // 2, episode 5 gives 0x20005, which is 131077.
            keys[i] = ep.num or (ep.season shl 16)

            val q = EpisodeTable.Q.indexOf(ep.quality)
            if (q < 0) return eps
            quals[i] = q.toByte()
            seen.add(ep.season)

            val url = ep.url
            // Splits the URL after its last slash. Without a slash, j is 0, the prefix is empty
            // and the whole URL goes into prologues.
            val j = url.lastIndexOf('/') + 1
            val prefix = url.substring(0, j)
            var di = domains.indexOf(prefix)
            if (di < 0) {
                // Keeps the prefix index small enough to be stored in domainIdx as a byte.
                if (domains.size >= 120) return eps
                di = domains.size
                domains.add(pool.of(prefix))
            }
            domainIdx[i] = di.toByte()

            // Only the file part after the prefix is stored, appended into one shared string, and
            // tails keeps each end offset. The URLs ".../a/1.mkv" and ".../a/2.mkv" share one
            // prefix and give prologues "1.mkv2.mkv" and tails [5, 10].
            prologues.append(url, j, url.length)
            tails[i] = prologues.length

            if (ep.variants.isNotEmpty()) {
                // The variants array is allocated only once some episode actually has variants, so
                // lists without variants store null.
                if (variants == null) variants = arrayOfNulls(n)
                variants[i] = ep.variants
            }
        }

        // With a single prefix, the per-episode domain index is dropped (null), because every
        // episode uses prefix 0.
        return EpisodeTable(
            keys, domains.toTypedArray(), if (domains.size == 1) null else domainIdx,
            prologues.toString(), tails, quals, variants, seen.size
        )
    }

    /**
     * Parses a DNS response. The header is 12 bytes, with the response code in the low 4 bits of
     * byte 3, the question count in bytes 4–5 and the answer count in bytes 6–7. Only A records
     * (type 1, 4 bytes) and AAAA records (type 28, 16 bytes) become addresses. The returned TTL is
     * the smallest TTL among those records; it is 300 when no address record was found, and 60
     * with an empty list for NXDOMAIN.
     */
    fun parse(pkt: ByteArray): DnsCodec.Answer {
        // Reads a big-endian unsigned 16-bit value at i.
        fun u16(i: Int): Int = ((pkt[i].toInt() and 0xFF) shl 8) or (pkt[i + 1].toInt() and 0xFF)
        // Advances past one encoded name. A byte with its top two bits set starts a 2-byte
        // compression pointer and ends the name; a zero length byte ends an uncompressed name.
        // Running off the packet raises an error.
        fun skipName(p: Ref.IntRef) {
            while (p.element < pkt.size) {
                val len = pkt[p.element].toInt() and 0xFF
                if ((len and 0xC0) == 0xC0) { p.element += 2; return }
                p.element += 1
                if (len == 0) return
                p.element += len
            }
            error("nom DNS tronqué")
        }
        if (pkt.size < 12) error("réponse DNS tronquée")
        val rcode = pkt[3].toInt() and 0x0F
        // NXDOMAIN
        if (rcode == 3) return DnsCodec.Answer(60, emptyList())
        if (rcode != 0) error("erreur DNS $rcode")

        val qd = u16(4)
        val an = u16(6)
        val p = Ref.IntRef().apply { element = 12 }
        // Each question is a name followed by 4 bytes of type and class.
        repeat(qd) { skipName(p); p.element += 4 }

        val ips = ArrayList<InetAddress>()
        var ttl = Int.MAX_VALUE
        repeat(an) {
            skipName(p)
            // The fixed part after an answer's name is 10 bytes: type, class, 32-bit TTL and data
            // length.
            if (p.element + 10 > pkt.size) error("réponse DNS tronquée")
            val type = u16(p.element)
            val rdTtl = (u16(p.element + 4) shl 16) or u16(p.element + 6)
            val rdLen = u16(p.element + 8)
            p.element += 10
            if (p.element + rdLen > pkt.size) error("réponse DNS tronquée")
            if ((type == 1 && rdLen == 4) || (type == 28 && rdLen == 16)) {
                ips.add(InetAddress.getByAddress(pkt.copyOfRange(p.element, p.element + rdLen)))
                // The TTL is assembled from two 16-bit halves, so a value with the top bit set
                // comes out negative and is clamped to 0.
                ttl = minOf(ttl, rdTtl.coerceAtLeast(0))
            }
            p.element += rdLen
        }
        return DnsCodec.Answer(if (ttl == Int.MAX_VALUE) 300 else ttl, ips)
    }

    @Throws(IOException::class)
    fun query(id: Int, host: String): ByteArray {
        val out = ByteArrayOutputStream()
        val txid = TXID_RANDOM.nextInt(0x10000)
        out.write(txid ushr 8); out.write(txid and 0xFF)
        out.write(0x01); out.write(0x00)
        out.write(0); out.write(1)
        repeat(6) { out.write(0) }
        // A trailing dot is dropped first, and each label is converted with IDN to ASCII. A label
        // outside 1..63 bytes, such as the empty label in "a..b", raises an error.
        host.trimEnd('.').split('.').forEach { label ->
            val ascii = IDN.toASCII(label).toByteArray(Charsets.US_ASCII)
            if (ascii.size !in 1..0x3F) error("nom DNS invalide")
            out.write(ascii.size); out.write(ascii)
        }
        out.write(0)
        out.write(0); out.write(id and 0xFF); out.write(0); out.write(1)
        return out.toByteArray()
    }

    // Java (SpilledEpisodes) calls it by its internal JVM name for the module "app".
    @JvmStatic
    @JvmName("read\$app")
    @Throws(IOException::class)
    internal fun read(f: File, off: Long, len: Int): List<Episode> {
        // Reads exactly len bytes at off and decodes them in the layout written by writeEpisodes:
        // count, then per episode season, number, title, URL, quality and variant count, then url,
        // label, quality and lang for each variant. The counts are bounded by 200000 episodes and
        // 1000 variants, so corrupt data fails instead of allocating huge lists.
        val bytes = ByteArray(len)
        RandomAccessFile(f, "r").use { it.seek(off); it.readFully(bytes) }
        val inner = DataInputStream(ByteArrayInputStream(bytes))
        val n = inner.readInt()
        if (n !in 0..200_000) error("épisodes illisibles")
        val pool = StringPool()
        val out = ArrayList<Episode>(n)
        repeat(n) {
            val s = inner.readInt(); val num = inner.readInt()
            // A null title or URL becomes an empty string, while quality stays nullable. Repeated
            // strings are shared through the pool, which of(out, pool) reuses for prefixes.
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
        // The decoded list is compacted when it fits; otherwise the plain list comes back.
        return of(out, pool)
    }

    @Throws(IOException::class)
    fun DataInputStream.str(): String? {
        val len = readInt()
        if (len < 0) return null
        if (len > 1_048_576) error("épisodes illisibles")
        val buf = ByteArray(len); readFully(buf)
        return String(buf, Charsets.UTF_8)
    }

    /**
     * Walks the cause chain from the outermost exception inward, and the first recognised type
     * decides the message. An IOException wrapping an UnknownHostException gives "Adresse
     * unbekannt". A null input, or a chain with no recognised type, gives "Format nicht lesbar".
     */
    fun reason(e: Throwable?): String {
        if (e != null) {
            var s: Throwable? = e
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

    /**
     * Missing keys, JSON null and blank strings all become null. optString turns non-string values
     * into their text form.
     */
    fun s(obj: JSONObject, key: String): String? =
        if (!obj.has(key) || obj.isNull(key)) null
        else obj.optString(key).let { it.ifBlank { null } }

    /**
     * Scales size by Design.k, but never lets it fall below a floor of min(0.85 × size, 13), which
     * is itself scaled down when uiScale is under 100. Size 15 with k 0.6 at uiScale 100: scaled
     * is 9, the floor is 12.75, so the result is 12.75 sp; with k 1.2 it is 18 sp.
     */
    fun spx(size: Number): TextUnit {
        val value = size.toFloat()
        val scaled = Design.`k$delegate`.floatValue * value
        val floor = minOf(value * 0.85f, 13f)
        return maxOf(scaled, minOf(1f, Look.`uiScale$delegate`.intValue / 100f) * floor).sp
    }

    @Composable
    fun tapSelect(modifier: Modifier, onTouchSelect: () -> Unit): Modifier {
        // Without touch input the modifier is returned untouched, so remote-driven screens add no
        // pointer handling.
        if (!touch) return modifier
        // pointerInput keyed on Unit is never restarted, so the latest callback is read through
        // this state rather than captured once.
        val current = rememberUpdatedState(onTouchSelect)
        return modifier.pointerInput(Unit) {
            detectTapGestures(onTap = { current.value() })
        }
    }

    /**
     * Only the listed codes get their own region tag. Any other code, German included, falls back
     * to de-DE.
     */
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

    @JvmStatic
    fun tp(env: Int): Float {
        // When both design metrics are known, env is scaled proportionally to refPx over 960 and
        // converted back by density. With env 48, refPx 1920 and dens 2, the result is 48 × 1920 /
        // 960 / 2 = 48.
        if (Design.refPx > 0f && Design.dens > 0f) return env * Design.refPx / 960f / Design.dens
        return ZapyId.zd(env).value
    }

    fun tr(key: String): String {
        val env = getIndex()
        // Language index 0 returns the key itself, so keys are already written in that language.
        return if (env == 0) key else I18nCore.translate(env, key)
    }


    // ---------- Shared composables ----------

    /** Label and value on one row; the label has a minimum width. */
    @Composable
    fun StateLine(
        text: String,
        state: String,
        color: Color,
    ) {
        // Both texts are marked noTranslate, so callers pass label and value already translated.
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(10.ds),
        ) {
            Text(
                text = text,
                color = AppColors.onSurfaceVariant,
                style = AppColors.Type.bodyS.app(),
                modifier = Modifier.widthIn(min = 110.ds),
                noTranslate = true,
            )
            Text(
                text = state,
                color = color,
                style = AppColors.Type.bodyS.app(),
                modifier = Modifier.weight(1f),
                noTranslate = true,
            )
        }
    }

    /** BasicText with the app's display font and translation, unless [noTranslate] is set. */
    @Composable
    fun Text(
        text: String,
        modifier: Modifier = Modifier,
        color: Color,
        fontSize: TextUnit = TextUnit.Unspecified,
        fontStyle: FontStyle? = null,
        fontWeight: FontWeight? = null,
        fontFamily: FontFamily? = null,
        letterSpacing: TextUnit = TextUnit.Unspecified,
        textAlign: TextAlign? = null,
        lineHeight: TextUnit = TextUnit.Unspecified,
        overflow: TextOverflow = TextOverflow.Clip,
        softWrap: Boolean = true,
        maxLines: Int = Int.MAX_VALUE,
        minLines: Int = 1,
        onTextLayout: ((TextLayoutResult) -> Unit)? = null,
        style: TextStyle = TextStyle.Default,
        noTranslate: Boolean = false,
        raw: Boolean = false,
    ) {
        // The explicit color wins; when it is unspecified, the style's color is used, and Black
        // only when both are unspecified.
        val textColor = color.takeOrElse { style.color.takeOrElse { Color.Black } }

        // The app font is applied only when neither the call nor the style sets a family. A style
        // family passes through the merge untouched because baseFamily is then null.
        val baseFamily =
            fontFamily ?: if (style.fontFamily == null) General.fontFamily(General.fontIdx) else null
        val mergedStyle = style.merge(
            TextStyle(
                color = textColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontStyle = fontStyle,
                fontFamily = baseFamily,
                letterSpacing = letterSpacing,
                textAlign = textAlign ?: TextAlign.Unspecified,
                lineHeight = lineHeight,
            ),
        )
        // Both raw and noTranslate skip tr; otherwise text is treated as a translation key.
        val translated = if (noTranslate || raw) text else tr(text)
        // minLines is not forwarded; the text always uses a minimum of one line.
        BasicText(
            text = translated,
            modifier = modifier,
            style = mergedStyle,
            onTextLayout = onTextLayout,
            maxLines = maxLines,
            overflow = overflow,
            softWrap = softWrap,
            minLines = 1,
        )
    }

    /** Indicateur DNS de l'écran de connexion (TextComponents.kt). */
    @Composable
    fun DnsLoginPill(modifier: Modifier) = com.gallera.stream.DnsLoginPill(modifier)

    /**
     * Sliders header button that toggles a popup panel. The panel's focus
     * requester is asked for focus when the panel opens.
     */
    @Composable
    fun ViewButton() {
        // The context is captured here because the popup content is composed in a separate window.
        val ctx = LocalContext.current
        var open by remember { mutableStateOf(false) }
        Box(contentAlignment = Alignment.TopStart) {
            RoundHeaderButton(AIcon.Sliders, onClick = { open = !open })
            if (open) {
                // The requester exists only while the popup is open, so each opening creates a new
                // one and LaunchedEffect asks for focus once per opening.
                val focus = remember { FocusRequester() }
                LaunchedEffect(Unit) { focus.requestFocus() }
                Popup(
                    alignment = Alignment.TopEnd,
                    offset = IntOffset(0, 140),
                    onDismissRequest = { open = false },
                    properties = PopupProperties(
                        focusable = true,
                        dismissOnClickOutside = true,
                        dismissOnBackPress = true,
                    ),
                ) { HeaderPopup(focus, ctx) }
            }
        }
    }

    /** Current app-language code. */
    fun code(): String = I18nCore.CODES[getIndex()]

    /** Index of the app language in [I18nCore.CODES]: the chosen [General.lang]; when that is
     *  blank ("Automatisch (Gerät)") or unknown, the device language; else English (index 1, the
     *  same fallback PhoneImport uses for a browser language it does not know). */
    fun getIndex(): Int {
        val chosen = I18nCore.CODES.indexOf(General.lang)
        if (chosen >= 0) return chosen
        val device = I18nCore.CODES.indexOf(Locale.getDefault().language)
        return if (device >= 0) device else 1
    }

    /** Splits a `|`-separated triple. null unless there are three parts and the
     *  first is an Int; an unparsable second part becomes 0. */
    fun decode(raw: String?): Triple<Int, Long, Boolean>? {
        // "3|1700|1" gives (3, 1700, true); "3|x|0" gives (3, 0, false); "3|1700" gives null.
        val p = raw?.split('|') ?: return null
        if (p.size != 3) return null
        val m = p[0].toIntOrNull() ?: return null
        val t = p[1].toLongOrNull() ?: 0L
        return Triple(m, t, p[2] == "1")
    }

    /** Scales a number by the design scale factor [Design.k]. */
    fun dpx(v: Number): Dp = (v.toFloat() * Design.`k$delegate`.floatValue).dp

    /** Adds a preview key handler and long-touch handling that both call [onLong]. */
    @Composable
    fun Modifier.favKeys(onLong: () -> Unit): Modifier {
        // Remembered per onLong so the handler is rebuilt only when the callback changes. It
        // returns true only for a long-press key-down of OK, which consumes that event; other keys
        // pass through.
        val onKey = remember(onLong) {
            { event: KeyEvent ->
                val longPress = event.type == KeyEventType.KeyDown && event.nativeKeyEvent.isLongPress &&
                    (event.key == Key.DirectionCenter || event.key == Key.Enter || event.key == Key.NumPadEnter)
                if (longPress) onLong()
                longPress
            }
        }
        return touchLong(onPreviewKeyEvent(onKey), onLong)
    }

    /** The same item with its episodes loaded from [CatalogDb] when they are
     *  kept there; the episode list is empty if loading fails. */
    fun full(it: Item): Item {
        // Items whose episodes are not kept in the database come back unchanged.
        if (!it.epsDb) return it
        val db = runCatching {
            val appCtx = PlaylistStore.appCtx ?: return@runCatching null
            // The database key for the playlist is the hash of its trimmed URL. A missing context
            // or URL makes the block yield null, which becomes an empty episode list.
            val id = PlaylistStore.plUrl(it)?.trim()?.hashCode() ?: return@runCatching null
            CatalogDb.episodesOf(id, appCtx, it.id)
        }.getOrNull()
        return it.copy(episodes = db.orEmpty())
    }

    /** GET + parse JSON. null on any failure or unsuccessful response. */
    fun get(url: String): JSONObject? = try {
        val req = Request.Builder()
            .url(url)
            .header("User-Agent", "Example-Player")
            .build()
        // The timeouts 8 and 12 are passed to Net.withTimeouts. A missing body gives
        // JSONObject(""), which throws and is caught, so the result is null.
        Net.withTimeouts(8L, 12L).newCall(req).execute().use { resp ->
            if (resp.isSuccessful) JSONObject(resp.body?.string() ?: "") else null
        }
    } catch (e: Exception) {
        null
    }


    /**
     * Set on the first call to wipeAndRestart and not cleared there, so later calls in the same
     * process return at once.
     */
    @JvmField
    @Volatile
    var running = false
    /** Réinit automatique panel : purge TOUTE la persistance pour repartir d'un compte vierge. */
    @JvmStatic
    fun wipeAndRestart(ctx: Context, marker: Long) {
        if (running) return
        running = true
        val app = ctx.applicationContext
        Diag.append("ERROR", "Panel : appareil supprimé, remise à zéro complète", "")
        // The device ID is read before the wipe so it can be written back afterwards and the same
        // ID survives the reset.
        val deviceId = app.getSharedPreferences("zapy_device", Context.MODE_PRIVATE).getString("id", null)
        // 0) annule les workers AVANT de vider le disque
        runCatching { WorkManager.getInstance(app).cancelAllWork() }
        // 1) préférences : on CLEAR la valeur (efface le XML) puis on SUPPRIME l'objet.
        File(app.applicationInfo.dataDir, "shared_prefs").listFiles()?.forEach { xml ->
            val name = xml.name.removeSuffix(".xml")
            // Each file is cleared and then deleted inside its own runCatching, so one failing
            // file does not stop the rest. Only the contents of the listed directories are
            // deleted, not the directories themselves.
            runCatching { app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit() }
            runCatching { app.deleteSharedPreferences(name) }
        }
        // 2) bases Room / SQLite
        runCatching { app.databaseList().forEach { app.deleteDatabase(it) } }
        // 3) fichiers et caches
        listOfNotNull(app.filesDir, app.cacheDir, app.noBackupFilesDir, app.codeCacheDir, app.externalCacheDir)
            .forEach { dir -> dir.listFiles()?.forEach { f -> runCatching { f.deleteRecursively() } } }
        // 4) réinstalle l'identifiant + le marqueur "reset déjà fait"
        app.getSharedPreferences("zapy_device", Context.MODE_PRIVATE).edit()
            .apply { if (deviceId != null) putString("id", deviceId) }
            .putLong("panel_reset_done", marker)
            .commit()
        // 5) relance de l'application sur le thread principal
        Handler(Looper.getMainLooper()).post {
            // The restart is posted to the main thread; a failure is logged to Diag instead of
            // being thrown.
            try {
                ProcessPhoenix.triggerRebirth(app)
            } catch (t: Throwable) {
                Diag.append("ERROR", "Panel : impossible de relancer", t.toString())
            }
        }
    }

    /** Écrit la liste d'épisodes (et leurs variantes) dans le flux. */
    @JvmStatic
    @Throws(IOException::class)
    fun writeEpisodes(stream: DataOutputStream, list: List<Episode>) {
        // The field order here must stay in step with read, which decodes the same sequence.
        stream.writeInt(list.size)
        for (episode in list) {
            stream.writeInt(episode.season)
            stream.writeInt(episode.num)
            str(stream, episode.title)
            str(stream, episode.url)
            str(stream, episode.quality)
            stream.writeInt(episode.variants.size)
            for (variant in episode.variants) {
                str(stream, variant.url)
                str(stream, variant.label)
                str(stream, variant.quality)
                str(stream, variant.lang)
            }
        }
    }

    /** Chaîne UTF-8 préfixée par sa longueur ; -1 pour null. */
    @JvmStatic
    @Throws(IOException::class)
    fun str(stream: DataOutputStream, s: String?) {
        // Null is written as length -1, which the reading str turns back into null.
        if (s == null) {
            stream.writeInt(-1)
            return
        }
        val bytes = s.toByteArray(Charsets.UTF_8)
        stream.writeInt(bytes.size)
        stream.write(bytes)
    }

    /**
     * Builds an item's key from the UID of its playlist, its id and whether it is live. has, index
     * and matches compare against this key.
     */
    @JvmStatic
    fun of(it: Item): String = ItemKeyLogic.forItem(PlaylistStore.uidOfIndex(PlaylistStore.plIndex(it)), it.id, it.kind == Kind.LIVE)

    // Live design preview card: a mini player and list mockup rendered with the DesignPreview
    // overrides `?:`'d on top of the committed Look / General values.
    @JvmStatic
    @Composable
    fun DesignPreviewPanel(modifier: Modifier) {
        // The panel counts as a preview as soon as any one override is set; the header text,
        // border and hint then change.
        val active = DesignPreview.accent != null || DesignPreview.bg != null ||
            DesignPreview.motion != null || DesignPreview.scale != null ||
            DesignPreview.font != null || DesignPreview.textScale != null
        val cfg = LocalConfiguration.current
        // Ratio of the previewed UI factor to the committed one, so a preview with the current
        // scale gives 1 and the cards keep their size.
        val scale = uiFactor(DesignPreview.scale ?: Look.`uiScale$delegate`.intValue, cfg.screenWidthDp) / uiFactor(Look.`uiScale$delegate`.intValue, cfg.screenWidthDp)
        val textFactor = General.textFactor(DesignPreview.textScale ?: General.textScaleIdx) / General.textFactor(General.textScaleIdx)
        val previewFont = General.fontFamily(DesignPreview.font ?: General.fontIdx)
        val effMotion = DesignPreview.motion ?: Look.getMotion()

        val inf = rememberInfiniteTransition(label = "pv")
        // Motion 0 targets 1, which means no visible pulse. Motion 1 pulses to about 1.032, and
        // any other value to 1.08, reversing every 700 ms.
        val pulse = inf.animateFloat(
            1f,
            when (effMotion) { 0 -> 1f; 1 -> 1.0320001f; else -> 1.08f },
            infiniteRepeatable(tween(700), RepeatMode.Reverse), label = "pvs"
        )
        // Override or stored indices are clamped into the table range, so an out-of-range value
        // picks the first or last entry instead of failing.
        val p = Look.BGS[(DesignPreview.bg ?: Look.`bgIdx$delegate`.intValue).coerceIn(0, Look.BGS.lastIndex)]
        val a = Look.ACCENTS[(DesignPreview.accent ?: Look.`accentIdx$delegate`.intValue).coerceIn(0, Look.ACCENTS.lastIndex)]
        val bg = Color(Look.argbToColor(p.bg).toULong())
        val surf = Color(Look.argbToColor(p.surf).toULong())
        val surf2 = Color(Look.argbToColor(p.surf2).toULong())
        val fill = Color(Look.argbToColor(a.fill).toULong())
        val hi = Color(Look.argbToColor(a.highlight).toULong())
        // Pick white or dark label text on the fill, whichever contrasts better.
        val l1 = luminance(0xFFFFFF); val l2 = luminance(a.fill)
        val onFillColor = Color(Look.argbToColor(if ((maxOf(l1, l2) + 0.05) / (minOf(l1, l2) + 0.05) >= 4.0) 0xFFFFFF
        else { val d = luminance(0x0B0F19); val c = luminance(a.fill); if ((maxOf(d, c) + 0.05) / (minOf(d, c) + 0.05) > (maxOf(l1, l2) + 0.05) / (minOf(l1, l2) + 0.05)) 0x0B0F19 else 0xFFFFFF }).toULong())

        Column(
            modifier = modifier
                .width(330.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(Color(0xF2101218))
                .border(1.dp, if (active) hi else Color(DS.Overlay3.toULong()), RoundedCornerShape(20.dp))
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                AppIcon(AIcon.Eye, if (active) hi else Muted, size = 16.dp)
                // Goes through tr, so the German string is the lookup key.
                Text(if (active) "Vorschau" else "Aktuelles Design", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                DesignPreview.label?.takeIf { active }?.let { Text(it, color = hi, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1) }
            }

            // ── Mini-Player (live): rendered with the CURRENT values ──
            Row(
                Modifier.fillMaxWidth().height(196.dp).clip(RoundedCornerShape(16.dp)).background(bg),
                verticalAlignment = Alignment.Top
            ) {
                // Left rail: mini chrome.
                Column(
                    modifier = Modifier.width(34.dp).fillMaxHeight().background(lerp(bg, Color.Black, 0.25f)).padding(vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(Modifier.size(20.dp).clip(RoundedCornerShape(6.dp)).background(surf2), contentAlignment = Alignment.Center) {
                        AppIcon(AIcon.Play, hi, size = 11.dp)
                    }
                    repeat(3) { Box(Modifier.size(8.dp).clip(CircleShape).background(Color(0x55FFFFFF))) }
                }
                Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("Neu", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        Box(Modifier.clip(RoundedCornerShape(50)).background(fill).padding(horizontal = 8.dp, vertical = 2.dp)) {
                            Text("4K", color = onFillColor, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Cards: the focused one scales by the stored motion (preview-animated).
                        Box(
                            modifier = Modifier.width(66.dp * scale).height(92.dp * scale).graphicsLayer { scaleX = pulse.value; scaleY = pulse.value }
                                .clip(RoundedCornerShape(8.dp)).background(Brush.verticalGradient(listOf(surf2, surf)))
                                .border(2.dp, hi, RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(4.dp).background(Color(0x55FFFFFF))) {
                                Box(Modifier.fillMaxWidth(0.6f).fillMaxHeight().background(hi))
                            }
                        }
                        repeat(2) {
                            Box(Modifier.width(60.dp * scale).height(84.dp * scale).clip(RoundedCornerShape(8.dp)).background(surf2))
                        }
                    }

                    // Action chips with the CURRENT fill color.
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Row(
                            modifier = Modifier.clip(RoundedCornerShape(50)).background(fill).padding(horizontal = 10.dp, vertical = 5.dp),
                            horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically
                        ) {
                            AppIcon(AIcon.Play, onFillColor, size = 11.dp)
                            Text("Abspielen", color = onFillColor, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                        }
                        Box(
                            modifier = Modifier.clip(RoundedCornerShape(50)).background(surf).border(1.dp, Color(0x33FFFFFF), RoundedCornerShape(50)).padding(horizontal = 10.dp, vertical = 5.dp)
                        ) { Text("Meine Liste", color = Color.White, fontSize = 13.sp, maxLines = 1) }
                    }
                }
            }
            // Highlight swatches + body text (shows highlight + font + Schriftgröße live).
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("Hervorhebung", color = hi, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(2.dp))
                Box(Modifier.size(16.dp).clip(CircleShape).background(fill))
                Box(Modifier.size(16.dp).clip(CircleShape).background(hi))
                Box(Modifier.size(16.dp).clip(CircleShape).background(surf2).border(1.dp, Color(0x33FFFFFF), CircleShape))
            }
            // tr is applied to the middle word only, with noTranslate set, so "Aa" and "123" stay
            // as they are. The size combines text factor and UI scale, so both preview settings
            // show up.
            Text(
                "Aa  " + tr("Beispieltext") + " 123",
                color = Color.White, fontSize = 18.sp * textFactor * scale, fontWeight = FontWeight.SemiBold,
                fontFamily = previewFont, maxLines = 1, noTranslate = true
            )

            Text(
                if (active) "Nur Vorschau – OK übernimmt das Design." else "Markiere eine Einstellung, um sie hier zu sehen.",
                color = Muted, fontSize = 13.sp
            )
        }
    }
}

/**
 * Builds one popup list with new-episode notices first, then reminders sorted by start time, and
 * maps the picked index back to its source. With 2 notices and 3 reminders, index 1 opens notice
 * 1's item and index 3 calls onBell with reminders[1]. Both lists are re-read on each composition.
 */
@Composable
fun BellButton(onBell: (Reminder) -> Unit, onItem: (String) -> Unit) {
    var open by remember { mutableStateOf(false) }
    // Scheduled programme reminders.
    val reminders = Reminders.list.sortedBy { it.start }
    // New-episode notices.
    val newEpisodes = NewEpisodes.list.toList()
    val all = newEpisodes.size + reminders.size
    Box {
        RoundHeaderButton(AIcon.Bell, Modifier.focusRequester(HeaderFocus.bell), { open = !open }) {
            // Dot badge while anything is pending.
            if (all > 0) {
                Box(
                    modifier = Modifier
                        .padding(6.dp)
                        .size(10.dp)
                        .clip(CircleShape)
                        .background(Color(Look.getAccent1().toULong())),
                )
            }
        }
        if (open) {
            // With nothing pending, a single placeholder entry is shown, and picking it only
            // closes the popup.
            if (all == 0) {
                OptionPopup(listOf("Keine Benachrichtigungen"), -1, { open = false },
                    icons = listOf(AIcon.BellOff), onPick = { open = false })
            } else {
                val labels = newEpisodes.map {
                    // The French sentence is the translation key handed to tr; the title in front
                    // of it and the values inside it are not translated.
                    val tail = if (it.added > 1) "${it.added} nouveaux \u00e9pisodes \u00b7 jusqu'\u00e0 la saison ${it.season}, \u00e9pisode ${it.num}"
                    else "Nouvel \u00e9pisode \u00b7 saison ${it.season}, \u00e9pisode ${it.num}"
                    "${it.title}  \u00b7  ${tr(tail)}"
                } + reminders.map {
                    "${dayLabel(it.start)}  ${hhmm(it.start)}  \u00b7  ${it.title}  \u00b7  ${it.chTitle}"
                }
                val icons = newEpisodes.map { AIcon.Sparkle } + reminders.map { AIcon.Bell }
                OptionPopup(labels, -1, { open = false }, icons = icons, onPick = { index ->
                    open = false
                    if (index < newEpisodes.size) onItem(newEpisodes[index].id)
                    else reminders.getOrNull(index - newEpisodes.size)?.let(onBell)
                })
            }
        }
    }
}

/* ── Settings components ───────────────────────────────────────────────── */

@Composable
fun ChoiceChip(label: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    // Focus is tracked locally because focus colours take priority over the selected look. A
    // selected chip that is not focused gets the accent colour at 22% alpha, an accent border and
    // a check icon.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(50)
    Row(
        modifier = modifier
            .height(dpx(42))
            .clip(shape)
            .background(
                when {
                    focused -> Color(DS.FocusFill.toULong())
                    selected -> Color(Look.getAccent1().toULong()).copy(alpha = 0.22f)
                    else -> Color(0x1AFFFFFF)
                },
            )
            .border(1.dp, if (focused) Color(DS.FocusFill.toULong()) else if (selected) Color(Look.getAccent1().toULong()) else Color.Transparent, shape)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(horizontal = dpx(16)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(dpx(8)),
    ) {
        if (selected) {
            AppIcon(
                AIcon.Check, if (focused) Color(DS.FocusInk.toULong()) else Color(Look.getAccent1().toULong()),
                size = dpx(16),
            )
        }
        // Size and padding go through spx and dpx, so the chip follows the design scale and keeps
        // the spx minimum text size.
        Text(
            label, fontSize = spx(15),
            color = if (focused) Color(DS.FocusInk.toULong()) else Color.White,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}
