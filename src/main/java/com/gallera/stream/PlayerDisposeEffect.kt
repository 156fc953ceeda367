/*
 * Releases player resources when the composition leaves. With a player, it detaches the four
 * analytics listeners and clears the remote hub's player reference. Without a player, kind 0 tells
 * the panel nothing is playing live; any other kind stamps the current Afr entry with an end time,
 * appends it to the stored list under Afr.lock and clears it.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener

internal class PlayerDisposeEffect(
    private val player: ExoPlayer?,
    private val statsListener: PlayerStats?,
    private val decListener: AnalyticsListener?,
    private val afrListener: AnalyticsListener?,
    private val videoJournalListener: VideoJournal.Listener?,
    val context: Context? = null,
    val kind: Byte = 2,
) : DisposableEffectResult {
    // kind 0 : signale au panneau la fin de la lecture ; sinon clôt et enregistre l'entrée Afr en cours.
    constructor(context: Context, kind: Byte) : this(null, null, null, null, null, context, kind)

    override fun dispose() {
        if (player == null) {
            if (kind.toInt() == 0) PanelSync.reportPlaying(context!!, null, "live", null, 0L)
            else synchronized(Afr.lock) { Afr.current?.also { it.put("end", System.currentTimeMillis()); val a = Afr.load(context!!); a.put(it); Afr.save(context, a); Afr.current = null } }
            return
        }
        player.removeAnalyticsListener(statsListener!!)
        player.removeAnalyticsListener(decListener!!)
        player.removeAnalyticsListener(afrListener!!)
        player.removeAnalyticsListener(videoJournalListener!!)
        // The identity check leaves alone a different player registered after this one.
        if (RemoteHub.player === player) RemoteHub.player = null
    }
}
