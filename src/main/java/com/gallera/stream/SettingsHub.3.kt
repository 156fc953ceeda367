/*
 * Builds two Compose screens: one lists and clears histories, the other chooses which language
 * tags are hidden. HistoryPage reads four histories: films and series, live channels, resume
 * entries and recent searches. It matches them against PlaylistStore.channels and offers per-row
 * removal plus a confirmed clear-all, bumping a local tick after each change so the remembered
 * lists are rebuilt. LanguageFilterSection ranks the language tags from PlaylistStore.langCounts
 * and edits a draft set of hidden tags. A two-tap apply then writes the draft to LangFilter and
 * asks PlaylistStore to reload.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.sp
import kotlin.comparisons.compareBy
import androidx.compose.ui.graphics.Color

@Composable fun Hint(text: String) {
    UHint(text)
}

// ═══════════════════ Historique ═══════════════════
@Composable fun HistoryPage(context: Context) {
    // The stores are initialised before any of their ids or entries are read below.
    History.init(context); ChannelHistory.init(context); WatchStore.init(context)
    // The tick counter has no content of its own; each action increments it so that the remember
    // blocks keyed on it recompute after a removal or clear.
    var tick by remember { mutableIntStateOf(0) }
    SectionTitle("Historique des films et séries")
    // The key uses a list snapshot of the ids, so changes to the history contents invalidate it.
    // Ids with no matching channel in the current playlist are dropped by mapNotNull.
    val hist = remember(tick, PlaylistStore.channels, History.ids.toList()) {
        History.ids.mapNotNull { id -> PlaylistStore.channels.firstOrNull { StreamUtils.matches(it, id) } }
    }
    if (hist.isEmpty()) Hint("Aucun film ou série dans l’historique.")
    else {
        // Only the first 30 matches get a row, while the clear pill below clears the whole store.
        hist.take(30).forEach { p ->
            UPrefRow(p.title, "Retirer", action = {
                History.remove(context, p); WatchStore.forget(context, "vod:${p.id}"); tick++
            })
        }
        ConfirmPill("Effacer l’historique des films et séries",
            onConfirm = { History.clear(context); WatchStore.clearAll(context); tick++ })
    }
    SectionTitle("Chaînes récemment regardées")
    val chHist = remember(tick, PlaylistStore.channels, ChannelHistory.ids.toList()) {
        ChannelHistory.ids.mapNotNull { id ->
            PlaylistStore.channels.firstOrNull { it.id == id && it.kind == Kind.LIVE }
        }
    }
    if (chHist.isEmpty()) Hint("Aucune chaîne dans l’historique.")
    else {
        chHist.take(30).forEach { p ->
            UPrefRow(p.title, "Retirer", action = {
                ChannelHistory.remove(context, p); tick++
            })
        }
        ConfirmPill("Effacer l’historique des chaînes",
            onConfirm = { ChannelHistory.clear(context); tick++ })
    }
    SectionTitle("Reprendre la lecture")
    // Entries are read directly each composition rather than through remember, so the tick bump is
    // enough to refresh this section.
    val entries = WatchStore.entries
    if (entries.isEmpty()) Hint("Aucune lecture à reprendre.")
    else {
        entries.forEach { e ->
            val sub = if (e.dur > 0)
                "${e.pos / 60_000} min / ${e.dur / 60_000} min" else null
            UPrefRow(e.title, "Retirer", detail = sub,
                action = { WatchStore.forget(context, e.url); tick++ })
        }
        ConfirmPill("Effacer toutes les reprises",
            onConfirm = { WatchStore.clearAll(context); tick++ })
    }
    SectionTitle("Recherches récentes")
    if (AppSettings.searchHistory.isEmpty()) Hint("Aucune recherche récente.")
    else {
        AppSettings.searchHistory.forEach { UInfoRow("", it, false) }
        ConfirmPill("Effacer les recherches",
            onConfirm = { HomeScreenAction(context, 15)(); tick++ })
    }
}

// Sprache auswählen / ausblenden
@Composable fun LanguageFilterSection(context: Context) {
    val langCounts = PlaylistStore.langCounts
    val shown = remember(langCounts) {
        // Tags are ordered by their index in RANKING, and tags not listed there get 99 so they
        // come after ranked ones. Ties are sorted alphabetically by tag.
        langCounts.entries
            .sortedWith(compareBy({ LangTagLogic.RANKING.indexOf(it.key).let { i -> if (i < 0) 99 else i } }, { it.key }))
            .map { it.key to it.value }
    }
    val savedHidden = LangFilter.hidden   // gespeicherte Menge der ausgeblendeten Sprachen
    // The draft is re-seeded whenever the saved set changes, so a successful apply resets it to
    // match.
    var hiddenDraft by remember(savedHidden) { mutableStateOf(savedHidden) }  // Antippen editiert nur den Entwurf
    var applyConfirm by remember { mutableStateOf(false) }
    var bigWarning by remember { mutableStateOf(false) }
    val pending = hiddenDraft != savedHidden   // Entwurf weicht von der gespeicherten Auswahl ab

    // Übernehmen-Zeile: nur sichtbar, wenn der Entwurf abweicht. Erstes Antippen fragt nach,
    // zweites übernimmt die Auswahl und liest die Playlist neu ein.
    @Composable
    fun ApplyRow() {
        if (!pending) return
        Row(horizontalArrangement = Arrangement.spacedBy(u(12))) {
            TvButton(if (applyConfirm) "Übernehmen & neu einlesen" else "Sprachenauswahl übernehmen",
                onClick = {
                    if (applyConfirm) {
                        // Sums the counts of tags left visible in the draft. For example, counts
                        // de=800 and tr=300 with tr hidden give 800, which is then compared
                        // against WARN_THRESHOLD.
                        val selected = shown.sumOf { (tag, count) -> if (tag in hiddenDraft) 0 else count }
                        bigWarning = selected >= LangFilter.WARN_THRESHOLD
                        // The new hidden set is stored before the reload, so the reload reads the
                        // new selection.
                        LangFilter.apply(context, hiddenDraft)
                        PlaylistStore.reloadForLangChange(context)
                        applyConfirm = false
                    } else applyConfirm = true
                }, large = true)
            TvButton("Verwerfen", onClick = { hiddenDraft = savedHidden; applyConfirm = false }, large = true)
        }
    }

    SectionTitle("Sprachen der Inhalte")
    Hint("Blende Sprachen aus, die du nicht brauchst – sie verschwinden dann überall: " +
        "Startseite, Filme, Serien, Live-TV und Suche. Erkannt wird die Kennzeichnung deines " +
        "Anbieters (z. B. „DE |“, „[TR]“, „GERMAN“). Das ist bei IPTV-Anbietern die Sprache der " +
        "Tonspur, nicht das Herkunftsland des Films.")
    if (shown.isEmpty()) {
        Hint("Noch keine Playlist geladen.")
        return
    }
    Hint("Ausgeblendete Sprachen werden gar nicht erst geladen. " +
        "Das spart viel Arbeitsspeicher und macht große Playlists schneller.")
    if (PlaylistStore.loading) {
        val total = PlaylistStore.totalBytes
        // With 512 of 2048 bytes read this appends "  25 %". The clamp keeps the value within
        // 0–100, and when total is 0 no percentage is shown.
        val pct = if (total > 0) "  ${(PlaylistStore.bytesRead * 100 / total).coerceIn(0, 100)} %" else ""
        Text(StreamUtils.tr("Sprachauswahl wird angewendet …") + pct, color = Color(Look.getAccent2().toULong()), fontSize = 15.sp)
    } else if (PlaylistStore.error == "Die gewählten Inhalte sind zu groß für den Speicher dieses Geräts. Bitte weniger Sprachen wählen.")
        Text("Die gewählten Inhalte sind zu groß für den Speicher dieses Geräts. Bitte weniger Sprachen wählen.",
            color = Color(DS.Danger.toULong()), fontSize = 15.sp)
    if (bigWarning)
        Text("Diese Auswahl ist sehr groß für dieses Gerät – das Laden kann lange dauern.", color = Color(DS.Gold.toULong()), fontSize = 15.sp)
    // Gesamt-Leiste: nur eigene Sprache / alle an / alle aus
    val code = StreamUtils.code()
    Column(verticalArrangement = Arrangement.spacedBy(u(12))) {
        SetButton("Nur meine Sprache", onClick = {
            hiddenDraft = shown.mapNotNullTo(mutableSetOf()) { (tag, _) -> tag.takeIf { it != code } }
            applyConfirm = false
        })
        SetButton("Alle an", onClick = { hiddenDraft = emptySet(); applyConfirm = false })
        SetButton("Alle aus", onClick = {
            hiddenDraft = shown.mapTo(mutableSetOf()) { it.first }
            applyConfirm = false
        })
    }
    ApplyRow()
    shown.forEach { (tag, count) ->
        val display = if (tag == "?") "Ohne Kennung" else (LangTagLogic.NAMES[tag] ?: tag.uppercase())
        ToggleRow(display, "$count titres", !hiddenDraft.contains(tag)) { on ->
            hiddenDraft = if (on) hiddenDraft - tag else hiddenDraft + tag
            applyConfirm = false
        }
    }
    // Bei langen Listen die Übernehmen-Zeile zusätzlich unten anzeigen
    if (shown.size > 4) ApplyRow()
}
