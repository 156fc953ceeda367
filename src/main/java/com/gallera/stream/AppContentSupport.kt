/*
 * Helpers for the content screen. A recursive size walk feeds storage measurement, the empty state
 * switches navigation to the add screen, startup work runs as two coroutines, and track
 * preferences are reapplied after clearing a remembered key set.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.node.NodeCoordinator
import androidx.media3.exoplayer.ExoPlayer
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Sums file lengths recursively, so a 100-byte file plus a subfolder holding 50 bytes gives 150. A
 * null or missing path counts as 0, as does a folder whose listing returns null.
 */
private fun directorySize(f: java.io.File?): Long = when {
    f == null || !f.exists() -> 0L
    f.isFile -> f.length()
    else -> f.listFiles()?.sumOf { directorySize(it) } ?: 0L
}

/** Affiche l'écran d'ajout quand aucune playlist n'existe alors qu'une synchro du panneau a été appliquée. */
internal fun <T> refreshEmptyState(
    playing: MutableState<PlayReq?>,
    top: MutableState<T?>,
    browse: MutableState<BrowseState?>,
    cats: MutableState<CatReq?>,
    adding: MutableState<Boolean>
) {
    // Fires only when no playlist exists and some panel sync version above 0 has been applied.
    // Every other layer is then cleared so the add screen stands alone.
    if (PlaylistStore.lists.isEmpty() && PanelSync.appliedVer > 0) {
        playing.value = null; top.value = null; browse.value = null; cats.value = null; adding.value = true
    }
}

internal fun launchStartupWork(
    scope: CoroutineScope,
    node: BringIntoViewResponderNode,
    coordinator: NodeCoordinator,
    coordinatorAction: () -> Unit,
    nodeAction: () -> Unit
): Job {
    // Only the second Job is returned, so the caller cannot join or cancel this first one
    // directly; cancelling the scope still stops both.
    scope.launch { metaRepoGet(node, coordinator, coordinatorAction) }
    return scope.launch { realImageLoaderExecute(node, nodeAction) }
}

/** Vide l'ensemble mémorisé puis réapplique les préférences de pistes au lecteur. */
internal fun applyPrefs(
    appliedKeys: HashSet<String>, context: Context,
    player: ExoPlayer, audioPref: MutableState<String?>,
    textPref: MutableState<String?>
) {
    appliedKeys.clear()
    applyTrackPrefs(context, player, audioPref, textPref)
}

/** Mesure l'espace occupé (données + cache, base EPG, base catalogue) et le nombre d'éléments des playlists. */
internal fun measureStorage(
    context: Context,
    totalSize: MutableLongState,
    epgSize: MutableLongState,
    catalogSize: MutableLongState,
    itemCount: MutableLongState
) {
    // A null externalCacheDir counts as 0.
    totalSize.longValue = directorySize(context.dataDir) + directorySize(context.externalCacheDir)
    // SQLite keeps "-wal" and "-shm" files beside the main file. A file that does not exist
    // reports length 0.
    epgSize.longValue = listOf("", "-wal", "-shm").sumOf { java.io.File(context.getDatabasePath("zapy_epg.db").path + it).length() }
    catalogSize.longValue = listOf("", "-wal", "-shm").sumOf { java.io.File(context.getDatabasePath("tiviz_catalog.db").path + it).length() }
    // Totals the items column of the playlist table, with IFNULL giving 0 for an empty table. Any
    // failure while opening or querying yields 0.
    itemCount.longValue = kotlin.runCatching { CatalogDb.db(context).rawQuery("SELECT IFNULL(SUM(items),0) FROM playlist", null).use { it.moveToFirst(); it.getLong(0) } }.getOrDefault(0L)
}
