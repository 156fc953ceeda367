/*
 * Shows a full-screen two-page language question for one PlaylistStore.LangAsk. LangPicker holds a
 * single flag that LangScreen uses to pick the intro page or the selection page. Both pages flip
 * that flag through onDone. The pages read the question's counts, bytes, budget and preselect, and
 * end it only by completing ask.answer. Each page installs its own double-back handler.
 */
package com.gallera.stream

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Sprachfrage beim Laden (PlaylistStore.langAsk): erst der Hinweis (LangIntro), dann die Auswahl
// der Sprachen (LangSelect). Die Antwort schließt ask.answer ab: die zu ladenden Sprachen, oder
// null (zweimal Zurück innerhalb von 3 s), was das Laden abbricht.

/** Die Sprachfrage [ask] als Vollbild, bis sie beantwortet ist. */
@Composable
fun LangPicker(ask: PlaylistStore.LangAsk) {
    // Keyed on ask, so a new question always starts on the intro page.
    var select by remember(ask) { mutableStateOf(false) }
    // onDone toggles rather than setting true, so the same callback moves intro→selection and,
    // from the selection's back button, selection→intro.
    LangScreen(ask, onDone = { select = !select }, selectScreen = select)
}

/** Hinweis oder Auswahl; [onDone] wechselt zur jeweils anderen Seite. */
@Composable
fun LangScreen(ask: PlaylistStore.LangAsk, onDone: () -> Unit, selectScreen: Boolean) {
    if (selectScreen) LangSelect(ask, onDone) else LangIntro(ask, onDone)
}

