package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.gallera.stream.StreamUtils.Text
import com.gallera.stream.StreamUtils.dpx
import com.gallera.stream.StreamUtils.spx
import kotlinx.coroutines.delay

// ─────────────────────────────────────────────────────────────────────────
//  Score-Overlay: angepinnte Spiele als Mini-Spielstand in einer Bildschirmecke
// ─────────────────────────────────────────────────────────────────────────

/** Pins the game to the score overlay, or unpins it (Match Center); pinning turns the window on. */
fun SportAlerts.togglePin(ctx: Context, g: SportData.Game) {
    init(ctx)
    if (!pinned.remove(g.key)) {
        pinned.add(g.key)
        if (!miniOn) setMini(ctx, on = true)
    }
    savePins(ctx)
}

/** Removes every pinned game from the score overlay. */
fun SportAlerts.clearPinned(ctx: Context) {
    pinned.clear()
    savePins(ctx)
}

/** The sports whose games the score overlay shows, chosen in the settings' dialog (SettingsHubLambda33). */
val SportAlerts.HEADER_OPTIONS: List<SportData.Sport> get() = SportData.SPORTS

/** Corners of the score overlay, in the order of SportAlerts.miniPos. */
enum class ScoreCorner {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT;

    val label: String get() = SportAlerts.POS_NAMES[ordinal]
}

/** The score overlay's choices of the settings' dialog, stored with SportAlerts' preferences; a change recomposes readers. */
object Prefs {
    private var changes by mutableIntStateOf(0)
    private fun read(ctx: Context): SharedPreferences = changes.let { SportAlerts.prefs(ctx) }
    private fun write(ctx: Context, put: SharedPreferences.Editor.() -> Unit) {
        SportAlerts.prefs(ctx).edit().apply(put).apply()
        changes++
    }

    fun isScoreEnabled(ctx: Context, sport: String) = read(ctx).getBoolean("score_$sport", true)
    fun setScoreEnabled(ctx: Context, sport: String, on: Boolean) = write(ctx) { putBoolean("score_$sport", on) }

    /** Stars times ten: how many running games of favourite teams the overlay adds (0 = none). */
    fun scoreFan(ctx: Context) = read(ctx).getInt("score_fan", 30)
    fun setScoreFan(ctx: Context, fan: Int) = write(ctx) { putInt("score_fan", fan) }

    /** Seconds after which the overlay hides until a score changes (0 = it stays). */
    fun scoreAutoHide(ctx: Context) = read(ctx).getInt("score_autohide", 0)
    fun setScoreAutoHide(ctx: Context, sec: Int) = write(ctx) { putInt("score_autohide", sec) }

    fun scoreCorner(ctx: Context): ScoreCorner {
        SportAlerts.init(ctx)
        return ScoreCorner.entries[SportAlerts.miniPos]
    }
    fun setScoreCorner(ctx: Context, corner: ScoreCorner) = SportAlerts.setMini(ctx, pos = corner.ordinal)
}

/** The running score overlay: ScoreOverlay sets it while it is composed. */
object ScoreActor {
    var service: ScoreService? = null
}

/** The score overlay's runner; [start] turns the overlay on, [scoreOverlay] holds its share of favourite teams. */
class ScoreService(val scoreOverlay: ScoreFans) {
    companion object {
        fun start(ctx: Context) {
            SportAlerts.init(ctx)
            if (!SportAlerts.miniOn) SportAlerts.setMini(ctx, on = true)
        }
    }
}

/** How many running games of favourite teams the overlay adds (Prefs.scoreFan / 10), read again by [refreshFans]. */
class ScoreFans(private val ctx: Context) {
    var max by mutableIntStateOf(Prefs.scoreFan(ctx) / 10)

    fun refreshFans() {
        max = Prefs.scoreFan(ctx) / 10
    }
}

/** Auswahl der Sekunden für Vor- und Zurückspulen im Player (AppSettings.seekStep). */
val STEP_OPTIONS = listOf(5, 10, 15, 30, 60)

