package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.util.TimeZone

/**
 * Catch-up part of the live TV settings: how many channels of the loaded playlists offer an
 * archive, and the server time zone the archive addresses use (learned from the provider).
 */
@Composable
fun CatchupSection() {
    SectionTitle("Archiv (Catch-up)")
    val channels = PlaylistStore.channels
    val withArchive = remember(channels) { channels.count { it.kind == Kind.LIVE && Catchup.of(it) != null } }
    UInfoRow("Sender mit Archiv", if (withArchive > 0) "$withArchive" else tr("keine"), false)
    val learned = Catchup.learned
    val zone = if (learned != null) {
        val min = learned.rawOffset / 60_000
        val sign = if (min < 0) "\u2212" else "+"
        "UTC$sign${kotlin.math.abs(min) / 60}:${"%02d".format(kotlin.math.abs(min) % 60)}"
    } else TimeZone.getDefault().id
    UInfoRow("Zeitzone des Servers", zone, false)
    Hint("Die Archivzeiten richten sich nach der Uhr des Anbieters; sie wird beim Laden der Playlist ermittelt. Stimmen die Sendungen im Archiv nicht, hilft „TV-Guide verschieben“ unter „Sprache & Region“.")
}
