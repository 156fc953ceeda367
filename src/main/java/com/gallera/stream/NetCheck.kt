/*
 * Measures ping, jitter, loss, download and upload speed against Cloudflare's speed endpoints, and
 * looks up this network's IPv4, IPv6, DNS resolver and serving edge, publishing everything as
 * Compose state. loadInfo fills the four info boxes in one background coroutine. start runs the
 * ping, download and upload phases in order on a shared IO scope; each phase rewrites the display
 * strings, appends to its curve and moves one overall progress value. stop cancels that job and
 * every OkHttp call registered in calls, so blocking reads end promptly. runForReport drives a run
 * to its end and formats the latest values as a French text summary.
 */
package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.HashSet
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okio.BufferedSink
import org.json.JSONObject

/**
 * Singleton holder: every field is process-wide, so all screens share one test run and one set of
 * info boxes.
 */
object NetCheck {
    /** Reiner Datenhalter für einen NetInfo-Kasten. Wird nirgends gemutet – nur Zuweisung eines neuen Objekts. */
    class Box4(val title: String, val sub: String = "", val link: String = "")

    /**
     * Compose state, so assigning a new Box4 recomposes readers; the boxes are always replaced
     * whole, never edited.
     */
    var ipv4 by mutableStateOf<Box4?>(null); var ipv6 by mutableStateOf<Box4?>(null)
    var dns by mutableStateOf<Box4?>(null);  var server by mutableStateOf<Box4?>(null)
    /**
     * infoAt is plain, unobserved state; 0 means no load has finished yet, which defeats the cache
     * check in loadInfo.
     */
    var infoLoading by mutableStateOf(false); var infoAt = 0L

    var running by mutableStateOf(false)
    var phase by mutableStateOf("Bereit")
    /**
     * Phases split this range: ping covers 0.05–0.35, download 0.35–0.80, upload 0.80–1.0.
     */
    var progress by mutableFloatStateOf(0f)     // 0..1 gesamt
    var dl by mutableStateOf("-"); var dlAvg by mutableStateOf("")
    var ul by mutableStateOf("-"); var ulAvg by mutableStateOf("")
    var ping by mutableStateOf("-"); var pingAvg by mutableStateOf("")
    var jit by mutableStateOf("-"); var loss by mutableStateOf("-")
    /**
     * One point per sample of at least 0.25 s, in Mbps; the download points are smoothed, the
     * upload points are raw.
     */
    val dlCurve = mutableStateListOf<Float>(); val ulCurve = mutableStateListOf<Float>()
    var done by mutableStateOf(false)

