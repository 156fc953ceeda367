/*
 * Builds the sports-hub tab: guide programmes on the user's own channels, a row of sport channels,
 * then the hub's settings and league switches. A background loop in produceState yields a pair of
 * slot lists. The column shows a loading hint while that pair is null, an empty state when both
 * lists are empty, and otherwise a live row from the first list and an upcoming row from the
 * second. Every tap goes through the one remembered `play` lambda, which picks the zapping list
 * handed to `onPlay`. The settings and league sections read their values from General, SportAlerts
 * and SportLeagues, whose `init` is called with the context earlier in this function.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.gallera.stream.StreamUtils.Text
import com.gallera.stream.StreamUtils.dpx
import com.gallera.stream.StreamUtils.spx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import androidx.compose.ui.graphics.Color

/**
 * Reiter „Sender“ des Sports Hubs: laufende und kommende Sport-Sendungen der eigenen Sender laut
 * TV-Guide, die Sport-Sender, und die Einstellungen des Hubs (Live-Ergebnisse, Hinweise,
 * Mini-Spielstand, Ligen). A programme or channel starts playing through [onPlay], with the sport
 * channels as the zapping list.
 */
@Composable
fun SportTab(channels: List<Item>, onPlay: (Item, List<Item>) -> Unit) {
    val context = LocalContext.current
    // Both `init` calls come before SportSettings and LeagueSwitches read SportAlerts and
    // SportLeagues further down. Because they sit in the composable body, they run again on every
    // recomposition of this tab.
    SportAlerts.init(context)
    SportLeagues.init(context)
    // Guide slots of the next 48 h, rebuilt every minute and when the guide grows.
    val slots by produceState<Pair<List<SportLogic.Slot>, List<SportLogic.Slot>>?>(null, channels, Xmltv.channelCount) {
        while (true) {
            // The guide work runs on Dispatchers.Default, off the main thread. The state starts as
            // null, which the column shows as the loading hint. A change of `channels` or
            // `Xmltv.channelCount` cancels and restarts this producer, so a new pair arrives at
            // once instead of after the remaining delay.
            value = withContext(Dispatchers.Default) {
                @Suppress("UNCHECKED_CAST")
                LiveSlotsTask(channels, 2).run() as Pair<List<SportLogic.Slot>, List<SportLogic.Slot>>
            }
            // The wait starts only after a run finishes, so rebuilds are a minute apart plus the
            // time each build takes.
            delay(60_000L)
        }
    }
    // This list is recomputed only when the `channels` list changes. It serves both as the tile
    // row and as the zapping list.
    val sportChannels = remember(channels) { channels.filter { SportLogic.isSportChannel(it) } }
    // A sport channel plays with all sport channels as its zapping list. Any other channel, such
    // as one reached through a guide slot, plays with a list holding only itself. `in` relies on
    // Item equality.
    val play: (Item) -> Unit = remember(sportChannels, onPlay) {
        { ch -> onPlay(ch, if (ch in sportChannels) sportChannels else listOf(ch)) }
    }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 48.dp, vertical = dpx(8)),
        verticalArrangement = Arrangement.spacedBy(dpx(14)),
    ) {
        // The local copy is needed because a delegated `by` property cannot be smart-cast, and the
        // branches below use `s.first` and `s.second` after the null check.
        val s = slots
        when {
            s == null -> item("load") { HubLoading("TV-Guide wird noch geladen") }
            // The explanation depends on whether the guide has any channels. Zero channels means
            // the guide is not loaded yet. Otherwise, the guide simply has no sport in the window.
            s.first.isEmpty() && s.second.isEmpty() -> item("none") {
                HubEmpty(
                    AIcon.Live, "Keine Sport-Sendungen im TV-Guide",
                    if (Xmltv.channelCount == 0) "Sobald dein TV-Guide geladen ist, erscheinen hier laufende und kommende Sport-Sendungen deiner Sender."
                    else "In den nächsten 48 Stunden zeigt der TV-Guide deiner Sender keinen Sport.",
                )
            }
            else -> {
                // Each row is added only when its list has entries. The fixed item keys keep the
                // LazyColumn's items stable while rows come and go between rebuilds.
                if (s.first.isNotEmpty()) item("live") { SportRow("Jetzt live auf deinen Sendern", s.first) { play(it.ch) } }
                if (s.second.isNotEmpty()) item("next") { SportRow("Demnächst", s.second) { play(it.ch) } }
            }
        }
        if (sportChannels.isNotEmpty()) {
            item("chT") { HubSectionTitle("Sport-Sender") }
            item("ch") {
                LazyRow(contentPadding = PaddingValues(vertical = dpx(6)), horizontalArrangement = Arrangement.spacedBy(dpx(14))) {
                    // Each tile shows the first two letters of the title when there is no logo.
                    // Its click lambda is remembered per channel and `play`.
                    items(sportChannels) { ch ->
                        LogoTile(ch.title, ch.logo, ch.title.take(2), onClick = remember(ch, play) { { play(ch) } })
                    }
                }
            }
        }
        // The settings and league sections are added in every branch, including while the guide is
        // loading or empty.
        item("set") { SportSettings() }
        item("leagues") { LeagueSwitches() }
    }
}