/**
 * Settings of the score overlay: shown or not, corner, arrangement, size, names and clock, and the
 * pinned games. While the dialog is open the overlay shows as a preview (SportAlerts.preview).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ScoreOverlayDialog(onClose: () -> Unit) {
    val context = LocalContext.current
    SportAlerts.init(context)
    DisposableEffect(Unit) {
        SportAlerts.preview = true
        onDispose { SportAlerts.preview = false }
    }
    val first = remember { FocusRequester() }
    LaunchedEffect(Unit) { runCatching { first.requestFocus() } }
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize()) {
            Column(
                Modifier.align(Alignment.Center).widthIn(max = 820.dp).clip(RoundedCornerShape(20.dp))
                    .background(Color(0xF2141418)).padding(dpx(22)).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(dpx(12)),
            ) {
                Text("Score-Overlay", color = Color.White, fontSize = spx(22), fontWeight = FontWeight.Bold)
                Text(
                    "Angepinnte Spiele und laufende Spiele deiner Teams erscheinen als kleiner Spielstand in einer Ecke – auch beim Film oder auf einem anderen Sender. Anpinnen kannst du ein Spiel im Match Center.",
                    color = Muted, fontSize = spx(15),
                )
                OverlayOptionRow("Anzeigen", listOf("An", "Aus"), if (SportAlerts.miniOn) 0 else 1, first) {
                    SportAlerts.setMini(context, on = it == 0)
                }
                OverlayOptionRow("Position", SportAlerts.POS_NAMES, SportAlerts.miniPos) { SportAlerts.setMini(context, pos = it) }
                OverlayOptionRow("Anordnung", SportAlerts.LAYOUT_NAMES, SportAlerts.miniLayout) { SportAlerts.setMini(context, layout = it) }
                OverlayOptionRow("Größe", SportAlerts.SIZE_NAMES, SportAlerts.miniSize) { SportAlerts.setMini(context, size = it) }
                OverlayOptionRow("Anzeige", listOf("Logos und Namen", "Nur Logos"), if (SportAlerts.miniNames) 0 else 1) {
                    SportAlerts.setMini(context, names = it == 0)
                }
                OverlayOptionRow("Spielzeit", listOf("An", "Aus"), if (SportAlerts.miniTime) 0 else 1) { SportAlerts.setMini(context, time = it == 0) }
                val games = SportAlerts.pinned.map { k -> k to SportFeed.latest[k] }
                if (games.isNotEmpty()) {
                    Text("Angepinnt", color = Muted, fontSize = spx(15), fontWeight = FontWeight.Bold)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(dpx(8)), verticalArrangement = Arrangement.spacedBy(dpx(8))) {
                        for ((key, g) in games) {
                            // A pin whose game is not loaded yet shows its league.
                            val label = if (g == null) key.substringBefore('|') else "${g.home.short_} – ${g.away.short_}"
                            FilterPill(label, true, Modifier.trackFocus(), trailing = AIcon.Close) {
                                SportAlerts.pinned.remove(key)
                                SportAlerts.savePins(context)
                            }
                        }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(dpx(8))) {
                    // „Ausgewählte entfernen" nur zeigen wenn etwas ausgewählt ist
                    if (SportAlerts.pinned.isNotEmpty()) {
                        FilterPill("Ausgewählte Spiele entfernen", false, Modifier.trackFocus()) { SportAlerts.clearPinned(context) }
                    }
                    FilterPill("Schließen", false, Modifier.trackFocus()) { onClose() }
                }
            }
        }
    }
}

/** Beschriftete Reihe von Auswahl-Pillen; [first] bekommt den ersten Fokus. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun OverlayOptionRow(label: String, options: List<String>, selected: Int, first: FocusRequester? = null, onPick: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(dpx(12))) {
        Text(label, Modifier.widthIn(min = 150.dp), color = Color.White, fontSize = spx(16), fontWeight = FontWeight.SemiBold)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(dpx(8)), verticalArrangement = Arrangement.spacedBy(dpx(8))) {
            options.forEachIndexed { i, o ->
                val m = if (i == 0 && first != null) Modifier.focusRequester(first) else Modifier.trackFocus()
                FilterPill(o, i == selected, m) { onPick(i) }
            }
        }
    }
}

/**
 * The mini scoreboard over the whole app: the pinned games and the running games of the favourite
 * teams in the chosen corner, stacked, side by side or spread over the corners. It shows while
 * SportAlerts.miniOn is set, or as a preview while the overlay settings are open. The leagues of
 * those games are polled every 45 s, so the scores stay current outside the sport hub.
 */