/** Erklärt, warum gefragt wird: Titel und Sprachen der Playlist, Speicher des Geräts. */
@Composable
fun LangIntro(ask: PlaylistStore.LangAsk, onDone: () -> Unit) {
    // The handler lives in this page's composition. Switching pages drops its timestamp, so the 3
    // s window restarts on each page.
    CancelOnDoubleBack(ask)
    // Sum of the per-language byte sizes. For example, 300 MB + 500 MB = 800 MB, which against a
    // 512 MB budget shows the warning below.
    val total = ask.bytes.values.sum()
    val first = remember { FocusRequester() }
    LangPage {
        Text(J.tr("Große Playlist"), color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        Text(J.tr("Diese Playlist enthält") + " ${ask.titles} " + J.tr("Titel in") + " ${ask.counts.size} " +
            J.tr("Sprachen. Lade nur die Sprachen, die du brauchst: das spart Arbeitsspeicher und macht das Laden schneller."),
            color = Color.White.copy(alpha = 0.8f), fontSize = 18.sp)
        if (total > ask.budget) {
            Text(J.tr("Alle Sprachen zusammen sind zu groß für den Speicher dieses Geräts."), color = Color(Look.getAccent2().toULong()), fontSize = 16.sp)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            LangButton(J.tr("Sprachen auswählen"), Modifier.focusRequester(first), onClick = onDone)
            // Answers with every language key, even when the total is over budget; the warning
            // does not block this button.
            LangButton(J.tr("Alle laden")) { ask.answer.complete(ask.counts.keys) }
        }
    }
    // runCatching keeps a failed focus request from throwing out of the effect.
    LaunchedEffect(Unit) { runCatching { first.requestFocus() } }
}

/** Liste der Sprachen mit Titelzahl; die Vorauswahl ist [PlaylistStore.LangAsk.preselect]. */
@Composable
fun LangSelect(ask: PlaylistStore.LangAsk, onDone: () -> Unit) {
    CancelOnDoubleBack(ask)
    // Starts from preselect. LangSelect leaves composition when the user goes back to the intro,
    // so reopening it resets the choice to preselect.
    var selected by remember(ask) { mutableStateOf(ask.preselect) }
    val langs = remember(ask) {
        // Languages are sorted by position in RANKING. Tags not in it get 99 and sort after the
        // ranked ones, with ties ordered by tag; for example, two unranked tags "xx" and "yy" come
        // out as "xx", "yy".
        ask.counts.entries.sortedWith(compareBy({ LangTagLogic.RANKING.indexOf(it.key).let { i -> if (i < 0) 99 else i } }, { it.key }))
    }
    // Languages missing from bytes or counts add 0 instead of failing.
    val size = selected.sumOf { ask.bytes[it] ?: 0L }
    val titles = selected.sumOf { ask.counts[it] ?: 0 }
    val first = remember { FocusRequester() }
    LangPage {
        Text(J.tr("Sprachen wählen"), color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        // Integer division by 1,048,576 gives MB, so 734,003,200 bytes shows as 700. The line
        // turns accent-coloured once the selection is over budget, but loading is still allowed.
        Text("$titles " + J.tr("Titel") + " · ${size / 1_048_576} / ${ask.budget / 1_048_576} MB",
            color = if (size > ask.budget) Color(Look.getAccent2().toULong()) else Color.White.copy(alpha = 0.8f), fontSize = 16.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Eine leere Auswahl wird nicht übernommen.
            LangButton(J.tr("Laden"), Modifier.focusRequester(first)) { if (selected.isNotEmpty()) ask.answer.complete(selected) }
            LangButton(J.tr("Zurück"), onClick = onDone)
        }
        LazyColumn(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keying rows by tag keeps each row's identity and focus when the list recomposes.
            items(langs, key = { it.key }) { (tag, count) ->
                val name = if (tag == "?") J.tr("Ohne Kennung") else (LangTagLogic.NAMES[tag] ?: tag.uppercase())
                // Toggling builds a new set, so the state changes and the sums and check marks
                // above recompute.
                val on = tag in selected
                LangButton((if (on) "✓  " else "    ") + name + "  ·  $count", Modifier.fillMaxWidth(), selected = on) {
                    selected = if (on) selected - tag else selected + tag
                }
            }
        }
    }
    // Initial focus goes to the "Laden" button.
    LaunchedEffect(Unit) { runCatching { first.requestFocus() } }
}

// Zweimal Zurück innerhalb von 3 s bricht die Frage (und das Laden) ab.
@Composable
private fun CancelOnDoubleBack(ask: PlaylistStore.LangAsk) {
    // Starting at 0 makes the first press always fall outside the 3 s window.
    val lastBack = remember(ask) { mutableLongStateOf(0L) }
    BackHandler {
        val now = System.currentTimeMillis()
        // For example, presses at 10,000 ms and 12,500 ms cancel. Presses at 10,000 ms and 14,000
        // ms only move the timestamp. BackHandler consumes every back press, so back alone never
        // leaves these pages.
        if (now - lastBack.longValue < 3000L) ask.answer.complete(null) else lastBack.longValue = now
    }
}

@Composable
private fun LangPage(content: @Composable () -> Unit) {
    // Look colours are converted with toULong, the packed value Color's constructor takes.
    Box(Modifier.fillMaxSize().background(Color(Look.getBg().toULong())), contentAlignment = Alignment.Center) {
        Column(Modifier.widthIn(max = 760.dp).padding(32.dp), verticalArrangement = Arrangement.spacedBy(20.dp)) {
            content()
        }
    }
}

@Composable
private fun LangButton(text: String, modifier: Modifier = Modifier, selected: Boolean = false, onClick: () -> Unit) {
    // The background goes by priority: focused uses accent1, then selected uses surf2, else surf.
    // The accent2 border appears only while focused.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(24.dp)
    Box(
        modifier
            .background(if (focused) Color(Look.getAccent1().toULong()) else if (selected) Color(Look.getSurf2().toULong()) else Color(Look.getSurf().toULong()), shape)
            .border(2.dp, if (focused) Color(Look.getAccent2().toULong()) else Color.Transparent, shape)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(horizontal = 22.dp, vertical = 10.dp),
    ) {
        Text(text, color = Color.White, fontSize = 17.sp)
    }
}