/** Schalter des Hubs: Live-Ergebnisse, Hinweise mit Verzögerung, Mini-Spielstand. */
@Composable
private fun SportSettings() {
    val context = LocalContext.current
    // Each label is built from the current value of its setting. Each click hands the context and
    // that pill's own number to `SportHubKt$$ExternalSyntheticLambda48`.
    Column(verticalArrangement = Arrangement.spacedBy(dpx(10))) {
        HubSectionTitle("Einstellungen")
        Row(horizontalArrangement = Arrangement.spacedBy(dpx(8))) {
            FilterPill(if (General.sportLive) "Live-Ergebnisse: An" else "Live-Ergebnisse: Aus", General.sportLive, Modifier.trackFocus(), onClick = `SportHubKt$$ExternalSyntheticLambda48`(context, 8))
            FilterPill(if (SportAlerts.enabled) "Hinweise: An" else "Hinweise: Aus", SportAlerts.enabled, Modifier.trackFocus(), onClick = `SportHubKt$$ExternalSyntheticLambda48`(context, 6))
            FilterPill(J.tr("Verzögerung") + ": " + SportAlerts.delaySec + " s", false, Modifier.trackFocus(), onClick = `SportHubKt$$ExternalSyntheticLambda48`(context, 7))
        }
        Text("Mini-Spielstand", color = Color(Tok.TextHi.toULong()), fontSize = spx(18), fontWeight = FontWeight.Bold)
        Text(
            "Ein kleines Fenster in der Ecke zeigt den Stand, solange eines deiner Teams spielt – auch beim Film oder auf einem anderen Sender.",
            color = Muted, fontSize = spx(15),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(dpx(8))) {
            FilterPill(if (SportAlerts.miniOn) "Fenster: An" else "Fenster: Aus", SportAlerts.miniOn, Modifier.trackFocus(), onClick = `SportHubKt$$ExternalSyntheticLambda48`(context, 1))
            // `miniPos` and `miniSize` index straight into POS_NAMES and SIZE_NAMES, so each must
            // stay within its array's bounds, or composing these labels throws.
            FilterPill(J.tr("Position") + ": " + J.tr(SportAlerts.POS_NAMES[SportAlerts.miniPos]), false, Modifier.trackFocus(), onClick = `SportHubKt$$ExternalSyntheticLambda48`(context, 2))
            FilterPill(J.tr("Größe") + ": " + J.tr(SportAlerts.SIZE_NAMES[SportAlerts.miniSize]), false, Modifier.trackFocus(), onClick = `SportHubKt$$ExternalSyntheticLambda48`(context, 3))
            FilterPill(if (SportAlerts.miniNames) "Logos und Namen" else "Nur Logos", false, Modifier.trackFocus(), onClick = `SportHubKt$$ExternalSyntheticLambda48`(context, 4))
            FilterPill(if (SportAlerts.miniTime) "Spielzeit: An" else "Spielzeit: Aus", false, Modifier.trackFocus(), onClick = `SportHubKt$$ExternalSyntheticLambda48`(context, 5))
        }
    }
}

/** Ligen an- und abwählen, drei je Reihe; abgewählte Ligen erscheinen nicht und werden nicht abgefragt. */
@Composable
private fun LeagueSwitches() {
    val context = LocalContext.current
    Column(verticalArrangement = Arrangement.spacedBy(dpx(10))) {
        HubSectionTitle("Ligen")
        Text("Abgewählte Ligen erscheinen nicht und werden nicht abgefragt.", color = Muted, fontSize = spx(15))
        // `chunked(3)` makes rows of at most three, and the last row may be shorter: seven leagues
        // give rows of 3, 3 and 1. The fixed pill width keeps the columns aligned across rows.
        for (row in SportData.LEAGUES.chunked(3)) {
            Row(horizontalArrangement = Arrangement.spacedBy(dpx(8)), verticalAlignment = Alignment.CenterVertically) {
                for (league in row) {
                    val on = SportLeagues.on(league)
                    // A switched-on league gets a leading check mark. The click handler is
                    // remembered per context and league, so it is not rebuilt on each
                    // recomposition.
                    FilterPill(
                        (if (on) "✓ " else "") + league.name, on, Modifier.trackFocus().width(dpx(260)), emphasize = true,
                        onClick = remember(context, league) { SportTabLambda18(context, league, 0) },
                    )
                }
            }
        }
    }
}
