/*
 * Sets up the player session each time the DisposableEffect starts. It creates fresh mutable refs
 * for counters and switch tracking, gives them to a PlayerTick posted on the handler, and attaches
 * a PlayerScreenListener to the ExoPlayer. It then applies the track preferences, records the open
 * in PlayTrace and logs one diagnostic event. The returned PlayerScreenDisposable holds the same
 * handler, player and listener, so teardown can reach what was registered here.
 */
package com.gallera.stream

import android.content.Context
import android.os.Handler
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import java.util.ArrayList
import java.util.HashSet
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class PlayerScreenEffect(
    val player: ExoPlayer,
    val handler: Handler,
    val context: Context,
    val stats: PlayerStats,
    val queue: ArrayList<Long>,
    val item: Item,
    val channelItems: List<Episode>,
    val playReq: MutableState<PlayReq>,
    val trackPrefs: MutableState<String?>,
    val channelState: MutableState<Boolean>,
    val panelItems: MutableState<String?>,
    val knownIds: HashSet<String>,
    val groupItems: List<Item>,
    val bufferingState: MutableState<String?>,
    val errorState: MutableState<Boolean>,
    val retryState: MutableState<String?>,
    val volumeState: MutableState<Boolean>,
    val posMsState: androidx.compose.runtime.MutableLongState,
    val durationState: MutableState<VodAsk?>,
    val scope: CoroutineScope,
    val controlsState: MutableState<List<Pair<Item, Variant>>>,
    val fullscreenState: MutableState<String>,
    val keyFocus: FocusRequester,
    val seekState: MutableState<Boolean>,
    val trackIndexState: androidx.compose.runtime.MutableIntState,
    val errCard: MutableState<PlayError.Card?>,
    val unsupported: MutableState<Pair<String, String>?>,
    val retryTick: androidx.compose.runtime.MutableIntState,
    val onEnded: State<() -> Unit>,
    val audioPref: MutableState<String?>,
    val textPref: MutableState<String?>,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(
        effectScope: DisposableEffectScope,
    ): DisposableEffectResult {
        // etat partage avec le tick periodique
        val lastPosMs = Ref.LongRef()
        val idleTicks = Ref.IntRef()
        val ticks = Ref.IntRef()
        val lastDrops = Ref.LongRef()
        // lastDrops, lastProgShown, lastSeq, switchBufferMs and lastBytes start at -1 while the
        // other numeric refs start at 0. A first real reading of 0 therefore differs from their
        // starting value.
        lastDrops.element = -1L
        val drops = Ref.LongRef()
        val lastProgShown = Ref.LongRef()
        lastProgShown.element = -1L
        val lastProgMs = Ref.LongRef()
        val stallTicks = Ref.IntRef()
        val stallMs = Ref.LongRef()
        val lastSeq = Ref.LongRef()
        lastSeq.element = -1L
        val stallCount = Ref.IntRef()
        val ended = Ref.BooleanRef()
        val switchKind = Ref.ObjectRef<String?>()
        // switchKind and switchShape are nullable refs but start as empty strings rather than
        // null.
        switchKind.element = ""
        val switchShape = Ref.ObjectRef<String?>()
        switchShape.element = ""
        val switchFrom = Ref.LongRef()
        val switchBufferMs = Ref.LongRef()
        switchBufferMs.element = -1L
        val switchStartMs = Ref.LongRef()
        val switchErrored = Ref.BooleanRef()
        val hasMedia = Ref.BooleanRef()
        val lastBytes = Ref.LongRef()
        lastBytes.element = -1L
        val lastBytesMs = Ref.LongRef()
        val lastTracks = Ref.ObjectRef<List<Long>>()
        lastTracks.element = emptyList()
        val tick = PlayerTick(
            ticks,
            stats,
            lastDrops,
            drops,
            player,
            lastPosMs,
            idleTicks,
            context,
            switchKind,
            ended,
            lastTracks,
            lastSeq,
            stallCount,
            stallTicks,
            stallMs,
            lastProgShown,
            lastProgMs,
            queue,
            switchShape,
            switchFrom,
            switchBufferMs,
            switchStartMs,
            switchErrored,
            hasMedia,
            lastBytes,
            lastBytesMs,
            handler,
            item,
            channelItems,
            playReq,
            trackPrefs,
            channelState,
            panelItems,
            knownIds,
            groupItems,
            bufferingState,
            errorState,
            retryState,
            volumeState,
            posMsState,
            durationState,
            scope,
            controlsState,
            fullscreenState,
            keyFocus,
            seekState,
        )
        val listener = PlayerScreenListener(
            player,
            context,
            scope,
            playReq,
            trackIndexState,
            channelState,
            panelItems,
            retryState,
            trackPrefs,
            errCard,
            unsupported,
            retryTick,
            durationState,
            seekState,
            item,
            channelItems,
            controlsState,
            fullscreenState,
            keyFocus,
            onEnded,
        )
        player.addListener(listener)
        applyTrackPrefs(context, player, audioPref, textPref)
        // The tick's first run happens one second after setup, not immediately.
        handler.postDelayed(tick, 1000L)
        AppNav.playing = true
        // Precondition: playReq must hold a request when the effect starts, or the !! throws. By
        // this point the listener is already attached and the tick is already posted.
        val req = playReq.value!!
        PlayTrace.lastCtx = context.applicationContext
        // alive is incremented before the log line, so a first open with no earlier sessions logs
        // "lecteurs ouverts=1".
        PlayTrace.alive++
        PlayTrace.openedAt = System.currentTimeMillis()
        // meme flux que le dernier lecteur ferme ?
        val sameStream = PlayTrace.closedKey.isNotEmpty() && PlayTrace.closedKey == PlayTrace.key(req.url)
        // The "(même flux)"/"(autre flux)" suffix is appended only when closedAt is positive.
        // Before any close the line shows just the elapsed-time part.
        Diag.event(
            "LECTEUR",
            "Lecteur ouvert \u00b7 ${PlayTrace.kind(req)} \u00b7 ${PlayTrace.shape(req.url)}" +
                " \u00b7 lecteurs ouverts=${PlayTrace.alive}" +
                " \u00b7 tampons=${LiveTaps.INSTANCE.all().size}" +
                " \u00b7 dernier lecteur ferm\u00e9 il y a ${PlayTrace.ago(PlayTrace.closedAt)}" +
                (if (PlayTrace.closedAt > 0L) (if (sameStream) " (m\u00eame flux)" else " (autre flux)") else "") +
                " \u00b7 r\u00e9seau=${EpgDb.link(context)}" +
                " \u00b7 VPN=${if (WgVpn.state == WgVpn.S.ON) "oui" else "non"}" +
                " \u00b7 ${PlayTrace.mem(context)}",
            null,
        )
        // The disposable also receives playReq, trackIndexState, channelState, item and
        // channelItems alongside the handler, player and listener.
        return PlayerScreenDisposable(handler, player, listener, context, playReq, trackIndexState, channelState, item, channelItems)
    }
}