    /**
     * SupervisorJob keeps a failed or cancelled run from cancelling the scope, so later loadInfo
     * and start calls can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null

    /**
     * Skips work while a load is in flight, and without force also within 300 000 ms (5 minutes)
     * of the last finished load.
     */
    fun loadInfo(force: Boolean) {
        if (infoLoading || (!force && infoAt > 0 && System.currentTimeMillis() - infoAt < 300_000)) return
        infoLoading = true
        // One placeholder instance is shown in all four boxes until each lookup replaces it.
        val dash = Box4(J.tr("wird ermittelt …"), "", "")
        ipv4 = dash; ipv6 = dash; dns = dash; server = dash
        scope.launch {
            try {
                // Server: Cloudflare-Edge
                val tr = text("https://speed.cloudflare.com/cdn-cgi/trace")
                server = tr?.let {
                    val loc = Regex("""loc=([A-Z]+)""").find(it)?.groupValues?.get(1).orEmpty()
                    val colo = Regex("""colo=([A-Z]+)""").find(it)?.groupValues?.get(1).orEmpty()
                    val ip = Regex("""ip=(\S+)""").find(it)?.groupValues?.get(1).orEmpty()
                    Box4("Cloudflare",
                        listOf(loc, NetLogic.COLO[colo] ?: colo, if (':' in ip) "IPv6" else "IPv4")
                            .filter { x -> x.isNotEmpty() }.joinToString(" · "), "")
                } ?: Box4("Cloudflare")

                // IPv4 + IPv6 über unabhängige Endpunkte
                ipv4 = firstIp(listOf("https://api4.ipify.org", "https://ipv4.icanhazip.com"), false)
                    ?.let { ip ->
                        val j = json("https://ipinfo.io/$ip/json")
                        // Only the second part of the parsed org string goes into the subtitle.
                        val isp = NetLogic.parseOrg(j?.optString("org")).second
                        Box4(ip, listOf(j?.optString("country").orEmpty(), j?.optString("city").orEmpty(), isp)
                            .filter { it.isNotEmpty() }.joinToString(" · "), j?.optString("hostname").orEmpty())
                    } ?: Box4(J.tr("Nicht verfügbar"), J.tr("Blockiert oder offline"), "")
                // Lookups run one after another: server, IPv4, IPv6, then the resolver, each with
                // its own timeouts, so a slow service delays the boxes after it.
                ipv6 = firstIp(listOf("https://api64.ipify.org", "https://ipv6.icanhazip.com",
                    "https://v6.ident.me/"), true)
                    ?.let { ip ->
                        val j = json("https://ipinfo.io/$ip/json")
                        val isp = NetLogic.parseOrg(j?.optString("org")).second
                        Box4(ip, listOf(j?.optString("country").orEmpty(), isp)
                            .filter { it.isNotEmpty() }.joinToString(" · "), "")
                    } ?: Box4(J.tr("Nicht verfügbar"), J.tr("Nur IPv4-Netz"), "")

                // Resolver des Netzes: Land, Erkennungsmethode und Anbieter (ipinfo/Reverse-DNS)
                dns = resolver()?.let { r ->
                    val j = json("https://ipinfo.io/$r/json")
                    val isp = j?.optString("org").orEmpty()
                    val org = NetLogic.parseOrg(isp)
                    val how = NetLogic.dnsLabel(r, isp, j?.optString("hostname").orEmpty())
                    Box4(r, listOf(j?.optString("country").orEmpty(), how)
                        .filter { it.isNotEmpty() }.joinToString(" · "), listOf(org.first, org.second).filter { it.isNotEmpty() }.joinToString(" — "))
                } ?: Box4(J.tr("Nicht erkannt"), "", "")

                // Set only after all four boxes are assigned, so a cancelled or failed load leaves
                // the cache time unchanged and the next call retries.
                infoAt = System.currentTimeMillis()
            } finally { infoLoading = false }
        }
    }

    fun start() {
        // Cancels any earlier run first; the display state is then reset before the new job
        // exists.
        stop()
        dl = "-"; dlAvg = ""; ul = "-"; ulAvg = ""; ping = "-"; pingAvg = ""
        jit = "-"; loss = "-"; dlCurve.clear(); ulCurve.clear()
        progress = 0f; done = false; running = true
        // LAZY start assigns job before the body runs, so the identity check in finally always
        // compares against this run's own Job.
        job = scope.launch(start = kotlinx.coroutines.CoroutineStart.LAZY) {
            val t0 = System.currentTimeMillis()
            try {
                // Phases run strictly in sequence; cancellation between them skips the rest, and
                // the finally block still logs what was reached.
                withContext(Dispatchers.IO) { phasePing() }
                withContext(Dispatchers.IO) { phaseDownload() }
                withContext(Dispatchers.IO) { phaseUpload() }
                // Only a run that was not cancelled is marked done; a stopped run keeps done
                // false.
                if (isActive) { phase = "Fertig"; progress = 1f; done = true }
            } finally {
                // Runs on normal end, cancellation and failure alike, so running returns to false
                // unless a newer run has taken over, and the summary holds whatever values were reached.
                if (job === coroutineContext[Job]) running = false
                Diag.append("ERROR", "Speedtest: DL ${dl} · UL ${ul} · Ping ${ping} (${(System.currentTimeMillis() - t0) / 1000} s)", "")
            }
        }
        // Starts the lazily created coroutine now that job holds it.
        job?.start()
    }

    /**
     * Cancelling the coroutine alone would not interrupt a blocking execute or read, so each
     * registered call is cancelled as well.
     */
    fun stop() {
        job?.cancel(); job = null
        synchronized(calls) { calls.forEach { try { it.cancel() } catch (_: Throwable) {} }; calls.clear() }
        // Phase and progress are reset only when a run was marked running, so calling stop while
        // idle leaves the last result shown.
        if (running) { running = false; phase = "Gestoppt"; progress = 0f }
    }

    // Aktive Testcalls – stop() bricht sie ab.
    private val calls = java.util.Collections.synchronizedSet(HashSet<okhttp3.Call>())
    /**
     * Built on first use, so no client exists until a test or lookup needs one.
     */
    private val http: OkHttpClient by lazy { createHttpClient() }

