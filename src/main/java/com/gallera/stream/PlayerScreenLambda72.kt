/*
 * Draws the player's settings menu as a LazyColumn. invoke forwards Compose's three-argument call
 * into a composable lambda that runs MenuList. MenuList builds the entries from the current
 * settings and player state, clamps the focused row to the list, and passes the entries and all
 * the shared state to PlayerScreenLambda120, which supplies the list content.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.Job
import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.ui.unit.dp

class PlayerScreenLambda72(private val context: Context, private val failedSources: HashSet<String>, private val player: ExoPlayer, private val seekStepMs: Long, private val playlist: List<*>, private val item: Item, private val playReq: MutableState<PlayReq>, private val altSources: MutableState<List<Pair<Item, Variant>>>, private val altIndex: MutableState<String>, private val speedIndex: MutableIntState, private val aspectIndex: MutableIntState, private val showStats: MutableState<Boolean>, private val sleepIndex: MutableIntState, private val lastChannel: MutableState<String?>, private val menuFocus: MutableIntState, private val focusRequester: FocusRequester, private val menuOpen: MutableState<Panel>, private val subMenu: MutableState<Boolean>, private val controlsVisible: MutableState<Panel>, private val infoVisible: MutableState<Panel>, private val errorText: MutableState<Boolean>, private val toastText: MutableState<Job?>, private val resumePosition: MutableState<String?>, private val pendingSeek: MutableState<PlayError.Card?>, private val subMenuFocus: MutableIntState, private val sleepDeadline: MutableState<String?>, private val externalApp: MutableState<Boolean>, private val retryCount: MutableState<Boolean>, private val overlayText: MutableState<Boolean>, private val channelInput: MutableState<Boolean>, private val clockFocus: MutableIntState) : Function3<Any?, Any?, Any?, Any> {

    // The Compose compiler turns this lambda into a Function3 of (ColumnScope, Composer, changed flags).
    private val content: @Composable ColumnScope.() -> Unit = { MenuList() }

    /**
     * The scope, composer and changed flags are passed on unchanged, so MenuList runs inside the
     * caller's composition.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any {
        (content as Function3<Any?, Any?, Any?, Any?>).invoke(scope, composer, changed)
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    internal fun MenuList() {
        // Entry ids do not follow display order (13 comes after 5, and 10 before 11). Entries 5,
        // 13 and 9 are conditional, so an entry's row position can shift while its id stays the
        // same.
        val entries = buildList {
            add(MenuEntry(0, "Sprungweite", "${seekStepMs / 1000L} s", true))
            add(MenuEntry(1, "Untertitel-Stil", null, true))
            // The number of sources is shown only when there are at least two; with zero or one,
            // the value stays null.
            val altCount = currentAlts(playlist, item, playReq, altSources, altIndex).size.takeIf { it > 1 }
            add(MenuEntry(2, "Videoqualität", altCount?.let { "$it Quellen" }, true))
            add(MenuEntry(3, "Wiedergabe-Tempo", speedLabel(SPEEDS[speedIndex.intValue]), true))
            val aspectName = General.ASPECT_NAMES[aspectIndex.intValue]
            // Drops everything from the first " (" onward, so a name such as "Fill (zoom)" shows
            // as "Fill"; a name without it is shown whole.
            val cut = aspectName.indexOf(" (")
            add(MenuEntry(4, "Bildformat", if (cut != -1) aspectName.substring(0, cut) else aspectName, true))
            if (playlist.size > 1) add(MenuEntry(5, "Nächste Folge automatisch", if (AppSettings.autoNext) "An" else "Aus", false))
            if (playlist.size > 1) add(MenuEntry(13, "Abspann überspringen", if (AppSettings.autoSkipOutro) "An" else "Aus", false))
            add(MenuEntry(6, "Endzeit anzeigen", if (AppSettings.showEndTime) "An" else "Aus", false))
            add(MenuEntry(10, "Uhrzeit im Bild", if (AppSettings.clockOn) "An" else "Aus", true))
            add(MenuEntry(11, "Stats", if (showStats.value as Boolean) "An" else "Aus", false))
            // Index 0 means the timer is off; any other index is looked up in SLEEP_MIN to get the
            // minutes.
            val sleepLabel = if (sleepIndex.intValue != 0) "${SLEEP_MIN[sleepIndex.intValue]} min" else "Aus"
            add(MenuEntry(8, "Sleep-Timer", sleepLabel, true))
            // Shown only during live playback when a previous channel has been remembered.
            if ((playReq.value as PlayReq).live && lastChannel.value as String? != null) add(MenuEntry(9, "Letzter Kanal", null, false))
            add(MenuEntry(7, "Extern öffnen", null, false))
        }
        // At least ten entries are always added, so lastIndex is never negative. A stale focus of
        // 14 with 12 entries becomes 11.
        val selected = menuFocus.intValue.coerceIn(0, entries.lastIndex)
        // Starts the list up to three rows above the focused row, never below 0; for example,
        // focus 5 opens at row 2. Since the state is remembered, this only sets the first scroll
        // position.
        val listState = rememberLazyListState(maxOf(selected - 3, 0))
        val arrangement = Arrangement.spacedBy(PT.RowGap.dp, Alignment.Top)
        // The cache is keyed only on these five values. When only other state objects change, the
        // same content lambda is reused, and it reads those objects' current values itself.
        val itemContent = remember(entries, selected, context, failedSources, player) {
            PlayerScreenLambda120(entries, selected, focusRequester, context, failedSources, player, menuFocus, menuOpen, subMenu, controlsVisible, infoVisible, showStats, errorText, toastText, lastChannel, playReq, resumePosition, pendingSeek, subMenuFocus, sleepDeadline, externalApp, retryCount, overlayText, channelInput, clockFocus)
        }
        // The cast lets the remembered PlayerScreenLambda120 be used as the list's content lambda.
        LazyColumn(state = listState, verticalArrangement = arrangement, content = itemContent as LazyListScope.() -> Unit)
    }
}
