/*
 * Turns the sport tab's state into keyed LazyColumn items in a fixed order: filters, status, the
 * config cards for mode -2, a day-grouped calendar for mode -3, league sections, live-now, soon,
 * channels and an empty state. The values read while building decide which items exist: the sport
 * mode, the load result, the calendar, the Xmltv channel count and the lists. The remaining states
 * are passed through for the item composables to read.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Items of the sport tab's LazyColumn.
class SportTabContentBuilder(
    private val games: List<SportData.Game>,
    private val now: List<SportData.Game>,
    private val soon: List<SportData.Game>,
    private val channels: List<*>,
    private val showNone: Boolean,
    private val zone: TimeZone,
    private val context: Context,
    private val dayOffset: MutableIntState,
    private val allChannels: List<*>,
    private val loadResult: MutableState<Pair<*, *>?>,
    private val busy: MutableState<Boolean>,
    private val statusState: MutableState<*>,
    private val favorites: MutableState<*>,
    private val sport: MutableIntState,
    private val calLoaded: MutableState<Boolean>,
    private val calendar: MutableState<List<SportData.Game>>,
    private val clock: State<*>,
    private val onGame: (SportData.Game, Any?) -> Unit,
    private val selectedLeagues: MutableState<Set<String>>,
    private val selectedGame: MutableState<*>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        with(scope) {
            item(key = "filters") { SportFilters(zone, context, dayOffset) }
            item(key = "status") { SportStatusCards(allChannels, loadResult, busy, statusState, favorites) }
            // The no-EPG hint appears only after a load has produced a result and Xmltv reports
            // zero channels.
            if (Xmltv.channelCount == 0 && loadResult.value != null) item(key = "noepg") { noEpgCard() }
            // Mode -2 is the settings view: the calendar block is skipped, so the mini config,
            // league config and favourites manager end up next to each other.
            if (sport.intValue == -2) item(key = "minicfg") { MiniConfig(context) }
            if (sport.intValue == -2) item(key = "leaguecfg") { LeagueConfig(context) }
            if (sport.intValue == -3) {
                item(key = "calhead") { SportCalendarHeader(calLoaded, calendar) }
                // 7-day list, grouped by day
                val df: DateFormat = SimpleDateFormat("EEEE, d. MMMM", Locale.getDefault())
                // Without the user's zone, games near midnight would land under the wrong day
                // label.
                df.timeZone = zone
                // start is in epoch seconds, so 1700000000 becomes Date(1700000000000). groupBy
                // keeps the list's order, which is start order as loadCalendar publishes it.
                val byDay = calendar.value.groupBy { df.format(Date(it.start * 1000L)) }
                // The formatted day label doubles as the item key, and groupBy yields each label
                // once.
                byDay.forEach { (day, gs) ->
                    item(key = "cal-$day") {
                        SportHubCalendarDay(day, gs)
                    }
                }
            }
            if (sport.intValue == -2) item(key = "favmgr") { FavoritesManager(favorites, context) }
            if (games.isNotEmpty()) {
                val groups = games.groupBy { it.league }
                // Sections follow SportData.LEAGUES order, and leagues missing from that list get
                // no section at all.
                val order = SportData.LEAGUES.map { it.name }.filter { it in groups.keys }
                order.forEach { league ->
                    val list = groups.getValue(league)
                    item(key = "lg-$league") {
                        LeagueSection(list, clock, context, onGame, allChannels, league, selectedLeagues, selectedGame)
                    }
                }
            }
            if (now.isNotEmpty()) {
                item(key = "now") { LiveNowSection(now, onGame, allChannels) }
            }
            if (soon.isNotEmpty()) {
                item(key = "soon") { SoonSection(soon, onGame, allChannels, dayOffset) }
            }
            if (channels.isNotEmpty()) {
                item(key = "chs") { SportHubChannelsSection(channels, onGame) }
            }
            // The empty state needs a finished load result, and then shows only while busy or
            // while sportLive is off.
            if (showNone && loadResult.value != null) {
                if (busy.value || !General.sportLive) {
                    item(key = "none") { SportEmptyState(sport, dayOffset) }
                }
            }
        }
    }
}
