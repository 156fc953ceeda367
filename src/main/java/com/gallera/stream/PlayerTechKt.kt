package com.gallera.stream

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.Request

/** IP client + infos réseau (fai, dns) : mesurées une fois, re-mesurées (forcées) aux passages suivants. */
internal suspend fun trackNetwork(
    firstNet: MutableState<Boolean>,
    clientIp: MutableState<String?>,
    netInfo: MutableState<NetInfo.Info?>,
    route: MutableState<String?>,
) {
    // Premier passage : cache autorisé. Passages suivants : on efface, on attend 1,5 s puis on re-sonde.
    val force = !firstNet.value
    firstNet.value = false
    // Clearing the values makes the rows show "…" during the re-probe; the 1.5 s wait comes before
    // the cache check and the probe.
    if (force) { clientIp.value = null; netInfo.value = null; delay(1500) }
    val r = route.value
    val ip = withContext(Dispatchers.IO) {
        // IP publique en cache (~5 min) : réutilisée sauf si forcé, périmée ou route changée.
        if (!force) com.gallera.stream.ip?.let { cached ->
            if (SystemClock.elapsedRealtime() - at < 5 * 60_000L &&
                (r == null || r == routeAt)) return@withContext cached
        }
        // Pas de cache/périmé → 1 sonde (timeout serré), le résultat est mis en cache.
        val fetched = try {
            Net.withTimeouts(5, 5)
                .newCall(Request.Builder().url("https://api.ipify.org").build())
                .execute().use { if (it.isSuccessful) it.body?.string()?.trim() else null }
        } catch (e: Exception) {
            // Any network or HTTP failure becomes null and is shown as unavailable.
            null
        }
        // Valide le format d'une adresse (lettres/chiffres/./:) avant d'afficher :
        // toute autre réponse (HTML…) est rejetée ici.
        val ok = fetched?.takeIf {
            // Only short strings of letters, digits, dots and colons pass; anything else counts as
            // a failed probe.
            it.length in 3..45 && it.all { c -> c.isLetterOrDigit() || c == '.' || c == ':' }
        }
        ok?.also {
            com.gallera.stream.ip = it; at = SystemClock.elapsedRealtime(); routeAt = r.orEmpty()
        }
    }
    // A failed or rejected probe is not cached, so the next pass probes again.
    clientIp.value = ip ?: "indisponible"
    netInfo.value = withContext(Dispatchers.IO) { EpgDb.fetch(r, force) }
}

/** Cadence : entier si proche d'un entier, sinon 3 décimales ; « ? » si inconnue. */
private fun trim3(v: Float): String =
    if (v <= 0f) "?"
    else if (abs(v - v.roundToInt()) < 0.01f) v.roundToInt().toString()
    else "%.3f".format(v)

/**
 * Rebuilds every technical row every 500 ms until the coroutine is cancelled; delay is where
 * cancellation takes effect. Sliding windows and the margin mark live only in this loop.
 */
