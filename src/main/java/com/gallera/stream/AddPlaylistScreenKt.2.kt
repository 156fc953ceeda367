package com.gallera.stream

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow

// Demande l'actualisation d'une playlist : elle démarre tout de suite si rien n'est en cours,
// sinon elle est mise en file d'attente.
fun askPlaylistUpdate(c: Context, playlistId: String?, tag: String) {
    playlistId?.let {
        val key = PlaylistUpdateQueue.key(tag, it)
        when {
            // Déjà en cours, ou déjà en file d'attente : rien à ajouter.
            key == PlaylistUpdateQueue.current || key in PlaylistUpdateQueue.waiting -> Unit

            // Aucune actualisation en cours : celle-ci démarre tout de suite.
            PlaylistUpdateQueue.current == null && !PlaylistStore.refreshing -> {
                // The application context keeps the run from holding on to the calling screen.
                PlaylistUpdateQueue.run(c.applicationContext, key)
                // Returning here skips the queue toast below, since a request that starts at once
                // has no place in line.
                return
            }

            // Une autre est en cours : celle-ci attend son tour.
            else -> PlaylistUpdateQueue.waiting.add(key)
        }
        // Rappel si la demande attend son tour : elle n'est pas (re)partie.
        if (key in PlaylistUpdateQueue.waiting)
            // Also shown when the key was already waiting, as a reminder. The position is 1-based:
            // the first waiting key shows 1. Nothing is shown when the key is the one already
            // running.
            Toast.makeText(c, "Une mise à jour est déjà en cours : celle-ci est mise en file d'attente " +
                "(position ${PlaylistUpdateQueue.waiting.indexOf(key) + 1}).", Toast.LENGTH_LONG).show()
    }
}


@Composable
fun AccountRow(label: String, value: String, highlighted: Boolean = false, valueColor: Color = AppColors.onSurface) {
    Row(Modifier.fillMaxWidth().heightIn(min = 22.scaleDp()), verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.scaleDp())) {
        StreamUtils.Text(label, modifier = Modifier.widthIn(min = 90.scaleDp(), max = 160.scaleDp()), color = AppColors.onSurfaceVariant, style = AppColors.Type.bodyS.app(), maxLines = 1)
        // weight(1f) gives the value all the width the label leaves free.
        StreamUtils.Text(value, modifier = Modifier.weight(1f), color = valueColor, style = AppColors.Type.bodyS.app(), maxLines = 2, overflow = TextOverflow.Ellipsis, fontWeight = if (highlighted) androidx.compose.ui.text.font.FontWeight.SemiBold else null)
    }
}