    // ---- Phasen ----
    private suspend fun CoroutineScope.phasePing(): Double {
        phase = "1/3 · Ping & Jitter"
        // Pings for a fixed 5 s window, regardless of how many replies arrive.
        val deadline = System.currentTimeMillis() + 5000
        val rtts = mutableListOf<Double>(); var sent = 0; var lost = 0
        while (isActive && System.currentTimeMillis() < deadline) {
            sent++
            val call = http.newCall(dlRequest("https://speed.cloudflare.com/__down?bytes=0&t=${System.nanoTime()}")).also { it.timeout().timeout(700, java.util.concurrent.TimeUnit.MILLISECONDS) }; calls += call
            // The 0-byte download is read to its end, so each RTT covers the full request and
            // response; a timeout past 700 ms or any error counts as lost.
            val rtt = try {
                val t = System.nanoTime(); call.execute().use { it.body?.bytes() }
                (System.nanoTime() - t) / 1e6
            } catch (_: Exception) { null } finally { calls -= call }
            // A lost probe waits 150 ms before the next, a reply 220 ms.
            if (rtt == null) { lost++; kotlinx.coroutines.delay(150) } else {
                rtts += rtt
                ping = "${Math.round(rtt)}"; pingAvg = "Ø ${Math.round(rtts.average())} ms"
                // Jitter is the mean absolute difference between consecutive RTTs; e.g. 20, 30, 25
                // ms give (10 + 5) / 2 = 7.5.
                val jt = if (rtts.size >= 2) (1 until rtts.size).sumOf { kotlin.math.abs(rtts[it] - rtts[it - 1]) } / (rtts.size - 1) else 0.0
                jit = "%.1f".format(java.util.Locale.US, jt)
                kotlinx.coroutines.delay(220)
            }
            // Loss in percent of probes sent; e.g. 1 lost of 10 sent gives "10.0".
            loss = "%.1f".format(java.util.Locale.US, lost * 100.0 / sent)
            // Progress follows elapsed time, not probe count; after 2.5 s it is 0.05 + 0.30 × 0.5
            // = 0.20.
            progress = 0.05f + 0.30f * (1f - ((deadline - System.currentTimeMillis()) / 5000f).coerceAtLeast(0f))
        }
        // Mean RTT, or 0.0 when no probe got a reply.
        return if (rtts.isEmpty()) 0.0 else rtts.average()
    }

    private suspend fun CoroutineScope.phaseDownload() {
        phase = "2/3 · Download"
        // A fixed 15 s window; downloads repeat until it ends, and total accumulates across them.
        val start = System.currentTimeMillis(); val deadline = start + 15000
        var total = 0L; var lastT = start; var lastB = 0L
        var lastErr = ""
        val hist = ArrayDeque<Double>()
        val buf = ByteArray(65536)
        // Größen-Staffel: scheitern Anfragen, auf 10 MB / 1 MB zurückfallen.
        val sizes = longArrayOf(25_000_000L, 10_000_000L, 1_000_000L)
        // Index into sizes; it only moves toward smaller sizes and stops at the last (1 MB).
        var si = 0
        while (isActive && System.currentTimeMillis() < deadline) {
            // The 18 s per-call timeout exceeds the 15 s window; the deadline break below ends the
            // phase instead.
            val call = http.newCall(dlRequest("https://speed.cloudflare.com/__down?bytes=${sizes[si]}&t=${System.nanoTime()}")).also { it.timeout().timeout(18, java.util.concurrent.TimeUnit.SECONDS) }; calls += call
            try {
                call.execute().use { resp ->
                    if (!resp.isSuccessful) {
                        // A non-success reply counts no bytes; the size steps down and the loop
                        // retries at once without a delay.
                        lastErr = ErrorLabel.display("HTTP ${resp.code}")
                        if (si < sizes.size - 1) si++
                        return@use
                    }
                    // A reply without a body also retries at once.
                    val input = resp.body?.byteStream() ?: return@use
                    while (isActive) {
                        val n = input.read(buf); if (n < 0) break
                        total += n
                        val now = System.currentTimeMillis()
                        val dt = (now - lastT) / 1000.0
                        // A sample is taken only after at least 0.25 s and some new bytes, so
                        // short reads do not produce noisy points.
                        if (dt >= 0.25 && total - lastB > 0) {
                            val bytes = total - lastB
                            // E.g. 1 000 000 bytes in 0.5 s give 8 000 000 / 1e6 / 0.5 = 16 Mbps;
                            // the shown value is the mean of the last four samples.
                            val mbps = bytes * 8 / 1e6 / dt
                            hist += mbps; if (hist.size > 4) hist.removeFirst()   // gleitender Mittelwert
                            val sm = hist.average()
                            dlCurve += sm.toFloat(); dl = "%.1f".format(java.util.Locale.US, sm)
                            // The average uses all bytes since the phase began, across every
                            // request.
                            val avg = total * 8 / 1e6 / ((now - start) / 1000.0)
                            dlAvg = "Ø ${"%.1f".format(java.util.Locale.US, avg)} Mbps"
                            // E.g. 7.5 s into the phase gives 0.35 + 0.45 × 0.5 = 0.575.
                            progress = 0.35f + 0.45f * ((now - start) / 15000f).coerceAtMost(1f)
                            lastB = total; lastT = now
                        }
                        // Leaving mid-body is expected; the finally block cancels the call so the
                        // rest of the body is not read.
                        if (now >= deadline) break
                    }
                }
            } catch (e: Exception) {
                lastErr = ErrorLabel.display(ErrorLabel.ofThrowable(e))
                // Size steps down after an exception only while nothing has arrived yet, so a
                // mid-stream drop keeps the working size.
                if (total == 0L && si < sizes.size - 1) si++
                if (!isActive) break
                kotlinx.coroutines.delay(300)      // kurz warten vor dem nächsten Versuch
            } finally { calls -= call; try { call.cancel() } catch (_: Throwable) {} }
        }
        // Only the average text carries the error; dl keeps its "-" placeholder.
        if (total == 0L) {
            // Null Messwerte = kein Wert, sondern ein Fehler (offline, Timeout, Block) – klar statt "0,0 Mbps".
            dlAvg = lastErr
            Diag.append("ERROR", "Speedtest Download: ${dlAvg}", "")
        }
    }

