package com.gallera.stream

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.VpnService
import android.os.Build
import android.os.Process
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.Coil
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.URLDecoder

/**
 * Shared state and helpers of several screens and services: the panel token, the memory tier,
 * the network tunnel state, the long-press state of the OK key, the page helpers of the phone
 * server (PhoneImport) and a few small list and panel composables.
 */
object Mem {
    // Jeton de l'API du panel (X-Tiviz-Token); vide tant qu'aucun n'est connu.
    @Volatile @JvmField var value = ""
    // Last time a refused panel call asked for a new token (Net: at most once a minute).
    @Volatile @JvmField var lastRecover = 0L

    // The application context, set once by MainActivity.onCreate.
    @Volatile @JvmField var ctx: Context? = null

    // Long press on OK (StreamUtils.longKey): held from the long press until its key-up; downAt
    // is the press's down time.
    @JvmField var held = false
    @JvmField var downAt = 0L
    // Id whose item takes the focus back once it is shown again (restoreKeyFocus).
    @JvmField var key: String? = null
    // Last tab picked in the VOD tab bar.
    @JvmField var tab = 0

    @JvmStatic
    fun xtreamParts(url: String?): Triple<String, String, String>? = AccountApi.credsOf(url)

    // ── Mémoire ──────────────────────────────────────────────────────────────
    private const val MB = 1024L * 1024L
    @Volatile private var tierCache = -1

    /**
     * Memory tier: 0 = low-RAM device or a heap under 192 MB, 1 = heap under 384 MB, 2 = more.
     * MainActivity sizes Coil's memory cache from it (8 / 13 / 18 %, RGB565 on tier 0).
     */
    @JvmStatic
    fun tier(ctx: Context): Int {
        tierCache.takeIf { it >= 0 }?.let { return it }
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val heap = Runtime.getRuntime().maxMemory() / MB
        val t = when {
            am?.isLowRamDevice == true || heap < 192 -> 0
            heap < 384 -> 1
            else -> 2
        }
        tierCache = t
        return t
    }

    // Speicherdruck: den Bildspeicher von Coil leeren, die Bilder werden bei Bedarf neu geladen.
    @JvmStatic
    fun trim(ctx: Context) {
        runCatching { Coil.imageLoader(ctx).memoryCache?.clear() }
    }

    // One line for the diagnostics: heap in use / limit, free / total RAM, memory class and tier.
    @JvmStatic
    fun memoryReport(ctx: Context): String {
        val rt = Runtime.getRuntime()
        val used = (rt.totalMemory() - rt.freeMemory()) / MB
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am?.getMemoryInfo(mi)
        val low = if (mi.lowMemory) " (mémoire basse)" else ""
        return "tas $used / ${rt.maxMemory() / MB} Mo · RAM libre ${mi.availMem / MB} / ${mi.totalMem / MB} Mo$low" +
            " · classe ${am?.memoryClass ?: 0} Mo · niveau ${tier(ctx)}"
    }

    // ── Réseau ───────────────────────────────────────────────────────────────
    private fun vpnNetwork(cm: ConnectivityManager): Network? =
        cm.allNetworks.firstOrNull { cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true }

    // A tunnel routes everything (a default route); a DNS-changer app routes only its resolver
    // addresses. Unknown routes count as a tunnel.
    private fun fullTunnel(cm: ConnectivityManager, vpn: Network): Boolean {
        val routes = cm.getLinkProperties(vpn)?.routes ?: return true
        return routes.any { it.isDefaultRoute }
    }

