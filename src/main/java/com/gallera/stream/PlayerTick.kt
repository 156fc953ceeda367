/*
 * Runs once per second beside an ExoPlayer session and steps in when playback stalls. Each run
 * saves progress on every fifth tick, then restarts the player on long buffering, swaps to another
 * archive source or raises a channel error code, restarts video that stops rendering frames,
 * restarts live streams whose measured frame rate stays low, flags VOD resolutions the device
 * cannot decode, and logs live decoder diagnostics. Every counter is a Ref holder or Compose state
 * supplied from outside, so values persist between runs and the UI sees the codes and messages set
 * here. The run re-posts itself on the Handler at its end, which keeps the loop going.
 */
package com.gallera.stream

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.Player
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.ExoPlayer
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList
import java.util.HashSet

/**
 * Every constructor value is a mutable holder, state object or shared collection, so each run
 * reads and updates the same values the previous run left behind.
 */
internal class PlayerTick(
    private val ticks: Ref.IntRef,
    private val stats: PlayerStats,
    private val wdBytes: Ref.LongRef,
    private val wdDataT: Ref.LongRef,
    private val player: ExoPlayer,
    private val bufSince: Ref.LongRef,
    private val wdTries: Ref.IntRef,
    private val ctx: Context,
    private val frzUrl: Ref.ObjectRef<String?>,
    private val frzMoving: Ref.BooleanRef,
    private val freezeHits: Ref.ObjectRef<List<Long>>,
    private val frzLastN: Ref.LongRef,
    private val frozenSec: Ref.IntRef,
    private val lowFpsSec: Ref.IntRef,
    private val readyAt: Ref.LongRef,
    private val fpsLastN: Ref.LongRef,
    private val fpsLastT: Ref.LongRef,
    private val lowFpsRetries: ArrayList<Long>,
    private val hwUrl: Ref.ObjectRef<String?>,
    private val hwReadyT: Ref.LongRef,
    private val hwLastN: Ref.LongRef,
    private val hwMoveT: Ref.LongRef,
    private val hwLogged: Ref.BooleanRef,
    private val hwFrozenLogged: Ref.BooleanRef,
    private val hwPos0: Ref.LongRef,
    private val hwPosT0: Ref.LongRef,
    private val h: Handler,
    private val seriesItem: Item,
    private val epList: List<Episode>,
    private val cur: MutableState<PlayReq>,
    private val pError: MutableState<String?>,
    private val readyOnce: MutableState<Boolean>,
    private val msg: MutableState<String?>,
    private val archTried: HashSet<String>,
    private val liveAll: List<Item>,
    private val notice: MutableState<String?>,
    private val noticeWarn: MutableState<Boolean>,
    private val channelErrorCode: MutableState<String?>,
    private val zapCover: MutableState<Boolean>,
    private val lastSeekT: MutableLongState,
    private val vodUnsupported: MutableState<VodAsk?>,
    private val vodScope: CoroutineScope,
    private val seriesExtra: MutableState<List<Pair<Item, Variant>>>,
    private val seriesExtraFor: MutableState<String>,
    private val rootFocus: FocusRequester,
    private val vodSearching: MutableState<Boolean>,
) : Runnable {
    override fun run() {
        // Sauvegarde de la progression toutes les 5 s.
        if (++ticks.element % 5 == 0) saveProgress(player, seriesItem, ctx, epList, cur)

        // Live : des octets reçus dans les 3 dernières secondes = réseau actif.
        val nowD = System.currentTimeMillis()
        // The received-byte counter is compared with the last value seen; any change moves wdDataT
        // to now, so wdDataT is the time the network last delivered data.
        val sbD = stats.bytes.get()
        if (sbD != wdBytes.element) { wdBytes.element = sbD; wdDataT.element = nowD }
        // Only plain live streams (no archive) count as alive, and only after at least one byte
        // change. Example: bytes last changed at 10 000 ms; at 12 500 ms netAlive is true, at 13
        // 000 ms it is false.
        val netAlive = cur.value.live && cur.value.archive == null && wdDataT.element > 0 &&
            nowD - wdDataT.element < 3_000

        // Watchdog de buffering : relances successives, puis repli archive ou erreur de chaîne.
        val now = nowD
        // The watchdog only applies while the player is buffering with intent to play and no error
        // is shown; any other state takes the reset branch below.
        if (player.playbackState == Player.STATE_BUFFERING && player.playWhenReady && pError.value == null) {
            // The first buffering tick only records the start time; no action is taken until a
            // later tick.
            if (bufSince.element == 0L) bufSince.element = now
            // Tant que le réseau débite en live, on tolère jusqu'à 30 s de buffering.
            else if (!netAlive || now - bufSince.element >= 30_000) {
                // Retry budget: plain live gets 3 restarts, archive playback 1, anything else
                // (VOD) 2.
                val maxTries = when {
                    cur.value.live && cur.value.archive == null -> 3
                    cur.value.archive != null -> 1
                    else -> 2
                }
                // A restart needs buffering longer than stuckMs and an unused try; resetting
                // bufSince to now makes the next try wait a full threshold again from this
                // restart.
                if (now - bufSince.element > stuckMs(wdTries, cur, readyOnce) && wdTries.element < maxTries) {
                    wdTries.element++
                    bufSince.element = now // le palier suivant a son propre délai
                    // The first restart is silent except for the case below; later ones show the
                    // attempt count.
                    if (wdTries.element > 1) {
                        val m = cur.value.live && cur.value.archive == null
                        msg.value = "Connexion bloquée – nouvel essai (${wdTries.element}/${if (m) 3 else 2})"
                    }
                    // Premier essai en live sans aucune image : le serveur ne répond pas.
                    if (wdTries.element == 1 && cur.value.live && cur.value.archive == null && !readyOnce.value) {
                        // On the first live try with no frame ever decoded, the message names the
                        // playlist at index pl when that index exists.
                        msg.value = "Le serveur ne répond pas" +
                            (PlaylistStore.lists.getOrNull(cur.value.pl)?.name?.let { " ($it)" } ?: "") + " – nouvel essai …"
                    }
                    if (cur.value.live && cur.value.archive == null) {
                        // Live : stop + position par défaut = retour au bord du direct.
                        LiveTimeshift.getActive()
                        // Stopping and seeking to the default position returns live playback to
                        // the edge of the stream instead of the stalled point.
                        player.stop(); player.seekToDefaultPosition(); player.prepare()
                    } else {
                        // Sinon reprise à la position courante.
                        val pos = player.currentPosition
                        // The position is read before stop, so the stream resumes where it
                        // stalled.
                        player.stop(); player.seekTo(pos); player.prepare()
                    }
                    // Both restart paths end by asking the player to play once prepared.
                    player.playWhenReady = true
                } else if (now - bufSince.element > stuckMs(wdTries, cur, readyOnce) &&
                    cur.value.archive != null &&
                    runCatching { ctx.getSystemService(ConnectivityManager::class.java)?.activeNetwork != null }.getOrElse { true }) {
                    // Replay bloqué avec réseau présent : repli sur une autre source, sinon arrêt.
                    if (archiveFallback(archTried, liveAll, cur, notice, noticeWarn)) {
                        // The archive branch runs only after the retry budget is spent and a
                        // network is present; a failed connectivity query counts as present. When
                        // another source is chosen, all watchdog counters restart for it.
                        bufSince.element = 0; wdTries.element = 0; msg.value = null
                    } else {
                        // With no other source, playback stops; the player then leaves the
                        // buffering state, so this branch does not run again.
                        player.stop(); bufSince.element = 0
                        msg.value = "Replay auf diesem Sender nicht verfügbar.  Zurück = Live-Sender."
                    }
                } else if (now - bufSince.element > stuckMs(wdTries, cur, readyOnce) &&
                    cur.value.live && cur.value.archive == null &&
                    runCatching { ctx.getSystemService(ConnectivityManager::class.java)?.activeNetwork != null }.getOrElse { true }) {
                    // Live bloqué avec réseau présent : erreur de chaîne et rapport au panel.
                    channelErrorCode.value = "LIVE_TIMEOUT"
                    // This live branch runs after all 3 restarts are used; the playlist name is
                    // looked up once for the message and the log.
                    val pName = PlaylistStore.lists.getOrNull(cur.value.pl)?.name
                    // Rien n'avait décodé : écran noir au lieu du dernier cadre.
                    if (!readyOnce.value) {
                        // If nothing was ever decoded the player is stopped, leaving a black
                        // screen; otherwise the last frame stays while buffering continues.
                        player.stop()
                        msg.value = "Le serveur ne répond pas" + (pName?.let { " ($it)" } ?: "")
                    }
                    // Restamping the start means the timeout is logged and reported again after
                    // each further stuckMs while the stream stays stuck.
                    bufSince.element = now
                    Diag.append("ERROR", "Live channel timeout" + (pName?.let { " · playlist $it" } ?: ""), "")
                    PanelSync.onServerTrouble(ctx, cur.value.url)
                    PanelSync.reportFail(
                        ctx, cur.value.url, "flux",
                        "Le serveur ne répond pas (délai dépassé) · chaîne « ${cur.value.title} »",
                        "TIMEOUT · LIVE_TIMEOUT"
                    )
                }
            }
        } else {
            // Leaving buffering clears the start time; tries reset only on READY, so a pause
            // during buffering keeps the count.
            bufSince.element = 0
            // Reaching READY means the stream recovered, so later stalls get the full retry budget
            // again.
            if (player.playbackState == Player.STATE_READY) wdTries.element = 0
        }

        // Image figée : en lecture, le compteur d'images rendues doit bouger ;
        // 3 s d'affilée sans nouvelle image déclenchent une relance.
        if (frzUrl.element != cur.value.url) {
            // A new URL clears freeze state, so hits from a previous channel never count against
            // this one.
            frzUrl.element = cur.value.url; frzMoving.element = false; freezeHits.element = emptyList()
        }
        val vfDec = player.videoFormat
        // Freeze detection runs only while ready, playing, with a known video format and no zap
        // cover; otherwise the counter baseline is dropped (-1).
        if (player.playbackState == Player.STATE_READY && player.isPlaying && vfDec != null &&
            !zapCover.value
        ) {
            val fps = vfDec.frameRate
            val sinceSeek = now - lastSeekT.longValue
            // Flux déclaré sous 5 i/s : pas de détection ; 4 s de grâce après un seek.
            val undecodedVoid = 0.1f <= fps && fps <= 4.9f
            // A declared rate of 0.1 to 4.9 fps is skipped, as is the first 4 s after a seek; an
            // unset rate (-1) is still checked.
            if (!undecodedVoid && sinceSeek > 4_000L) {
                val rCounters = player.videoDecoderCounters
                if (rCounters != null) {
                    // The rendered-frame count is read while holding the counters object's lock.
                    val n = synchronized(rCounters) { rCounters.renderedOutputBufferCount.toLong() }
                    val last = frzLastN.element
                    // A negative baseline means this tick only records n; comparison starts on the
                    // next tick.
                    if (last >= 0) {
                        val delta = n - last
                        // La détection ne s'arme qu'une fois l'image réellement en mouvement.
                        if (delta >= 5 || (delta >= 1 && n >= 2)) frzMoving.element = true
                        // Only stalls after motion was seen count. Example: n stays at 120 for
                        // three ticks after moving, so frozenSec reaches 3.
                        if (delta == 0L && frzMoving.element) frozenSec.element++ else frozenSec.element = 0
                    }
                    frzLastN.element = n
                }
            } else { frozenSec.element = 0; frzLastN.element = -1 }
        } else { frozenSec.element = 0; frzLastN.element = -1 }

        // Three frozen seconds trigger handling; frzMoving stays true so a repeat freeze counts
        // immediately, and the low-fps counter is cleared so both checks do not fire together.
        if (frozenSec.element >= 3) {
            frozenSec.element = 0; frzLastN.element = -1; frzMoving.element = true
            lowFpsSec.element = 0
            val nowF = System.currentTimeMillis()
            // Gels des 3 dernières minutes.
            freezeHits.element = freezeHits.element.filter { nowF - it < 180_000 } + nowF
            // A hit is rapid when the previous one came at most 10 s earlier, for example hits at
            // 0 and 8 000 ms.
            val rapide = freezeHits.element.size >= 2 && nowF - freezeHits.element[freezeHits.element.size - 2] <= 10_000
            // For plain live, a rapid repeat or a third hit within 3 minutes becomes a channel
            // error, and the history is cleared.
            if (cur.value.live && cur.value.archive == null && (rapide || freezeHits.element.size >= 3)) {
                // Gels répétés en live : erreur de chaîne.
                channelErrorCode.value = "LIVE_FROZEN"
                freezeHits.element = emptyList()
            } else if (freezeHits.element.size > 4) {
                // Outside plain live, more than four freezes in 3 minutes only shows a message and
                // no longer restarts.
                msg.value = "Bild eingefroren – bitte Sender wechseln"
            } else {
                // Otherwise the player restarts the same way as the buffering watchdog: live edge
                // for plain live, current position for the rest.
                msg.value = "Bild eingefroren – lade neu …"
                if (cur.value.live && cur.value.archive == null) {
                    // Live : stop + position par défaut = retour au bord du direct.
                    LiveTimeshift.getActive()
                    player.stop(); player.seekToDefaultPosition(); player.prepare()
                } else {
                    val pos = player.currentPosition
                    player.stop(); player.seekTo(pos); player.prepare()
                }
                player.playWhenReady = true
            }
        }

        // Cadence réelle en live : images rendues par seconde sur une fenêtre de 0,5 à 3 s ;
        // sous 18 i/s pendant 10 s, relance automatique.
        if (cur.value.live && cur.value.archive == null && player.playbackState == Player.STATE_READY && player.isPlaying) {
            // readyAt marks the first ready-and-playing tick; low-fps counting waits 10 s after
            // it.
            if (readyAt.element == 0L) readyAt.element = now
            val rb2 = player.videoDecoderCounters
            if (rb2 != null) {
                val n = synchronized(rb2) { rb2.renderedOutputBufferCount.toLong() }
                val last = fpsLastN.element
                // A count lower than the baseline means the counters restarted, so that tick
                // measures nothing.
                if (last >= 0 && n >= last) {
                    val spanMs = now - fpsLastT.element
                    if (spanMs in 500..3000) {
                        // Frames per second over the span. Example: 15 frames in 1 000 ms gives
                        // 15, below 18, so the second counts; 30 frames gives 30 and resets the
                        // count.
                        val ips = (n - last) * 1000f / spanMs
                        // Un flux qui déclare lui-même moins de 20 i/s n'est pas compté.
                        val df = player.videoFormat?.frameRate ?: -1f
                        // Streams declaring under 20 fps are exempt; an unknown rate (-1) is not.
                        val declaredLow = df > 0f && df < 20f
                        // n must have grown, so a fully stopped picture is left to the freeze
                        // check rather than counted here.
                        if (now - readyAt.element > 10_000 && !declaredLow && ips < 18f && n > fpsLastN.element) lowFpsSec.element++ else lowFpsSec.element = 0
                    } else lowFpsSec.element = 0
                } else lowFpsSec.element = 0
                // The baseline moves every tick that has counters, so each measurement covers
                // about one tick.
                fpsLastN.element = n; fpsLastT.element = now
            }
            // After 10 low seconds, readyAt restarts the 10 s grace and the baseline is cleared.
            if (lowFpsSec.element >= 10) {
                lowFpsSec.element = 0; readyAt.element = now
                fpsLastN.element = -1
                val nowR = SystemClock.elapsedRealtime()
                // Restarts use elapsedRealtime stamps, and those older than 6 minutes are dropped;
                // at most 2 restarts fit in that window before the error code is set.
                lowFpsRetries.removeAll { nowR - it > 360_000 }
                // Au plus 2 relances, ensuite erreur de chaîne.
                if (lowFpsRetries.size < 2) {
                    lowFpsRetries.add(nowR)
                    Diag.event("LECTEUR", "Image saccadée (moins de 18 i/s pendant 10 s) : relance automatique n°${lowFpsRetries.size}/2", null)
                    LiveTimeshift.getActive()
                    player.stop(); player.seekToDefaultPosition(); player.prepare()
                    player.playWhenReady = true
                } else {
                    channelErrorCode.value = "LIVE_LOW_FPS"
                }
            }
        } else { readyAt.element = 0; lowFpsSec.element = 0; fpsLastN.element = -1 }

        // VOD : définition que l'appareil ne sait pas décoder.
        if (!cur.value.live && cur.value.archive == null && vodUnsupported.value?.url != cur.value.url) {
            // VOD dimension check; skipped once vodUnsupported already holds this URL.
            val vf = player.videoFormat
            // Only a longer side of at least 2500 pixels that VideoCaps rejects counts.
            if (vf != null && max(vf.width, vf.height) >= 2500 &&
                !VideoCaps.supports(vf.sampleMimeType, vf.width, vf.height)
            ) {
                // A longer side of 3000 or more is reported as 4K (3840×2160); for example,
                // 2560×1440 gets the message with its own dimensions.
                vodNotPlayable(ctx, player, vodScope, vodUnsupported, cur, epList, seriesItem,
                    seriesExtra, seriesExtraFor, rootFocus, vodSearching,
                    if (max(vf.width, vf.height) >= 3000)
                        "Flux 4K : votre appareil n'est pas compatible avec la 4K"
                    else
                        "Flux ${vf.width}×${vf.height} : votre appareil n'est pas compatible avec cette définition")
            }
        }

        // Journal de diagnostic du décodage live : état après 6 s, et image figée 3 s.
        if (cur.value.live && cur.value.archive == null && player.playbackState == Player.STATE_READY && player.isPlaying) {
            // A new URL resets the diagnostic state; the position and time taken here are the
            // start point for the audio clock rate.
            if (hwUrl.element != cur.value.url) {
                hwUrl.element = cur.value.url; hwReadyT.element = now; hwLastN.element = -1
                hwMoveT.element = now; hwLogged.element = false; hwFrozenLogged.element = false
                // Position de départ pour mesurer la vitesse de l'horloge son.
                hwPos0.element = player.currentPosition; hwPosT0.element = now
            }
            val rb = player.videoDecoderCounters
            if (rb != null) {
                val n = synchronized(rb) { rb.renderedOutputBufferCount.toLong() }
                // hwMoveT records the last time the rendered count changed.
                if (n != hwLastN.element) { hwLastN.element = n; hwMoveT.element = now }
                // The state line is logged once per URL, 6 s after it started.
                if (!hwLogged.element && now - hwReadyT.element >= 6_000L) {
                    hwLogged.element = true
                    Diag.event("LECTEUR", "Images après 6 s · ${describeCounters(rb, n, player, hwPos0, now, hwPosT0)}", null)
                }
                // The frozen line is logged once per URL, needing 4 s since start and 3 s with no
                // new frame.
                if (!hwFrozenLogged.element && now - hwReadyT.element >= 4_000L && now - hwMoveT.element >= 3_000L) {
                    hwFrozenLogged.element = true
                    Diag.event("LECTEUR", "Image figée · ${describeCounters(rb, n, player, hwPos0, now, hwPosT0)}", null)
                }
            }
        } else { hwReadyT.element = now; hwMoveT.element = now }

        // The method has no early return, so every run that does not throw schedules the next one
        // a second later.
        h.postDelayed(this, 1000)
    }


    companion object {
        /**
         * Builds one diagnostic line from the decoder counters and the current format. The audio
         * rate is position gained in ms times 1000 over elapsed ms; for example, 6 000 ms gained
         * over 6 000 ms gives 1000 ms/s, normal speed. It reads -1 when there is no start position
         * or no time has passed.
         */
        private fun describeCounters(rb: DecoderCounters, n: Long, player: ExoPlayer, audioStartPosition: Ref.LongRef, now: Long, audioStartTime: Ref.LongRef): String {
            // Compteurs du décodeur vidéo, format et vitesse de l'horloge son pour le diagnostic.
            val rx = rb.queuedInputBufferCount
            val dropped = rb.droppedBufferCount
            val skip = rb.skippedOutputBufferCount
            val dropRun = rb.maxConsecutiveDroppedBufferCount
            val vf = player.videoFormat
            val fmt = if (vf != null) " · ${vf.width}×${vf.height} ${vf.sampleMimeType} · fps=${vf.frameRate}" else ""
            val audioText = "horloge son +" + (if (audioStartPosition.element >= 0 && now > audioStartTime.element)
                (player.currentPosition - audioStartPosition.element) * 1000 / (now - audioStartTime.element) else -1L) + " ms/s"
            // The last field tells whether AppSettings selects software or hardware video
            // decoding.
            return "reçues=$rx affichées=$n perdues=$dropped sautées=$skip perdues d'affilée=$dropRun$fmt · $audioText ·  · ${if (AppSettings.softwareVideo) "logiciel" else "matériel"}"
        }
    }
}