    private suspend fun CoroutineScope.phaseUpload() {
        phase = "3/3 · Upload"
        // Upload gets a 5 s window; total and the sample markers live outside the body, so they
        // persist across repeated requests.
        val start = System.currentTimeMillis(); val deadline = start + 5000
        var total = 0L; var lastT = start; var lastB = 0L
        val chunk = ByteArray(65536); val body = object : RequestBody() {
            override fun contentType() = null
            override fun writeTo(sink: BufferedSink) {
                // Each request sends up to 10 485 760 bytes in 64 KiB chunks, i.e. 160 writes,
                // from the same zeroed buffer.
                var left = 10_485_760L
                while (left > 0) {
                    // Throwing at the deadline aborts the request body mid-stream; the surrounding
                    // catch absorbs it and the outer loop then ends.
                    if (System.currentTimeMillis() >= deadline) throw java.io.IOException("fin")   // Zeit abgelaufen – Upload abbrechen
                    val n = minOf(left, chunk.size.toLong()).toInt()
                    sink.write(chunk, 0, n); sink.flush()
                    left -= n; total += n
                    val now = System.currentTimeMillis()
                    // Upload samples are not smoothed, unlike download; e.g. 2 MB in 0.5 s shows
                    // "32.0".
                    if (now - lastT >= 250) {
                        val mbps = (total - lastB) * 8 / 1e6 / ((now - lastT) / 1000.0)
                        ulCurve += mbps.toFloat(); ul = "%.1f".format(java.util.Locale.US, mbps)
                        val avg = total * 8 / 1e6 / ((now - start) / 1000.0)
                        ulAvg = "Ø ${"%.1f".format(java.util.Locale.US, avg)} Mbps"
                        progress = 0.80f + 0.20f * ((now - start) / 5000f).coerceAtMost(1f)
                        lastB = total; lastT = now
                    }
                }
            }
        }
        // If a full 10 MiB body finishes early, a new POST starts with the same body object and
        // the counters keep running.
        while (isActive && System.currentTimeMillis() < deadline) {
            val req = dlRequest("https://speed.cloudflare.com/__up?t=${System.nanoTime()}").newBuilder()
                .method("POST", body).build()
            val call = http.newCall(req).also { it.timeout().timeout(8, java.util.concurrent.TimeUnit.SECONDS) }; calls += call
            // A failure before the deadline waits 150 ms; the response itself is closed unread.
            try { call.execute().close() } catch (_: Exception) { if (isActive && System.currentTimeMillis() < deadline) kotlinx.coroutines.delay(150) }
            finally { calls -= call }
        }
    }

    /**
     * no-store and identity keep responses out of caches and uncompressed, so counted bytes match
     * transferred bytes; the other headers mirror a browser on the speed test page.
     */
    fun dlRequest(url: String): okhttp3.Request = okhttp3.Request.Builder().url(url)
        .header("Cache-Control", "no-store")
        .header("Accept-Encoding", "identity")
        .header("Referer", "https://speed.cloudflare.com/")
        .header("Origin", "https://speed.cloudflare.com")
        .header("User-Agent", "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0 Safari/537.36")
        .build()

