package com.gallera.stream

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener

/**
 * Detaches the player's four analytics listeners when the effect leaves composition.
 */
internal class PlayerDisposeEffect(
    private val player: ExoPlayer,
    private val statsListener: PlayerStats,
    private val decListener: AnalyticsListener,
    private val afrListener: AnalyticsListener,
    private val videoJournalListener: VideoJournal.Listener
) : DisposableEffectResult {
    override fun dispose() {
        player.removeAnalyticsListener(statsListener)
        player.removeAnalyticsListener(decListener)
        player.removeAnalyticsListener(afrListener)
        player.removeAnalyticsListener(videoJournalListener)
        // Clears the hub only if it still holds this player, so a newer player stays registered.
        if (RemoteHub.player === player) RemoteHub.player = null
    }
}