internal suspend fun runTechRows(
    player: ExoPlayer,
    stats: PlayerStats,
    ctx: Context,
    url: String,
    view: android.view.View,
    route: MutableState<String?>,
    clientIp: MutableState<String?>,
    netInfo: MutableState<NetInfo.Info?>,
    rows: MutableState<List<Pair<String, String>>>,
) {
    val frameSamples = ArrayDeque<Triple<Long, Long, Long>>()   // (t, octets vidéo, échantillons)
    // cible de buffer affichée (ms), la barre est scalée dessus
    val bufferTargetMs = 60_000L
    var lastGoodBytes = 0L
    var lastGoodAt = 0L
    var markAt = 0L; var markBytes = 0L; var markVideo = 0L
    // ── Stats vidéo live : compteurs du décodeur + fenêtres glissantes
    // (fps affiché sur 2 s, débit reçu sur ~5 s, débit/échantillons vidéo sur ~3 s) + marge.
    val fpsSamples = ArrayDeque<Pair<Long, Long>>()
    val recvSamples = ArrayDeque<Pair<Long, Long>>()   // (t, octets reçus)
    var marginText = "mesure en cours …"
    while (true) {
        val out = ArrayList<Pair<String, String>>()
        // Compteurs du décodeur : synchronisés avant lecture, null tant qu'aucun décodeur n'est prêt.
        val counters = player.videoDecoderCounters
        counters?.let { synchronized(it) {} }
        val vidNow = SystemClock.elapsedRealtime()
        if (counters != null && player.isPlaying) {
            fpsSamples.addLast(vidNow to counters.renderedOutputBufferCount.toLong())
            // Samples are kept only while playing with a decoder, so a pause does not count as
            // zero frames.
            while (fpsSamples.size > 2 && vidNow - fpsSamples.first().first > 2_000L) fpsSamples.removeFirst()
        } else fpsSamples.clear()
        val recvBytesNow = stats.bytes.get()
        // A lower total means the counter was reset; older samples would give a negative delta.
        if (recvSamples.isNotEmpty() && recvBytesNow < recvSamples.last().second) recvSamples.clear()   // compteur revenu en arrière
        recvSamples.addLast(vidNow to recvBytesNow)
        // At least two samples stay even when both are older than 5 s, so a rate can still be
        // computed after a long pause.
        while (recvSamples.size > 2 && vidNow - recvSamples.first().first > 5_000L) recvSamples.removeFirst()
        val raw = if (recvSamples.size >= 2) {
            val dt = recvSamples.last().first - recvSamples.first().first
            val db = recvSamples.last().second - recvSamples.first().second
            // For example, 500,000 bytes over 1,000 ms gives 4,000,000 b/s.
            if (dt > 0 && db >= 0) db * 8_000 / dt else 0L   // ×8000 : bytes en ms → bits/s
        } else 0L
        // garde la dernière mesure non nulle pendant 10 s
        if (raw > 0) { lastGoodBytes = raw; lastGoodAt = vidNow }
        // A zero reading within 10 s of the last good one shows that last value, so the rate does
        // not flicker to zero between chunks.
        val net = if (raw > 0) raw else if (vidNow - lastGoodAt < 10_000L) lastGoodBytes else 0L
        // clé de route (lien|tunnel)
        val mode = EpgDb.link(ctx)
        val vk = "$mode|${EpgDb.tunneled(ctx)}"
        // This route key is the value that trackNetwork stores as routeAt, so a link or tunnel
        // change stops reuse of the cached IP.
        if (vk != route.value) route.value = vk
        // fps mesuré sur les images affichées
        val fps = when {
            fpsSamples.size >= 2 -> Afr.measuredFps(
                fpsSamples.last().second - fpsSamples.first().second,
                fpsSamples.last().first - fpsSamples.first().first)
            else -> 0f
        }
        run {
            val lowName = url.substringBefore('?').substringBefore('#').lowercase()
            val source = when {
                // The query and fragment are stripped first; contains also matches HLS paths with
                // more segments after ".m3u8".
                lowName.endsWith(".m3u8") || lowName.contains(".m3u8") -> "HLS"
                lowName.endsWith(".mpd") -> "DASH"
                lowName.endsWith(".ts") -> "MPEG-TS"
                lowName.endsWith(".mkv") -> "MKV"
                lowName.endsWith(".mp4") || lowName.endsWith(".m4v") -> "MP4"
                lowName.endsWith(".avi") -> "AVI"
                else -> "flux"
            }
            out.add("source" to source)
        }
        out.add("ip client" to (clientIp.value ?: "…"))
        out.add("réseau" to EpgDb.link(ctx))
        out.add("fai" to (netInfo.value?.isp ?: "…"))
        out.add("dns" to (netInfo.value?.dns ?: "…"))
        player.videoFormat?.also { vf ->
            // plage dynamique : Dolby Vision (mime), puis transfert HDR10/HLG, sinon SDR
            val drLabel = when {
                vf.sampleMimeType?.contains("dolby-vision") == true -> "Dolby Vision"
                vf.colorInfo?.colorTransfer == C.COLOR_TRANSFER_ST2084 -> "HDR10"
                vf.colorInfo?.colorTransfer == C.COLOR_TRANSFER_HLG -> "HLG"
                else -> "SDR"
            }
            // fps déclaré, sinon ≈ mesuré, sinon «… fps»
            val declfps = vf.frameRate
            val tech = "${codecName(vf.sampleMimeType).ifBlank { vf.sampleMimeType ?: "?" }}" +
                " · ${vf.width}×${vf.height}" +
                " · ${when {
                    declfps > 0f -> "${trim3(declfps)} fps"
                    fps > 0f -> "≈ ${trim3(fps)} fps (mesuré)"
                    else -> "… fps"
                }}" +
                " · $drLabel"
            out.add("video" to tech)
            // bitrate déclaré (moyen, sinon crête), affiché seulement s'il est connu
            val videoBps = vf.averageBitrate.takeIf { it > 0 } ?: vf.bitrate.takeIf { it > 0 }
            videoBps?.let { out.add("bitrate" to "${Afr.mbps(it.toLong())} (annoncé)") }
        } ?: out.add("video" to "–")
        if (stats.videoDecoder.isNotBlank()) {
            out.add("v.dec" to "${stats.videoDecoder} [${Afr.decoderKind(stats.videoDecoder)}]")
        }
        // — audio
        player.audioFormat?.let { af ->
            val acodec = codecName(af.sampleMimeType).ifBlank { af.sampleMimeType ?: "?" }
            val chan = channelLabel(af.channelCount).ifBlank { "?" }
            val khz = af.sampleRate / 1000.0
            out.add("audio" to "$acodec · $chan · $khz kHz")
        }
        if (stats.audioDecoder.isNotBlank()) {
            out.add("a.dec" to "${stats.audioDecoder} [${Afr.decoderKind(stats.audioDecoder)}]")
        }
        // — buffer : durée bufferisée face à la cible, en barre de 12 cases
        val bufferedMs = player.totalBufferedDuration
        val bar = if (bufferTargetMs <= 0) "░".repeat(12) else {
            // Adding half the target rounds to the nearest cell. For example, 57,500 ms gives
            // (690,000 + 30,000) / 60,000 = 12 cells. A negative buffered duration counts as 0.
            val filled = (((if (bufferedMs < 0) 0L else bufferedMs) * 12 + bufferTargetMs / 2) / bufferTargetMs).toInt()
                .coerceIn(0, 12)
            "▓".repeat(filled) + "░".repeat(12 - filled)
        }
        out.add("buffer" to "$bar ${"%.1f s".format(
            (if (bufferedMs < 0) 0L else bufferedMs) / 1000.0)} / ${bufferTargetMs / 1000} s")
        // — débit reçu + total (en Go au-delà de 1 Go)
        val mb = if (net <= 0L) "0.0 Mb/s" else Afr.mbps(net)
        val cum = stats.bytes.get()
        val tot = when {
            cum <= 0 -> "–"
            // Binary units: 1 Go is 2^30 bytes and 1 Mo is 2^20 bytes.
            cum >= (1 shl 30) -> "%.2f Go".format(cum / 1_073_741_824.0)
            else -> "%.1f Mo".format(cum / 1_048_576.0)
        }
        out.add("débit" to "$mb reçus · total $tot")
        // — débit vidéo et échantillons par seconde (VideoInputMeter, fenêtre ~3 s)
        var vfNow = vidNow
        val vfBytesNow = VideoInputMeter.bytes.get()
        val vfSamplesNow = VideoInputMeter.samples.get()
        frameSamples.addLast(Triple(vfNow, vfBytesNow, vfSamplesNow))
        while (frameSamples.size > 2 && vfNow - frameSamples.first().first > 3_000) frameSamples.removeFirst()
        val (vfBps, vfFps) = if (frameSamples.size < 2) 0L to 0f else run {
            val dt = frameSamples.last().first - frameSamples.first().first
            val db = frameSamples.last().second - frameSamples.first().second
            val ds = frameSamples.last().third - frameSamples.first().third
            // Samples per second come from ds × 1000 / dt, since dt is in milliseconds.
            if (dt > 0 && db >= 0) (db * 8_000 / dt) to (ds * 1_000f / dt)
            else 0L to 0f
        }
        out.add("vidéo déc." to if (vfBps <= 0L) "…" else
            "${if (vfBps <= 0) "–" else "%.1f Mb/s".format(vfBps / 1_000_000.0)} · ${"%.0f".format(vfFps)} éch./s")
        // — marge : octets reçus vs octets vidéo, moyenne sur 10 s. Le repère est gardé
        // tant que 10 s ne sont pas écoulées, puis repris à l'échantillon courant.
        var markNetBytes = stats.bytes.get()
        var markVideoBytes = VideoInputMeter.bytes.get()
        // A zero markAt means no mark yet; a counter below its mark (a reset) skips the average.
        if (markAt != 0L && markNetBytes >= markBytes && markVideoBytes >= markVideo && player.isPlaying) {
            val dtm = vfNow - markAt
            if (dtm >= 10_000L) {
                val dNet = markNetBytes - markBytes
                val dVid = markVideoBytes - markVideo
                if (dVid > 0L) {
                    val netBps = dNet * 8_000 / dtm
                    val vidBps = dVid * 8_000 / dtm
                    // Percentage of extra received bytes over video bytes. For example, 12 MB
                    // received for 10 MB of video gives +20; dVid > 0 rules out division by zero.
                    val margin = ((dNet - dVid) * 100.0 / dVid).roundToLong()
                    fun fmt(r: Long) = if (r <= 0L) "–"
                        else "%.1f Mb/s".format(r / 1_000_000.0)
                    marginText = "${if (margin >= 0) "+" else ""}$margin % (moyenne 10 s)" +
                        " · reçu ${fmt(netBps)} pour ${fmt(vidBps)} de vidéo" +
                        if (margin < 0) " : bridage ou réseau saturé ?" else ""
                } else marginText = "mesure en cours …"
            } else {
                vfNow = markAt; markNetBytes = markBytes; markVideoBytes = markVideo
            }
        } else if (!player.isPlaying) marginText = "mesure en cours …"
        out.add("marge" to marginText)
        // — images affichées / perdues + santé de session
        counters?.let {
            out.add("images" to "${it.renderedOutputBufferCount} affichées · ${it.droppedBufferCount} perdues")
        }
        out.add("démarr." to if (stats.startupMs >= 0) "%.2f s".format(stats.startupMs / 1000.0) else "…")
        out.add("coupures" to "${stats.rebuffers} · erreurs ${stats.errors}")
        // — écran courant, puis capacités de l'appareil (modes d'écran, décodeurs)
        view.display?.let { disp ->
            disp.mode?.let { m ->
                val rr = m.refreshRate.let { r -> if (r <= 0f) "?" else if (abs(r - r.roundToInt()) < 0.01f) "${r.roundToInt()}" else "%.3f".format(r) }
                out.add("Déf. Écran" to "${m.physicalWidth}×${m.physicalHeight} @ $rr Hz")
            }
            VideoCaps.cache
            // If reading the supported modes fails, the list is empty, and the max-screen and Hz
            // parts are omitted.
            val modes = runCatching { disp.supportedModes.toList() }.getOrDefault(emptyList())
            // The area is computed in Long before comparing.
            val maxMode = modes.maxByOrNull { it.physicalWidth.toLong() * it.physicalHeight }
            // Rates are rounded before dedup, so 59.94 and 60 both show as 60.
            val hzs = modes.map { it.refreshRate.roundToInt() }.distinct().sorted().joinToString("/")
            val avc = VideoCaps.maxLabel("video/avc"); val hevc = VideoCaps.maxLabel("video/hevc")
            val screen = maxMode?.let { " · écran max ${it.physicalWidth}×${it.physicalHeight}" } ?: ""
            val hz = if (hzs.isNotEmpty()) " · $hzs Hz" else ""
            out.add("appareil" to "H.264 $avc · HEVC $hevc$screen$hz")
        }
        rows.value = out
        delay(500)                  // rafraîchit toutes les 500 ms
        markAt = vfNow; markBytes = markNetBytes; markVideo = markVideoBytes
    }
}