    /**
     * Blocking; returns the body of a 2xx reply, otherwise null, and also null on any exception,
     * including the whole-call timeout.
     */
    internal fun text(url: String, timeoutMs: Long = 5000, accept: String? = null): String? = try {
        val c = http.newCall(okhttp3.Request.Builder().url(url)
            .apply { if (accept != null) header("Accept", accept) }.build())
        c.timeout().timeout(timeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)
        c.execute().use { if (it.isSuccessful) it.body?.string() else null }
    } catch (_: Exception) { null }

    /**
     * Tries the URLs in order and keeps the first answer of the wanted family (a colon means IPv6)
     * under 60 characters; e.g. an IPv4 reply from a dual-stack endpoint is skipped when v6 is
     * true.
     */
    fun firstIp(urls: List<String>, v6: Boolean): String? =
        urls.firstNotNullOfOrNull { u -> text(u, 4000)?.trim()?.takeIf { it.isNotEmpty() && (':' in it) == v6 && it.length < 60 } }

    /**
     * Null when the request fails or the body is not a JSON object.
     */
    internal fun json(url: String): JSONObject? = text(url, accept = "application/json")?.let {
        try { JSONObject(it) } catch (_: Throwable) { null }
    }

    internal fun resolver(): String? {
        // 1) ip-api edns mit zufälliger Subdomain
        val r = UUID.randomUUID().toString().replace("-", "")
        // Each of the three methods returns at its first non-blank address; later ones run only
        // when earlier ones fail.
        json("http://$r.edns.ip-api.com/json")?.optJSONObject("dns")?.optString("ip")
            ?.takeIf { it.isNotBlank() }?.let { return it }
        // 2) ip-api edns ohne Subdomain
        json("https://edns.ip-api.com/json")?.optJSONObject("dns")?.optString("ip")
            ?.takeIf { it.isNotBlank() }?.let { return it }
        // 3) DoH-Fallback über Cloudflare (whoami)
        val j = text("https://cloudflare-dns.com/dns-query?name=whoami.cloudflare&type=TXT", accept = "application/dns-json") ?: return null
        // The first TXT answer's data comes back quoted in JSON, so the quotes are stripped before
        // use.
        return try { JSONObject(j).optJSONArray("Answer")?.optJSONObject(0)?.optString("data")?.replace("\"", "")?.takeIf { it.isNotBlank() } } catch (_: Throwable) { null }
    }

    /** Start → Warten bis fertig (max. 90 s) → Zusammenfassung für den Client-Bericht. */
    suspend fun runForReport(): String {
        val fmt = java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss", java.util.Locale.FRANCE)
        // Joins a run already in progress instead of restarting it.
        if (!running) start()
        val started = System.currentTimeMillis()
        // Polls every 500 ms for up to 90 s; the ping, download and upload windows total about 25
        // s plus request overhead.
        while (running && System.currentTimeMillis() - started < 90_000) kotlinx.coroutines.delay(500)
        // A run still going after 90 s is stopped, so done stays false and the report says it was
        // interrupted.
        if (running) stop()
        val info = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { EpgDb.fetch(null, false) }
        return buildString {
            append("TEST DE DÉBIT\n")
            append("Relevé : ").append(fmt.format(java.util.Date())).append("\n")
            append("Réseau : ")
            // Without Mem.ctx the result holds only the heading, timestamp and the "Réseau : "
            // prefix.
            val ctx = Mem.ctx
            if (ctx != null) {
                append(EpgDb.link(ctx)).append(" · FAI ").append(info.isp).append(" · DNS ").append(info.dns).append("\n\n")
                append("Débit descendant : ").append(dl).append(if (dlAvg.isNotBlank()) " (moyenne $dlAvg)" else "").append("\n")
                append("Débit montant : ").append(ul).append(if (ulAvg.isNotBlank()) " (moyenne $ulAvg)" else "").append("\n")
                append("Latence : ").append(ping).append(if (pingAvg.isNotBlank()) " (moyenne $pingAvg)" else "").append("\n")
                append("Gigue : ").append(jit).append("\n")
                append("Pertes : ").append(loss).append("\n")
                append("Test terminé : ").append(if (done) "oui" else "non (interrompu ou délai dépassé)").append("\n")
            }
        }
    }
}
