/*
 * Builds the playlist settings page from the shared state in PlaylistStore, PanelSync and General.
 * It shows one row per stored playlist, an edit dialog, add and reload buttons, the language
 * filter and the auto-refresh schedule. Two index states hold -1 while idle and otherwise the row
 * being edited or renamed. Schedule changes go through General.setPlan or SettingsHubLambda56, and
 * the page then shows the last refresh and the next planned one.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import java.text.DateFormatSymbols
import java.util.Calendar

@Composable
fun PlaylistPage(context: Context, onAdd: () -> Unit, onReload: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Umbenennen und Bearbeiten: -1 = ruhend, sonst der
    // Index der Zeile, die gerade bearbeitet wird.
    val renamingIdx = remember { mutableIntStateOf(-1) }
    val editingIdx = remember { mutableIntStateOf(-1) }
    val editName = remember { mutableStateOf("") }
    PlaylistStore.savedUrl(context)
    val lists = PlaylistStore.lists

    // --- Meine Playlists -----------------------------------------------
    SectionTitle("Meine Playlists (${lists.size})")
    lists.forEachIndexed { i, pl ->
        val isActive = i == PlaylistStore.active
        val managed = PanelSync.isManaged(pl.url)
        val status = tr(if (isActive) "aktiv" else "Angezeigt")
        // Each action is a label paired with its handler. The row offers only the labels, and
        // onSelect maps the chosen index back to this list, so labels and handlers must stay in
        // the same order. For an inactive, unmanaged list: Aktivieren=0, Bearbeiten=1, Löschen=2.
        // For an active, unmanaged list: Bearbeiten=0, Löschen=1.
        val actions = buildList {
            // The trailing Unit makes the lambda return Unit whatever activate returns, so every
            // pair has the same type.
            if (!isActive) add("Aktivieren" to { PlaylistStore.activate(context, i, scope, pl); Unit })
            if (!managed) add("Bearbeiten" to { editingIdx.intValue = i })
            if (!managed) add("Löschen" to { PlaylistStore.delete(context, i, isActive, onAdd, scope); Unit })
        }
        // An active playlist managed by the provider has no actions and is shown as a plain info
        // row.
        if (actions.isNotEmpty())
            SelectRow(pl.name, status, actions.map { it.first }, -1,
                if (managed) tr("Vom Anbieter verwaltet") else PlaylistStore.hostOf(pl.url), onSelect = { idx ->
                    actions[idx].second.invoke()
                })
        else
            UInfoRow(pl.name, status, false)
    }
    // The dialog stays open while an index is set. Its callback applies the edit and resets the
    // index to -1, which closes it.
    if (editingIdx.intValue >= 0)
        PlaylistEditDialog(editingIdx.intValue) { edited ->
            PlaylistStore.applyEdit(context, scope, edited)
            editingIdx.intValue = -1
        }

    // --- Umbenennen -----------------------------------------------------
    if (renamingIdx.intValue >= 0)
        Field(editName.value, { editName.value = it }, placeholder = "Name der Playlist")
    if (renamingIdx.intValue >= 0)
        SetButton("Name speichern", primary = true) { PlaylistStore.saveName(context, renamingIdx, editName.value) }

    // --- Hinzufügen / Neu laden ------------------------------------------
    Column(verticalArrangement = Arrangement.spacedBy(u(12), Alignment.Top)) {
        SetButton("+ Weitere Playlist hinzufügen", primary = true, onClick = onAdd)
        SetButton("Aktive Playlist neu laden", icon = AIcon.Refresh, onClick = onReload)
    }
    LanguageFilterSection(context)

    // --- Automatisch aktualisieren ----------------------------------------
    SectionTitle("Automatisch aktualisieren")
    val intervals = listOf(3, 6, 12, 24, 48)
    // These are Calendar day numbers in Monday-to-Sunday order. They index daynames directly,
    // since the weekdays array uses Calendar numbering.
    val weekdayNums = listOf(2, 3, 4, 5, 6, 7, 1) // Mo..So
    val daynames = DateFormatSymbols(locale()).weekdays // Index 1..7 = So..Sa
    val refreshModes = listOf(
        "Bei jedem Start", "Alle paar Stunden", "Täglich", "Wöchentlich", "Nur von Hand")
    SelectRow("Playlist aktualisieren", refreshModes[General.refreshMode], refreshModes, General.refreshMode, onSelect = SettingsHubLambda56(context, 4))
    if (General.refreshMode == 1)
        SelectRow("Abstand", "alle ${General.refreshInterval} Stunden",
            intervals.map { "alle $it Stunden" },
            intervals.indexOf(General.refreshInterval).let { if (it < 0) 0 else it }, onSelect = { General.setPlan(context, interval = intervals[it]) })
    // Hour and minute apply to both daily and weekly plans. The weekday applies only to weekly
    // plans.
    if (General.refreshMode == 2 || General.refreshMode == 3) {
        if (General.refreshMode == 3)
            SelectRow("Wochentag", daynames[General.refreshDow], weekdayNums.map { daynames[it] },
                weekdayNums.indexOf(General.refreshDow).let { if (it < 0) 0 else it }, onSelect = { General.setPlan(context, dow = weekdayNums[it]) })
        val hours = (0..23).map { String.format("%02d", it) }
        // General.refreshHour indexes the list directly, so it must lie in 0..23. The selected
        // index equals the hour.
        SelectRow("Stunde", hours[General.refreshHour],
            hours,
            General.refreshHour, onSelect = SettingsHubLambda56(context, 3))
        val minutes = listOf(0, 15, 30, 45)
        // The label formats the stored minute itself, so a minute of 10 shows "10" while the
        // selection falls back to 00.
        SelectRow("Minute", String.format("%02d", General.refreshMinute),
            minutes.map { String.format("%02d", it) },
            minutes.indexOf(General.refreshMinute).let { if (it < 0) 0 else it }, onSelect = { General.setPlan(context, minute = minutes[it]) })
    }
    // Stand / nächster geplanter Lauf
    val nowMs = System.currentTimeMillis()
    val lastMs = General.lastRefresh
    // Timestamps are in milliseconds, and dayLabel and hhmm take seconds, hence the division by
    // 1000. A value of 0 or less shows as never refreshed.
    val tlabel = if (lastMs > 0) { "${dayLabel(lastMs / 1000)} ${hhmm(lastMs / 1000)}" } else "noch nie"
    Text("Zuletzt aktualisiert: " + tlabel, color = Muted, fontSize = 14.sp)
    val plan = General.plan()
    val zone = General.zone()
    // For interval mode, a last run at 10:00 with intervalH 6 gives 16:00. An interval of 0 is
    // raised to 1 hour.
    val nextMs: Long? = when (plan.mode) {
        // Intervall: ab dem letzten Lauf, ohne bisherigen Lauf sofort
        1 -> if (lastMs > 0) maxOf(plan.intervalH, 1) * 3_600_000L + lastMs else nowMs
        // Täglich / wöchentlich: letzter geplanter Termin plus ein Tag bzw. eine Woche
        2, 3 -> Calendar.getInstance(zone).run {
            // Adding days on a Calendar in the plan's zone moves by calendar days rather than
            // fixed milliseconds. A weekly plan last due Tuesday 04:00 next runs Tuesday 04:00.
            timeInMillis = SettingsLogic.lastScheduled(plan, nowMs, zone)
            add(Calendar.DAY_OF_MONTH, if (plan.mode == 3) 7 else 1)
            timeInMillis
        }
        else -> null
    }
    // Modes 0 and 4 give null, so no next-run line is shown.
    nextMs?.let { next ->
        Text("Prochaine actualisation : " + "${dayLabel(next / 1000)} ${hhmm(next / 1000)}", color = Color(Look.getAccent2().toULong()), fontSize = 14.sp)
    }
    Hint("„Bei jedem Start“ lädt die Playlist bei jedem Öffnen der App. Die geplanten Varianten laufen auch im Hintergrund, solange das Gerät eingeschaltet und online ist, und holen verpasste Termine beim nächsten Start nach. „Nur von Hand“ nutzt immer den gespeicherten Stand; Neu laden geht jederzeit mit dem Knopf oben. Die Uhrzeit richtet sich nach deiner Zeitzone unter „Sprache & Region“.")
    Hint("Läuft gerade ein Film oder Sender, wartet die Aktualisierung, bis du fertig bist – so ruckelt nichts.")

    Hint("Zugangsdaten werden nur auf diesem Gerät gespeichert und hier nicht angezeigt. Es ist immer eine Playlist aktiv. Mit „Aktivieren“ wechselst du die Liste.")
    Hint("Mehrere Playlists gleichzeitig: „Angezeigt“ fügt die Sender einer Playlist zum TV-Guide hinzu (eine aufklappbare Zeile je Playlist). Jede weitere Playlist braucht Speicher.")
}