@Composable
fun ScoreOverlay() {
    val context = LocalContext.current
    SportAlerts.init(context)
    SportHubFavs.init(context)
    val keys = SportAlerts.pinned.toList()
    val on = SportAlerts.miniOn
    // Leagues to poll: those of the pinned games and of the favourite teams.
    val leagues = (keys.map { it.substringBefore('|') }.mapNotNull { SportData.league(it) } +
        SportHubFavs.teams.values.mapNotNull { t -> SportData.LEAGUES.firstOrNull { it.path == t.path } }).distinct()
    LaunchedEffect(on, leagues) {
        if (!on || leagues.isEmpty() || !General.sportLive) return@LaunchedEffect
        while (true) {
            val day = SportData.ymd(0, General.zone())
            for (league in leagues) SportFeed.put(SportData.fetch(league, day, 30_000L))
            delay(45_000L)
        }
    }
    val service = remember { ScoreService(ScoreFans(context)) }
    DisposableEffect(service) {
        ScoreActor.service = service
        onDispose { ScoreActor.service = null }
    }
    if (!on && !SportAlerts.preview) return
    val pinned = keys.mapNotNull { SportFeed.latest[it] }
    val mine = SportFeed.latest.values.filter { it.state == 1 && SportFavs.isFavGame(it) }.take(service.scoreOverlay.max)
    val games = (pinned + mine).distinctBy { it.key }.filter { Prefs.isScoreEnabled(context, SportData.sportOf(it)) }.ifEmpty {
        // The preview shows a sample while nothing is pinned or running.
        if (SportAlerts.preview) listOf(PREVIEW_GAME) else emptyList()
    }
    // With an auto-hide time the overlay hides that long after the scores last changed.
    val hideAfter = Prefs.scoreAutoHide(context)
    var hidden by remember { mutableStateOf(false) }
    LaunchedEffect(games.map { scoreLine(it) }, hideAfter) {
        hidden = false
        if (hideAfter > 0) { delay(hideAfter * 1000L); hidden = true }
    }
    if (games.isEmpty() || hidden && !SportAlerts.preview) return
    val corners = listOf(Alignment.TopStart, Alignment.TopEnd, Alignment.BottomStart, Alignment.BottomEnd)
    Box(Modifier.fillMaxSize().padding(dpx(24))) {
        when (SportAlerts.miniLayout) {
            // Spread: one game per corner, starting at the chosen one.
            2 -> games.take(4).forEachIndexed { i, g ->
                ScoreChip(g, Modifier.align(corners[(SportAlerts.miniPos + i) % 4]))
            }
            1 -> Row(Modifier.align(corners[SportAlerts.miniPos]), horizontalArrangement = Arrangement.spacedBy(dpx(8))) {
                games.forEach { ScoreChip(it, Modifier) }
            }
            else -> Column(Modifier.align(corners[SportAlerts.miniPos]), verticalArrangement = Arrangement.spacedBy(dpx(8))) {
                games.forEach { ScoreChip(it, Modifier) }
            }
        }
    }
}

/** A sample game for the preview. */
private val PREVIEW_GAME = SportData.Game(
    id = "preview", league = "Bundesliga", catName = "Fußball", start = 0, state = 1, detail = "64'",
    home = SportData.Team("Heim", "Heim", "HEI", score = "2"), away = SportData.Team("Gast", "Gast", "GAS", score = "1"),
    statusName = "STATUS_IN_PROGRESS", clock = "64'",
)

/** Ein Spiel im Mini-Spielstand. */
@Composable
private fun ScoreChip(g: SportData.Game, modifier: Modifier) {
    val f = when (SportAlerts.miniSize) { 0 -> 0.8f; 2 -> 1.3f; else -> 1f }
    Row(
        modifier.clip(RoundedCornerShape(12.dp)).background(Color(0xE6101014)).padding(horizontal = dpx(12 * f), vertical = dpx(8 * f)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(dpx(8 * f)),
    ) {
        TeamLogo(g.home.logo, g.home.abbr.ifBlank { g.home.short_ }, dpx(22 * f))
        if (SportAlerts.miniNames) Text(g.home.abbr.ifBlank { g.home.short_ }, color = Color.White, fontSize = spx(15 * f), fontWeight = FontWeight.SemiBold, noTranslate = true)
        Text(scoreLine(g), color = Color.White, fontSize = spx(17 * f), fontWeight = FontWeight.ExtraBold, noTranslate = true)
        if (SportAlerts.miniNames) Text(g.away.abbr.ifBlank { g.away.short_ }, color = Color.White, fontSize = spx(15 * f), fontWeight = FontWeight.SemiBold, noTranslate = true)
        TeamLogo(g.away.logo, g.away.abbr.ifBlank { g.away.short_ }, dpx(22 * f))
        if (SportAlerts.miniTime) {
            val time = when (g.state) {
                1 -> g.clock.ifBlank { g.detail }
                2 -> J.tr("Ende")
                else -> hhmm(g.start)
            }
            if (time.isNotBlank()) Text(time, color = if (g.state == 1) Color(0xFFFF5252) else Muted, fontSize = spx(13 * f), noTranslate = true)
        }
    }
}
