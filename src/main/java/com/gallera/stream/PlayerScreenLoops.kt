package com.gallera.stream

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Signale au panel le contenu en cours de lecture, toutes les minutes. */
internal suspend fun reportPlayingLoop(ctx: Context, state: MutableState<PlayReq>) {
    // Type de lecture : live sans archive = "live", sinon épisode ou film.
    val kind = when {
        // The kind is fixed when the loop starts, while title and list name are re-read on each
        // report.
        state.value.live && state.value.archive == null -> "live"
        state.value.season > 0 || state.value.episode > 0 -> "episode"
        else -> "movie"
    }
    // Elapsed time ignores wall-clock changes. The report sends whole seconds since start: 0, 60,
    // 120.
    val t0 = SystemClock.elapsedRealtime()
    while (true) {
        PanelSync.reportPlaying(
            ctx,
            state.value.title,
            kind,
            PlaylistStore.lists.getOrNull(state.value.pl)?.name,
            (SystemClock.elapsedRealtime() - t0) / 1000L
        )
        delay(60_000)
    }
}
