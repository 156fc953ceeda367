/*
 * Runs when the player's effect is disposed: it logs a close trace, remembers the last episode,
 * saves progress and releases the player. Unless a single keep was requested, it then clears the
 * window's preferred display mode. Trace values are read from state before anything is released.
 */
package com.gallera.stream

import android.app.Activity
import android.content.Context
import android.os.Handler

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

// onDispose du lecteur : trace de fermeture, sauvegarde de la progression,
// libération du player puis retour au mode d'affichage par défaut.
class PlayerReleaseEffect(
    val handler: Handler,
    val player: ExoPlayer,
    val listener: PlayerListener,
    val context: Context,
    val cur: MutableState<PlayReq>,
    val retries: MutableIntState,
    val readyOnce: MutableState<Boolean>,
    val seriesItem: Item,
    val epList: List<*>,
) : DisposableEffectResult {
    override fun dispose() {
        AppNav.playing = false
        val ci = cur.value
        val rtry = retries.intValue
        val neverStarted = !readyOnce.value
        // The count is clamped at zero, so an unmatched dispose cannot leave it negative.
        PlayTrace.alive--
        if (PlayTrace.alive < 0) PlayTrace.alive = 0
        val lived = System.currentTimeMillis()
        // Open time is whole seconds by integer division: opened 4500 ms ago logs 4 s.
        run { Diag.event("LECTEUR", "Lecteur fermé · " + PlayTrace.kind(ci) + " · ouvert depuis " + (lived - PlayTrace.openedAt) / 1000 + " s · " + (if (neverStarted) "n'a jamais démarré" else "a démarré") + " · essais=" + rtry + " · lecteurs ouverts=" + PlayTrace.alive, null) }
        PlayTrace.closedAt = lived
        PlayTrace.closedKey = PlayTrace.key(ci.url)
        PlayTrace.kind(ci)
        // Mémorise le dernier épisode regardé (hors direct et archives).
        if (!ci.live && ci.archive == null) {
            val iS = ci.itemId; val sS = ci.season; val eS = ci.episode
            // Stored when either number is positive, so season 0 episode 3 is still kept.
            if (sS > 0 || eS > 0) { J.id = iS; J.season = sS; J.ep = eS }
        }
        // Progress is saved while the player is still alive, before its handler callbacks,
        // listener and resources go.
        saveProgress(player, seriesItem, context, epList, cur)
        handler.removeCallbacksAndMessages(null)
        player.removeListener(listener)
        player.release()
        val activity = context as? Activity
        // Une fermeture peut demander à garder le mode d'affichage actuel.
        if (Afr.keepOnce) {
            Afr.keepOnce = false
            return
        }
        Afr.applied = -1f
        // Rétablit le mode d'affichage par défaut.
        if (activity != null && activity.window.attributes.preferredDisplayModeId != 0) {
            val window = activity.window
            val attributes = activity.window.attributes
            attributes.preferredDisplayModeId = 0
            window.attributes = attributes
        }
    }
}
