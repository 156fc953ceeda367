package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicBoolean

/** Ouvre au démarrage la chaîne demandée via [AppNav.openChannel], puis efface la demande. */
suspend fun openChannelAtStartup(
    liveAll: List<Item>,
    top: MutableState<PlayReq?>,
    browse: MutableState<List<Item>?>,
    cats: MutableState<List<Pair<String, String>>?>,
    adding: MutableState<Boolean>,
    loadingEps: BooleanArray,
    startScope: CoroutineScope,
    ctx: Context,
    all: List<Item>,
    playing: MutableState<Boolean>,
) {
    val chId = AppNav.openChannel ?: return
    // If the channel is not in liveAll, this returns before clearing the request, so
    // AppNav.openChannel stays set and nothing is reset.
    val channel = liveAll.firstOrNull { it.id == chId } ?: return
    AppNav.openChannel = null
    General.startupHandled = true
    // Close the player request, browse list, categories and add form so the channel starts from a
    // plain screen.
    top.value = null
    browse.value = null
    cats.value = null
    adding.value = false
    // Live channels always start at position 0.
    AppContent_start(loadingEps, startScope, ctx, all, playing, channel, channel.title, channel.url, 0L)
}

/** Applique à la lecture en cours le domaine synchronisé par le panel : reconstruit l'url de la
    piste avec le domaine courant et relance la lecture (depuis la position courante, sauf en
    direct). Sans effet si l'url ne change pas. */
suspend fun switchPlayerDomain(
    player: ExoPlayer,
    top: State<PlayReq>,
    error: MutableState<String?>,
    errorDetail: MutableState<String?>,
    errorHint: MutableState<String?>,
    retries: MutableIntState,
    stalled: MutableState<Boolean>,
    buffering: MutableState<Boolean>,
    retrying: AtomicBoolean,
    liveRetry: AtomicBoolean,
) {
    // seulement si le panel a fourni un domaine et qu'une piste est chargée
    if (PlaylistStore.hostVer == 0) return
    val req = top.value
    if (req.url.isBlank() || player.currentMediaItem == null) return
    val newUrl = PlaylistStore.currentHost(req.pl, req.url) // url de la piste avec le domaine courant
    // Compares against the URI actually loaded, so repeated calls with an unchanged domain never
    // restart playback.
    if (newUrl == player.currentMediaItem?.localConfiguration?.uri?.toString()) return
    Diag.append("ERROR", "Panel : nouveau domaine appliqué à la lecture en cours", "")
    PlayTrace.loadAt = System.currentTimeMillis()
    error.value = null
    errorDetail.value = null
    errorHint.value = null
    // Reset error and retry state so the new URL starts with a fresh retry count.
    retries.intValue = 0
    stalled.value = false
    buffering.value = false
    retrying.set(false)
    // Live retry is only for pure live; an archive stream is handled like on-demand.
    liveRetry.set(req.live && req.archive == null)
    // Live restarts at the live edge; on-demand keeps its current position.
    val resume = if (req.live) 0L else player.currentPosition
    // Read before setMediaItem/prepare so a paused player stays paused.
    val playWhenReady = player.playWhenReady
    player.setMediaItem(MediaItem.fromUri(newUrl), resume)
    player.prepare()
    player.playWhenReady = playWhenReady
}
