package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

/** Switches playback to [variant] at the current position and closes the panel. */
class PlayerScreenLambda115(
    val variant: Variant,
    val context: Context,
    val player: ExoPlayer,
    val playReq: MutableState<PlayReq>,
    val episodes: MutableState<List<Pair<Item, Variant>>>,
    val listState: MutableState<List<EpgEntry>>,
    val panelVisible: MutableState<Panel>,
    val panelContent: MutableState<Panel>,
) : () -> Unit {

    override fun invoke() {
        val url = variant.url
        // Picking the variant that is already playing only closes the panel.
        if (url != playReq.value.url) {
            // For series, remember which format the episode was switched to.
            if (playReq.value.season > 0 || playReq.value.episode > 0) {
                val episode = episodes.value.firstOrNull { it.second.url == url }
                val episodeFmtItem = episode?.first
                val itemId = playReq.value.itemId
                // Stores the id of the episode item whose variant has this URL, or "own" when none
                // matches.
                val fmt = if (episodeFmtItem != null) "series:" + episodeFmtItem.id else "own"
                val prefs = context.applicationContext.getSharedPreferences("zapy_series_fmt", 0)
                prefs.edit().putString(itemId, fmt).apply()
            }
            var pos = player.currentPosition
            if (pos < 0L) {
                // Clamped so the new request never starts at a negative position.
                pos = 0L
            }
            listState.value = emptyList()
            // The new request opens the other version at the same position.
            playReq.value = playReq.value.copy(url = variant.url, startMs = pos, gen = playReq.value.gen + 1)
        }
        closePanel(panelVisible, panelContent)
    }
}
