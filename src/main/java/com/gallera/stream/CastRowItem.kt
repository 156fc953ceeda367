/*
 * Extension functions on LazyListScope that add one composable per list element and route its
 * click to a callback, a MutableState or the player. Some attach a FocusRequester to a single
 * item, chosen by matching id or by index 0.
 */
package com.gallera.stream

import androidx.compose.ui.unit.dp
import android.content.Context
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.media3.exoplayer.ExoPlayer

// Personen-Karten der Cast-Reihe
fun LazyListScope.castRowItems(
    items: List<Person>,
    restoreReq: FocusRequester?,
    restoreId: Int?,
    onPerson: (Person) -> Unit,
) {
    // When restoreReq is null, no card gets a requester; otherwise only cards whose id equals
    // restoreId do.
    items(items) { person ->
        // Die Karte mit der wiederherzustellenden Id bekommt den Requester
        PersonCard(
            person,
            { onPerson(person) },
            if (restoreReq != null && person.id == restoreId) Modifier.focusRequester(restoreReq) else Modifier,
        )
    }
}

// Weiterschauen-Karten: Eintrag + zugehöriger Titel
fun LazyListScope.resumeRowItems(
    items: List<Pair<Entry, Item>>,
    grid: CardGrid,
    context: Context,
    onResume: (Entry, Item) -> Unit,
) {
    // Season and episode come from the entry unless both are zero or below; in that case they are
    // parsed from the entry title.
    items(items) { (lv, sib) ->
        // Staffel/Folge aus dem Eintrag, sonst aus dem Titel gelesen
        val ep = if (lv.season <= 0 && lv.ep <= 0) ResumeLogic.seasonEp(lv.title) else lv.season to lv.ep
        // Staffel nur anzeigen, wenn die Serie Folgen aus anderen Staffeln hat
        val multi = sib.kind == Kind.SERIES && sib.episodes.any { it.season != (ep?.first ?: 1) }
        // With multi true, season 2 episode 3 reads "S2 · Folge 3", otherwise "Folge 3"; if there
        // is no pair, the label stays null.
        val lvLabel = ep?.let { (s, e) ->
            if (multi) "S$s · Folge $e" else "Folge $e"
        }
        // Non-series titles show whole minutes, so a pos of 754000 ms gives 754000/60000 = 12,
        // which reads "bei 12 Min".
        val liveLabel = if (sib.kind != Kind.SERIES) "bei ${lv.pos / 60000L} Min"
                        else if (lv.next && lvLabel != null) "Als Nächstes: $lvLabel"
                        else lvLabel ?: lv.title.removePrefix(sib.title).trim()
        // The dur > 0 check prevents division by zero; pos 30000 of dur 120000 gives 0.25, and any
        // overshoot clamps to 1.
        val progress = if (lv.dur > 0L) (lv.pos.toFloat() / lv.dur).coerceIn(0f, 1f) else 0f
        WideCard(
            sib, liveLabel, progress,
            Modifier.width(grid.wide.dp).restoreFocus(sib.id).favKeys { Library.toggleFav(context, lv.itemId) },
            { onResume(lv, sib) },
        )
    }
}

// Spur-Auswahl im Player-Panel; die erste Zeile bekommt den Requester
fun LazyListScope.trackOptionItems(
    items: List<TrackOpt>,
    first: FocusRequester,
    player: ExoPlayer,
    onDone: () -> Unit,
) {
    // Only index 0 gets the requester passed as first.
    itemsIndexed(items) { idx, opt ->
        PanelLine(
            opt.label, opt.selected,
            if (idx == 0) Modifier.focusRequester(first) else Modifier,
        ) {
            // The option is applied to the player before onDone runs.
            opt.select(player)
            onDone()
        }
    }
}

// Filter-Pillen; die aktuelle Auswahl ist markiert
fun LazyListScope.filterPillItems(
    items: List<String>,
    selected: String,
    requester: FocusRequester,
    filter: MutableState<String>,
) {
    // Pressing down from any pill moves focus to requester.
    items(items) { opt ->
        FilterPill(
            opt, selected == opt,
            Modifier.trackFocus().focusProperties { down = requester },
            compact = true,
        ) {
            // Clicking the already selected pill writes nothing to filter.
            if (selected != opt) filter.value = opt
        }
    }
}

// Auswahl eines Senders als Zuordnung für ein Spiel
fun LazyListScope.fixRowItems(
    items: List<Item>,
    context: Context,
    game: SportData.Game,
    fixFor: MutableState<SportData.Game?>,
) {
    items(items) { item ->
        FixRow(item.title, {
            SportFix.set(context, game, item.id)
            // Clearing fixFor after saving the mapping ends the selection.
            fixFor.value = null
        })
    }
}
