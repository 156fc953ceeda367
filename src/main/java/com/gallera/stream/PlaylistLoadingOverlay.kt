/*
 * Shows the full-screen playlist loading view. While the loader holds an open language question,
 * it shows the language picker instead. Otherwise it shows the brand logo above the download
 * progress, with a fixed caption, centred on the app background.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color

/** Whole screen while a playlist loads: the logo over the download progress and phase. */
@Composable
fun Mem.PlaylistLoadingOverlay() {
    // The early return replaces the whole overlay with the picker for as long as
    // PlaylistStore.langAsk is non-null.
    PlaylistStore.langAsk?.let { LangPicker(it); return }  // Sprachfrage des Ladevorgangs
    // Look.getBg() gives a packed colour as a Long, which is turned back into a Compose Color
    // through its ULong value.
    Box(Modifier.fillMaxSize().background(Color(Look.getBg().toULong())), contentAlignment = Alignment.Center) {
        Column(
            Modifier.widthIn(max = ZapyId.zd(720)).padding(horizontal = ZapyId.zd(48)),
            verticalArrangement = Arrangement.spacedBy(ZapyId.zd(24)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            BrandLogo(72.dp)
            UpdateProgress("Playlist wird geladen …")
        }
    }
}