    // Our WireGuard tunnel (WgVpn) runs in this app: the VPN network's owner is our uid (API 29+).
    // Before that, the app that holds the VPN consent is the one whose tunnel is up.
    private fun ownVpn(ctx: Context, cm: ConnectivityManager, vpn: Network): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) cm.getNetworkCapabilities(vpn)?.ownerUid == Process.myUid()
        else runCatching { VpnService.prepare(ctx) == null }.getOrDefault(false)

    /** True when a VPN carries the traffic; false with no VPN or a DNS-changer app. */
    @JvmStatic
    fun realVpn(ctx: Context): Boolean {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val vpn = vpnNetwork(cm) ?: return false
        return fullTunnel(cm, vpn)
    }

    /** Which tunnel carries the traffic, the VPN's interface and the private DNS host. */
    @JvmStatic
    fun info(ctx: Context): NetTunnel.Info {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return NetTunnel.Info(NetTunnel.Kind.NONE, null, null)
        val vpn = vpnNetwork(cm)
        val iface = vpn?.let { cm.getLinkProperties(it)?.interfaceName }
        // isPrivateDnsActive needs API 28. In automatic mode no host is named, so it stays null.
        val privateDns = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            cm.activeNetwork?.let { cm.getLinkProperties(it) }?.takeIf { it.isPrivateDnsActive }?.privateDnsServerName
        else null
        val kind = when {
            vpn == null -> NetTunnel.Kind.NONE
            ownVpn(ctx, cm, vpn) -> NetTunnel.Kind.PANEL_VPN
            fullTunnel(cm, vpn) -> NetTunnel.Kind.OTHER_VPN
            else -> NetTunnel.Kind.OTHER_DNS_APP
        }
        return NetTunnel.Info(kind, iface, privateDns)
    }

    /** The device's IPv4 address in the local network (Ethernet first, then Wi-Fi), or null. */
    @JvmStatic
    fun localIp(): String? = runCatching {
        val ifs = NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .sortedBy { if (it.name.startsWith("eth")) 0 else if (it.name.startsWith("wlan")) 1 else 2 }
        val v4 = ifs.flatMap { it.inetAddresses.toList() }.filterIsInstance<Inet4Address>().filter { !it.isLinkLocalAddress }
        (v4.firstOrNull { it.isSiteLocalAddress } ?: v4.firstOrNull())?.hostAddress
    }.getOrNull()

    // ── Page du téléphone (PhoneImport) ──────────────────────────────────────
    private fun dec(s: String): String = try { URLDecoder.decode(s, "UTF-8") } catch (e: IllegalArgumentException) { s }

    /**
     * Parses a query string or an x-www-form-urlencoded body: '+' becomes a space, a bad
     * %-escape keeps the raw text, and the first of repeated keys wins.
     */
    @JvmStatic
    fun parseForm(s: String): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        for (pair in s.split('&')) {
            if (pair.isEmpty()) continue
            val k = dec(pair.substringBefore('='))
            if (k.isNotEmpty() && k !in out) out[k] = if ('=' in pair) dec(pair.substringAfter('=')) else ""
        }
        return out
    }

    /** German [de] for language 0; otherwise its translation, or [en] where there is none. */
    @JvmStatic
    fun tr(de: String, loc: Int, en: String): String {
        if (loc == 0) return de
        val t = I18nCore.translate(loc, de)
        return if (t != de) t else en
    }

    /** [de] translated into language [loc]; German where there is no translation. */
    @JvmStatic
    fun trd(loc: Int, de: String): String = I18nCore.translate(loc, de)

    /** Result page for the phone: "ok", "code" (wrong code), "lock" (too many tries), else "bad". */
    @JvmStatic
    fun message(loc: Int, key: String): String {
        val text = when (key) {
            "ok" -> tr("Erledigt. Der Fernseher hat es erhalten.", loc, "Done. The TV has received it.")
            "code" -> tr("Falscher Code. Sieh auf dem Fernseher nach und versuche es noch einmal.", loc, "Wrong code. Check the TV and try again.")
            "lock" -> tr("Zu viele falsche Codes. Bitte warte eine Minute.", loc, "Too many wrong codes. Please wait a minute.")
            else -> tr("Das hat nicht geklappt. Prüfe die Eingaben und versuche es noch einmal.", loc, "That did not work. Check your input and try again.")
        }
        val back = if (key == "ok") "" else
            "<p><a href=\"javascript:history.back()\" style=\"color:#86EFAC\">${h(tr("Zurück", loc, "Back"))}</a></p>"
        return "<!doctype html><html><head><meta charset=\"utf-8\">" +
            "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head>\n" +
            "<body style=\"font-family:system-ui,sans-serif;background:#0B0F19;color:#fff;padding:24px\">" +
            "<h2>${h(text)}</h2>$back</body></html>"
    }

    /** Escapes text for HTML content and quoted attributes. */
    @JvmStatic
    fun h(s: String): String = buildString(s.length) {
        for (c in s) when (c) {
            '&' -> append("&amp;"); '<' -> append("&lt;"); '>' -> append("&gt;")
            '"' -> append("&quot;"); '\'' -> append("&#39;")
            else -> append(c)
        }
    }

    /** Escapes text for a quoted string in an inline script; '<' and '>' never close the tag. */
    @JvmStatic
    fun js(s: String): String = buildString(s.length) {
        for (c in s) when (c) {
            '\\' -> append("\\\\"); '\'' -> append("\\'"); '"' -> append("\\\"")
            '\n' -> append("\\n"); '\r' -> append("\\r")
            '<' -> append("\\u003c"); '>' -> append("\\u003e"); '&' -> append("\\u0026")
            '\u2028' -> append("\\u2028"); '\u2029' -> append("\\u2029")
            else -> append(c)
        }
    }

    // ── Listes, touches, focus ────────────────────────────────────────────────
    /**
     * "Neue Senderliste": adds a channel list named "Liste N" (the first N no list uses), holding
     * [itemId] when given, and closes the menu behind [state].
     */
    @JvmStatic
    fun newList(ctx: Context, lists: List<*>, state: MutableState<Boolean>, itemId: String?) {
        ChannelLists.init(ctx)
        val cur = ChannelLists.lists.toList()
        val taken = cur.map { it.name }.toSet() + lists.mapNotNull { (it as? ChList)?.name ?: it as? String }
        var n = cur.size + 1
        while ("Liste $n" in taken) n++
        val id = (cur.maxOfOrNull { it.id } ?: 0) + 1
        ChannelLists.set(ctx, cur + ChList(id, "Liste $n", listOfNotNull(itemId)))
        state.value = false
    }

    /**
     * Eats what is left of a long press on OK: while [held], every event is consumed and the
     * key-up ends the hold. Otherwise events within [window] ms of the long press's down time.
     */
    @JvmStatic
    fun swallow(ev: KeyEvent, window: Long): Boolean {
        if (held) {
            if (ev.type == KeyEventType.KeyUp) held = false
            return true
        }
        return window > 0 && ev.nativeKeyEvent.eventTime - downAt < window
    }

    /** Focus zoom for the motion setting: none at 0, 40 % of it at 1 (1.08 gives 1.032), full at 2. */
    @JvmStatic
    fun focusScale(full: Float): Float = when (Look.getMotion()) {
        0 -> 1f
        1 -> 1f + (full - 1f) * 0.4f
        else -> full
    }

    // ── Dessin ───────────────────────────────────────────────────────────────
    /** Draws [values] as a line over the whole width, 0 at the bottom and [max] at the top. */
    @JvmStatic
    fun drawSpeedCurve(scope: DrawScope, max: Float, values: List<Float>, color: Color) {
        if (values.isEmpty() || max <= 0f) return
        with(scope) {
            val w = size.width
            val h = size.height
            // A single sample is drawn as a flat line.
            val pts = if (values.size == 1) listOf(0f to values[0], w to values[0])
                else values.mapIndexed { i, v -> i * w / (values.size - 1) to v }
            val line = Path()
            pts.forEachIndexed { i, (x, v) ->
                val y = h - (v / max).coerceIn(0f, 1f) * h
                if (i == 0) line.moveTo(x, y) else line.lineTo(x, y)
            }
            val area = Path().apply {
                addPath(line)
                lineTo(pts.last().first, h)
                lineTo(pts.first().first, h)
                close()
            }
            drawPath(area, color.copy(alpha = 0.15f))
            drawPath(line, color, style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
        }
    }

    /** Download and upload curves of the speed test (Mbit/s), on one scale of at least 10. */
    @Composable
    @JvmStatic
    fun SpeedCurve(download: List<*>, upload: List<*>, modifier: Modifier = Modifier.fillMaxWidth().height(ZapyId.zd(120))) {
        val dl = download.mapNotNull { (it as? Number)?.toFloat() }
        val ul = upload.mapNotNull { (it as? Number)?.toFloat() }
        val dlColor = Color(Look.getAccent1().toULong())
        val ulColor = Z.onSurfaceVariant
        Canvas(modifier) { NetCheckLambda5(dl, ul, dlColor, ulColor).invoke(this) }
    }

    /**
     * Row of the archive panel (a day or a programme): [cur] marks the selected one, focus draws
     * the accent frame and calls [onFocus].
     */
    @Composable
    @JvmStatic
    fun ArchiveRow(
        height: Dp,
        cur: Boolean,
        modifier: Modifier = Modifier,
        onClick: () -> Unit,
        onFocus: () -> Unit,
        content: @Composable RowScope.() -> Unit,
    ) {
        var focused by remember { mutableStateOf(false) }
        val shape = Z.Shape.s
        val bg = if (focused || cur) Color(Look.getSurf2().toULong()) else Color.Transparent
        Row(
            modifier.fillMaxWidth().height(height).clip(shape).background(bg, shape)
                .border(2.dp, if (focused) Z.primary else Color.Transparent, shape)
                .onFocusChanged { focused = it.isFocused; if (it.isFocused) onFocus() }
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }
}

// The page helpers as extensions, as PhoneImport writes them.
fun String.h(): String = Mem.h(this)
fun String.js(): String = Mem.js(this)

fun focusScale(full: Float): Float = Mem.focusScale(full)
