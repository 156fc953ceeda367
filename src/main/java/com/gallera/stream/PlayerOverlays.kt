/*
 * Draws the player's on-screen layers in Compose: zap banner, digit and flash bubbles, seek bars,
 * the bottom button bar, the menu's side panels, the channel list and recents strip, the technical
 * overlay, the touch level bar and the error cards. Most panels are built from PanelLine rows
 * inside a SidePanel frame, and each one owns a FocusRequester that a short-delayed LaunchedEffect
 * requests once, so D-pad focus lands on the first or current row after composition. The settings
 * panels read AppSettings and write back through its setters, stepping each choice cyclically. The
 * level bar turns pointer height into a 0..1 fraction (PlayerLevelBarSet) and applies it to window
 * brightness, the system music volume or the player's own volume.
 */
package com.gallera.stream

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.media3.common.Player
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Überlagerungen des Players: Kanalbanner, Leiste, Listen, Panels, Statistik und Fehlerkarte.

val PlayerText = Color(0xFFECEEF3)
/**
 * ARGB colour whose alpha byte E6 is 230 of 255, so the picture still shows faintly behind every
 * panel, card and bar that uses it.
 */
internal val PanelBg = Color(0xE6101218)
/**
 * White at low alpha, laid over the panel background behind the focused PanelLine only.
 */
private val RowFocus = Color(0x33FFFFFF)


/**
 * A new formatter is built on each call; the result is 24-hour hours and minutes in the device's
 * default locale and time zone.
 */
private fun clock(ms: Long): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(ms))

/** Zeile eines Panels: fokussierbar, OK wählt sie; die erste holt sich den Fokus. */
@Composable
internal fun PanelLine(
    text: String, selected: Boolean, modifier: Modifier = Modifier, trailing: String? = null, onClick: () -> Unit,
) {
    // Local to each row and fed by onFocusChanged; it drives both the highlight and the
    // primary-coloured border.
    var focused by remember { mutableStateOf(false) }
    // onFocusChanged sits before clickable so it observes the focus of the clickable's own focus
    // node; background and border come before the padding so they cover the whole 44 dp row.
    Row(
        modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(if (focused) RowFocus else Color.Transparent, RoundedCornerShape(8.dp))
            .border(2.dp, if (focused) Z.primary else Color.Transparent, RoundedCornerShape(8.dp))
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label all the width the trailing text leaves and ellipsizes it
        // there; a selected row gets the bullet prefix and bold weight.
        Text(
            (if (selected) "● " else "") + text, color = PlayerText, fontSize = 15.sp, maxLines = 1,
            overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f),
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        )
        // The trailing value keeps its natural width at the right edge; with null no slot is laid
        // out.
        if (trailing != null) Text(trailing, color = Z.onSurfaceVariant, fontSize = 13.sp)
    }
}

/** Seitliches Panel mit Titel; [first] bekommt beim Öffnen den Fokus. */
@Composable
internal fun SidePanel(title: String, modifier: Modifier, first: FocusRequester, content: @Composable ColumnScope.() -> Unit) {
    // The 50 ms delay lets the content compose and attach the requester first; requestFocus throws
    // when nothing is attached (for instance with empty content), which runCatching absorbs. Keyed
    // on the requester, so it runs once per opening.
    LaunchedEffect(first) { delay(50L); runCatching { first.requestFocus() } }
    // Fixed 360 dp width at full height; the caller's modifier decides where the panel sits.
    Column(
        modifier.fillMaxHeight().width(360.dp).background(PanelBg).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(title, color = PlayerText, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        // Content runs in the same ColumnScope, so its rows share the 4 dp spacing with the title.
        content()
    }
}

/** Banner after a zap: number, name and time of the channel, and its programme now with the OSD progress bar. */
@Composable
internal fun ChannelBanner(req: PlayReq, idx: Int, now: EpgEntry?, modifier: Modifier) {
    // Padding before the background acts as an outer margin of 24 dp, padding after it as the 16
    // dp inset.
    Column(modifier.fillMaxWidth().padding(24.dp).background(PanelBg, RoundedCornerShape(12.dp)).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // A negative idx (channel not found in the list) hides the number; otherwise it is
            // shown 1-based, so index 0 reads "1".
            if (idx >= 0) Text("${idx + 1}", color = Z.primary, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            // weight(1f) pushes the clock to the right edge and lets a long title take the rest on
            // one line.
            Text(req.title, color = PlayerText, fontSize = 22.sp, fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f), maxLines = 1)
            // The time is read when the banner composes; nothing here recomposes it later on its
            // own.
            Text(clock(System.currentTimeMillis()), color = Z.onSurfaceVariant, fontSize = 18.sp)
        }
        if (now != null) {
            // Played fraction from EPG times in seconds: (now − start) / (end − start); e.g. start
            // 1000, end 4600, now 2800 gives 1800 / 3600 = 0.5. coerceAtLeast(1) keeps a
            // zero-length entry from dividing by zero.
            val played = (System.currentTimeMillis() / 1000L - now.start).toFloat() / (now.end - now.start).coerceAtLeast(1L)
            Text(now.title, color = Z.onSurfaceVariant, fontSize = 15.sp, maxLines = 1, modifier = Modifier.padding(top = 6.dp))
            OsdProgress(played, Z.primary)
        }
    }
}

/**
 * Shows [digits] as a large bold bubble with a 32 dp margin; the caller's modifier places it.
 */
@Composable
internal fun DigitBubble(digits: String, modifier: Modifier) {
    Text(
        digits, color = PlayerText, fontSize = 40.sp, fontWeight = FontWeight.Bold,
        modifier = modifier.padding(32.dp).background(PanelBg, RoundedCornerShape(12.dp)).padding(horizontal = 20.dp, vertical = 8.dp),
    )
}

/**
 * The text goes through J.tr before display, in a padded box with a 24 dp margin.
 */
@Composable
internal fun FlashText(text: String, modifier: Modifier) {
    Text(
        J.tr(text), color = PlayerText, fontSize = 16.sp,
        modifier = modifier.padding(24.dp).background(PanelBg, RoundedCornerShape(10.dp)).padding(horizontal = 16.dp, vertical = 10.dp),
    )
}

/** Position bar of films and archives after a seek step (target while scrubbing). */
@Composable
internal fun MiniSeekBar(player: ExoPlayer, cur: MutableState<PlayReq>, scrubTarget: Long, pos: Long, modifier: Modifier) {
    // Length from absDur for the current request; zero or less is treated as unknown below.
    val dur = absDur(player, cur)
    // A negative scrubTarget means no scrub is under way, so the player position is shown;
    // otherwise the pending target.
    val at = if (scrubTarget >= 0L) scrubTarget else pos
    Column(modifier.fillMaxWidth().padding(24.dp).background(PanelBg, RoundedCornerShape(10.dp)).padding(12.dp)) {
        Row {
            Text(fmtTime(at), color = PlayerText, fontSize = 14.sp, modifier = Modifier.weight(1f))
            // The total is shown only when the length is known.
            if (dur > 0L) Text(fmtTime(dur), color = Z.onSurfaceVariant, fontSize = 14.sp)
        }
        Box(Modifier.fillMaxWidth().padding(top = 6.dp).height(4.dp).background(Color(0x40FFFFFF))) {
            // Fraction of the track to fill, clamped to 0..1 and zero without a length; e.g. 30
            // min of 120 min gives 0.25, a quarter of the width.
            val f = if (dur > 0L) (at.toFloat() / dur).coerceIn(0f, 1f) else 0f
            Box(Modifier.fillMaxWidth(f).height(4.dp).background(Z.primary))
        }
    }
}

/** One button of the player bar: its LiveBarOrder id, label, icon (drawn in the button's colour) and action. */
internal class BarTile(val id: String, val label: String, val icon: (@Composable (Color) -> Unit)?, val onClick: () -> Unit)

/**
 * Bottom bar (OK/Menu): title and time, the position of films and replays (a tap seeks there,
 * PlayerControlsPSeekBarLambda0), then the buttons. Live, they come in the user's order
 * (LiveBarOrder); OK held 2.5 s on one opens its menu, from which Left/Right move it and OK saves
 * the order (PlayerBarKeyListener).
 */
@Composable
internal fun PlayerBar(
    req: PlayReq, pos: Long, dur: Long, modifier: Modifier, tiles: List<BarTile>,
    barEdit: MutableState<String?>, barMenu: MutableState<String?>, onSeek: ((Float) -> Unit)?,
) {
    /**
     * Handed to each tile's key listener.
     */
    val ctx = LocalContext.current
    /**
     * Attached to the first tile only; the launched effect below focuses it.
     */
    val first = remember { FocusRequester() }
    /**
     * Hint under the position bar, written by the key listeners and by the move entry; empty hides
     * it.
     */
    val label = remember { mutableStateOf("") }
    /**
     * Always holds the newest onSeek: the tap detector below is installed once with
     * pointerInput(Unit) and would otherwise keep the first lambda, so it reads through this state
     * instead.
     */
    val seek = remember { mutableStateOf(onSeek) }.also { it.value = onSeek }
    /**
     * Focuses the first tile 50 ms after the bar appears; with no tiles nothing is attached and
     * runCatching absorbs the failure.
     */
    LaunchedEffect(Unit) { delay(50L); runCatching { first.requestFocus() } }
    Column(modifier.fillMaxWidth().background(PanelBg).padding(horizontal = 24.dp, vertical = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(req.title, color = PlayerText, fontSize = 20.sp, fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f), maxLines = 1)
            // Live shows the wall clock; otherwise position and length, both through fmtTime.
            Text(
                if (req.live) clock(System.currentTimeMillis()) else fmtTime(pos) + " / " + fmtTime(dur),
                color = Z.onSurfaceVariant, fontSize = 15.sp,
            )
        }
        // With a null onSeek there is no seek bar at all.
        if (onSeek != null) {
            // A 12 dp touch strip around the 4 dp track; each tap is handed to
            // PlayerControlsPSeekBarLambda0 with the seek state and this pointer scope.
            Box(
                Modifier.fillMaxWidth().padding(top = 8.dp).height(12.dp)
                    .pointerInput(Unit) { detectTapGestures(onTap = { PlayerControlsPSeekBarLambda0(seek, this, 0)(it) }) },
                contentAlignment = Alignment.CenterStart,
            ) {
                Box(Modifier.fillMaxWidth().height(4.dp).background(Color(0x40FFFFFF))) {
                    // Same clamped fraction as MiniSeekBar: zero without a length, else pos / dur
                    // in 0..1.
                    Box(Modifier.fillMaxWidth(if (dur > 0L) (pos.toFloat() / dur).coerceIn(0f, 1f) else 0f).height(4.dp).background(Z.primary))
                }
            }
        }
        if (label.value.isNotEmpty()) Text(J.tr(label.value), color = Z.onSurfaceVariant, fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp))
        // barMenu holds the id of the tile whose menu is open; only that single "Verschieben" row
        // is shown.
        barMenu.value?.let { id ->
            PanelLine(J.tr("Verschieben"), false, Modifier.width(240.dp)) {
                // Picking it puts that tile into move mode through barEdit, closes the menu and
                // shows the hint for the move keys.
                barEdit.value = id; barMenu.value = null; label.value = "◀ ▶ verschieben · OK speichert"
            }
        }
        Spacer(Modifier.height(10.dp))
        // Tile ids in shown order mapped to their tiles; LinkedHashMap keeps insertion order, and
        // the same map is given to every tile's listener.
        val slots = LinkedHashMap<String, Any?>().apply { for (t in tiles) put(t.id, t) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            tiles.forEachIndexed { i, t ->
                key(t.id) {
                    // Per-tile press time and long-press flag, owned here and updated by
                    // PlayerBarKeyListener.
                    val pressAt = remember { mutableLongStateOf(0L) }
                    val longDone = remember { mutableStateOf(false) }
                    // Rebuilt on each composition, so the listener sees the current barEdit; its
                    // editing flag is true only for the tile being moved.
                    val keys = PlayerBarKeyListener(ctx, { label.value = it }, barEdit.value == t.id, t.id, slots, barEdit, pressAt, longDone, barMenu)
                    // onPreviewKeyEvent lets the listener see keys before the button's clickable
                    // does; only index 0 carries the bar's focus requester.
                    BarButton(t.label, (if (i == 0) Modifier.focusRequester(first) else Modifier).onPreviewKeyEvent(keys), t.icon,
                        barEdit.value == t.id, t.onClick)
                }
            }
        }
    }
}

@Composable
private fun BarButton(label: String, modifier: Modifier, icon: (@Composable (Color) -> Unit)? = null, moving: Boolean = false, onClick: () -> Unit) {
    // Drives the background and content colours; local to each button.
    var focused by remember { mutableStateOf(false) }
    // Content colour for label and icon alike: onSelect over the primary fill when focused, else
    // PlayerText.
    val c = if (focused) Z.onSelect else PlayerText
    // RoundedCornerShape(50) rounds by 50 percent, giving a pill; a white border marks the tile
    // being moved.
    Row(
        modifier
            .background(if (focused) Z.primary else Color(0x33FFFFFF), RoundedCornerShape(50))
            .border(2.dp, if (moving) PlayerText else Color.Transparent, RoundedCornerShape(50))
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The icon lambda receives the same colour as the label, so it follows focus.
        icon?.invoke(c)
        Text(label, color = c, fontSize = 15.sp)
    }
}

/** Skip button glyph: the round arrow of the OSD (PlayerLiveSyntheticLambda2), mirrored for back, with the step in it. */
@Composable
internal fun SkipIcon(icon: PIcon, stepS: String, c: Color) {
    // The canvas and the step text are stacked and centred in one 26 dp box.
    Box(Modifier.size(26.dp), contentAlignment = Alignment.Center) {
        // scaleX −1 mirrors the drawing about its centre (the layer's default pivot) for
        // PIcon.Replay; any other icon is drawn as is.
        Canvas(Modifier.fillMaxSize().graphicsLayer { scaleX = if (icon == PIcon.Replay) -1f else 1f }) {
            // The scale handed on is the canvas width divided by 24, together with the colour.
            PlayerLiveSyntheticLambda2(c, size.width / 24f, 1)(this)
        }
        // The step text is a sibling of the canvas, outside the graphicsLayer, so it stays
        // readable when the arrow is mirrored.
        Text(stepS, color = c, fontSize = 8.sp, modifier = Modifier.padding(top = 3.dp))
    }
}

/** The OSD progress bar: [progress] of it played in [color] (PlayerLiveSyntheticLambda2). */
@Composable
internal fun OsdProgress(progress: Float, color: Color) {
    // Full-width, 6 dp tall canvas 6 dp under the text; drawing is delegated with progress and
    // colour.
    Canvas(Modifier.fillMaxWidth().padding(top = 6.dp).height(6.dp)) { PlayerLiveSyntheticLambda2(progress, color)(this) }
}

/** Track of the OSD progress bar (PlayerLiveSyntheticLambda2) behind the played part. */
val OsdTrack = Color(0x40FFFFFF)

/** Card near the end of an episode: OK plays the next one (PlayerKeyHandler), Back hides it. */
@Composable
internal fun NextCard(title: String, modifier: Modifier) {
    // 32 dp margin before the rounded background, 16 dp inset after it.
    Column(modifier.padding(32.dp).background(PanelBg, RoundedCornerShape(12.dp)).padding(16.dp)) {
        Text(J.tr("Nächste Folge"), color = Z.onSurfaceVariant, fontSize = 13.sp)
        Text(title, color = PlayerText, fontSize = 17.sp, fontWeight = FontWeight.Medium, maxLines = 1)
        // "OK" in the primary colour shows which key plays the next episode.
        Text("OK", color = Z.primary, fontSize = 13.sp)
    }
}

/** Channel list (Left on the live picture): numbered like the zapping list, playing one focused. */
@Composable
internal fun ChannelListOverlay(list: List<Item>, playingId: String, focusId: String, modifier: Modifier, onPick: (Item) -> Unit) {
    // Row of focusId, or row 0 when it is absent.
    val start = list.indexOfFirst { it.id == focusId }.coerceAtLeast(0)
    // Starts scrolled three rows above that row so it shows with context; e.g. start 10 gives
    // first visible row 7, start 2 gives 0.
    val state = rememberLazyListState(initialFirstVisibleItemIndex = (start - 3).coerceAtLeast(0))
    val focus = remember { FocusRequester() }
    // 80 ms after opening, focus moves to the start row; runCatching covers the case where that
    // row is not composed.
    LaunchedEffect(Unit) { delay(80L); runCatching { focus.requestFocus() } }
    Column(modifier.fillMaxHeight().width(420.dp).background(PanelBg).padding(16.dp)) {
        Text("Chaînes", color = PlayerText, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        // Only composed rows exist in a LazyColumn, so the focus requester is attached only while
        // the start row is in view.
        LazyColumn(state = state, verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // Rows are keyed by id, so ids in list must be unique, as LazyColumn rejects duplicate
            // keys; the number shown is the 1-based position.
            itemsIndexed(list, key = { _, it -> it.id }) { i, ch ->
                PanelLine(
                    text = "${i + 1}  ${ch.title}", selected = ch.id == playingId,
                    modifier = if (i == start) Modifier.focusRequester(focus) else Modifier,
                    onClick = { onPick(ch) },
                )
            }
        }
    }
}

/** Recent channels (Down on the live picture), newest first: a row of cards (RecentStripContent); Up closes it. */
@Composable
internal fun RecentStrip(
    list: List<Item>, curId: String, focus: FocusRequester, modifier: Modifier, onDismiss: () -> Unit, onPick: (Item) -> Unit,
) {
    // The requester comes from the caller and is passed on to RecentStripContent; the request
    // waits 80 ms and failures are absorbed.
    LaunchedEffect(Unit) { delay(80L); runCatching { focus.requestFocus() } }
    // Only a key-down of Up is consumed (the expression returns true) and closes the strip; every
    // other key, and Up's key-up, passes through.
    Column(
        modifier.fillMaxWidth().padding(horizontal = 24.dp).onPreviewKeyEvent { e ->
            (e.type == KeyEventType.KeyDown && e.key == Key.DirectionUp).also { if (it) onDismiss() }
        },
    ) {
        Text("Récents", color = PlayerText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        // Cards are 200 dp wide; the list, playing id, requester and onPick go to
        // RecentStripContent.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), content = RecentStripContent(list, curId, 200.dp, 0, focus, onPick))
    }
}

/** A card of the recents strip: the channel's name, marked when it is the playing one. */
@Composable
internal fun RecentCard(item: Item, isCur: Boolean, width: Dp, modifier: Modifier, onPick: () -> Unit) {
    // The Box fixes the width and PanelLine fills it, so every card has the same size.
    Box(Modifier.width(width)) { PanelLine(item.title, isCur, modifier, onClick = onPick) }
}

/** Tap on the picture behind the recents strip (touch): the strip closes. */
class LiveTabClick(private val shown: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    /**
     * Only hides the strip; the controls keep their state.
     */
    override fun invoke() { shown.value = false }
}

/** The recents strip dismissed (Up): it closes with the controls. */
class LiveTabDismiss(private val shown: MutableState<Boolean>, private val controls: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    /**
     * Hides the strip and the controls together.
     */
    override fun invoke() { shown.value = false; controls.value = false }
}

/** Playback speeds of the speed panel; the menu shows the one at speedIndex. */
internal val SPEEDS = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)

/** Sleep timer choices in minutes; index 0 is off. */
internal val SLEEP_MIN = listOf(0, 15, 30, 45, 60, 90, 120)

/**
 * The versions of the playing title: its own (the episode's in [playlist], else the request's) and
 * the series' other entries for this episode ([altSources], loaded for the key [altIndex]).
 */
internal fun currentAlts(
    playlist: List<*>, item: Item, playReq: MutableState<PlayReq>, altSources: MutableState<List<Pair<Item, Variant>>>,
    altIndex: MutableState<String>,
): List<Variant> {
    // The request is read once, so the episode and the key below refer to the same request.
    val req = playReq.value
    // Only Episode entries count; the match is on season and episode number of the request.
    val ep = playlist.filterIsInstance<Episode>().firstOrNull { it.season == req.season && it.num == req.episode }
    // Own versions are the episode's variants; an empty list becomes one variant from the episode
    // URL, labelled by its quality or else the item title. Without a matching episode the
    // request's alts are used.
    val own = ep?.variants?.ifEmpty { listOf(Variant(ep.url, ep.quality ?: item.title, ep.quality, null)) } ?: req.alts
    // Extra sources count only when they were loaded for this very episode; e.g. item "42", season
    // 1, episode 3 needs altIndex "42|1|3", otherwise they are ignored.
    val extra = if (altIndex.value == "${req.itemId}|${req.season}|${req.episode}") altSources.value.map { it.second } else emptyList()
    // Own versions come first and distinctBy keeps the first per URL, so an own version wins over
    // an extra with the same URL.
    return (own + extra).distinctBy { it.url }
}

/** One row of the player menu (PlayerScreenLambda120): the entry's label and value; OK runs its PlayerMenuAction. */
internal class PlayerScreenItemsLambda(
    val items: List<MenuEntry>, val focusAt: Int, val panelFocus: FocusRequester, val context: Context,
    val liveTried: HashSet<String>, val player: ExoPlayer, val menuSel: MutableIntState, val lastPanel: MutableState<Panel>,
    val focusSeek: MutableState<Boolean>, val panelParent: MutableState<Panel>, val panel: MutableState<Panel>,
    val techOn: MutableState<Boolean>, val controls: MutableState<Boolean>, val zapSrc: MutableState<Job?>,
    val lastChId: MutableState<String?>, val cur: MutableState<PlayReq>, val channelErrorCode: MutableState<String?>,
    val errCard: MutableState<PlayError.Card?>, val retries: MutableIntState, val pError: MutableState<String?>,
    val readyOnce: MutableState<Boolean>, val showChannels: MutableState<Boolean>, val showCats: MutableState<Boolean>,
    val showGuide: MutableState<Boolean>, val bannerTick: MutableIntState,
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        // The menu entry for row i.
        val it = items[i]
        // The action is rebuilt only when entry, index, context, liveTried or player change; the
        // other holders are MutableState objects captured once, whose values are read when the
        // action runs.
        val action = remember(it, i, context, liveTried, player) {
            PlayerMenuAction(i, it, context, player, menuSel, lastPanel, focusSeek, panelParent, panel, techOn, controls, zapSrc,
                lastChId, liveTried, cur, channelErrorCode, errCard, retries, pError, readyOnce, showChannels, showCats, showGuide, bannerTick)
        }
        // Trailing text joins the translated value and a chevron with a space; e.g. trailing "X"
        // with chevron gives J.tr("X") + " ›", and with neither the result is null, so no trailing
        // slot.
        val trailing = listOfNotNull(it.trailing?.let { t -> J.tr(t) }, if (it.chevron) "›" else null).joinToString(" ").ifEmpty { null }
        // The row at focusAt carries panelFocus; the label is never marked as selected here.
        PanelLine(J.tr(it.label), false, if (i == focusAt) Modifier.focusRequester(panelFocus) else Modifier, trailing, onClick = action)
    }
}

/** A sub-panel of the menu: [options], the current one marked; OK picks. */
@Composable
internal fun ChoicePanel(title: String, options: List<String>, selected: Int, modifier: Modifier, onPick: (Int) -> Unit) {
    // Attached to the focus row chosen below and requested by SidePanel.
    val first = remember { FocusRequester() }
    SidePanel(J.tr(title), modifier, first) {
        LazyColumn(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // The selected row gets the focus; with selected −1 coerceAtLeast moves the focus to
            // row 0 while no row is marked.
            itemsIndexed(options) { i, o ->
                PanelLine(J.tr(o), i == selected, if (i == selected.coerceAtLeast(0)) Modifier.focusRequester(first) else Modifier) { onPick(i) }
            }
        }
    }
}

/** Subtitle style (menu): each row steps its setting to the next choice (AppSettings.setSub). */
@Composable
internal fun SubStylePanel(ctx: Context, modifier: Modifier) {
    // Attached to the size row, the first of the four.
    val first = remember { FocusRequester() }
    // Next index with wrap-around; e.g. size 4 and index 3 gives 0.
    fun <T> next(list: List<T>, i: Int) = (i + 1) % list.size
    SidePanel(J.tr("Untertitel-Stil"), modifier, first) {
        // SIZES entries are pairs whose first part is the label shown as the current value.
        PanelLine(J.tr("Größe"), false, Modifier.focusRequester(first), J.tr(SubStyle.SIZES[AppSettings.subSize].first)) {
            // Each row changes only its own setting and passes the other three through unchanged.
            AppSettings.setSub(ctx, next(SubStyle.SIZES, AppSettings.subSize), AppSettings.subColor, AppSettings.subBg, AppSettings.subEdge)
        }
        PanelLine(J.tr("Farbe"), false, trailing = J.tr(SubStyle.COLORS[AppSettings.subColor].first)) {
            AppSettings.setSub(ctx, AppSettings.subSize, next(SubStyle.COLORS, AppSettings.subColor), AppSettings.subBg, AppSettings.subEdge)
        }
        PanelLine(J.tr("Hintergrund"), false, trailing = J.tr(SubStyle.BGS[AppSettings.subBg].first)) {
            AppSettings.setSub(ctx, AppSettings.subSize, AppSettings.subColor, next(SubStyle.BGS, AppSettings.subBg), AppSettings.subEdge)
        }
        // EDGES entries are used directly as labels, unlike the pairs of the other lists.
        PanelLine(J.tr("Rand"), false, trailing = J.tr(SubStyle.EDGES[AppSettings.subEdge])) {
            AppSettings.setSub(ctx, AppSettings.subSize, AppSettings.subColor, AppSettings.subBg, next(SubStyle.EDGES, AppSettings.subEdge))
        }
    }
}

/** Clock in the picture (menu): on or off, its corner and its size (AppSettings.setClock). */
@Composable
internal fun ClockPanel(ctx: Context, modifier: Modifier) {
    // Attached to the on/off row.
    val first = remember { FocusRequester() }
    SidePanel(J.tr("Uhrzeit im Bild"), modifier, first) {
        // The row is marked while the clock is on and shows "An" or "Aus".
        PanelLine(J.tr("Uhrzeit im Bild"), AppSettings.clockOn, Modifier.focusRequester(first), J.tr(if (AppSettings.clockOn) "An" else "Aus")) {
            AppSettings.setClock(ctx, !AppSettings.clockOn, AppSettings.clockPos, AppSettings.clockOpacity, AppSettings.clockSize)
        }
        PanelLine(J.tr("Position"), false, trailing = J.tr(CLOCK_CORNERS[AppSettings.clockPos])) {
            // Stepping the corner also turns the clock on; the four corners cycle, e.g. position 3
            // goes back to 0.
            AppSettings.setClock(ctx, true, (AppSettings.clockPos + 1) % 4, AppSettings.clockOpacity, AppSettings.clockSize)
        }
        PanelLine(J.tr("Größe"), false, trailing = J.tr(CLOCK_SIZES[AppSettings.clockSize])) {
            // Sizes cycle through 0..2 and also turn the clock on; opacity is passed through
            // unchanged.
            AppSettings.setClock(ctx, true, AppSettings.clockPos, AppSettings.clockOpacity, (AppSettings.clockSize + 1) % 3)
        }
    }
}

/**
 * Index is AppSettings.clockPos; four entries, matching the % 4 stepping in ClockPanel.
 */
private val CLOCK_CORNERS = listOf("Oben rechts", "Oben links", "Unten rechts", "Unten links")
/**
 * Index is AppSettings.clockSize; three entries, matching the % 3 stepping and the three font
 * sizes of PlayerClock.
 */
private val CLOCK_SIZES = listOf("Klein", "Mittel", "Groß")

/** The clock in the picture (AppSettings.clockOn): its corner, size, opacity and background. */
@Composable
internal fun PlayerClock(modifier: Modifier) {
    // Opacity is a percentage turned into alpha (e.g. 80 → 0.8); the size index is clamped to 0..2
    // and picks 16, 22 or 30 sp; the optional black background has its own percentage. The time is
    // read at composition.
    Text(
        clock(System.currentTimeMillis()), color = PlayerText.copy(alpha = AppSettings.clockOpacity / 100f),
        fontSize = listOf(16, 22, 30)[AppSettings.clockSize.coerceIn(0, 2)].sp, fontWeight = FontWeight.Medium,
        modifier = modifier.padding(24.dp)
            .background(if (AppSettings.clockBg) Color.Black.copy(alpha = AppSettings.clockBgOpacity / 100f) else Color.Transparent, RoundedCornerShape(8.dp))
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}

/** Audio and subtitle tracks of the stream; "Désactivés" turns subtitles off. */
@Composable
internal fun TracksPanel(player: ExoPlayer, modifier: Modifier, onPick: (Int, TrackOpt?) -> Unit) {
    val first = remember { FocusRequester() }
    // player.currentTracks is read during composition as the key; both lists are rebuilt when a
    // recomposition sees a different value.
    val audio = remember(player.currentTracks) { collectTracks(player, C.TRACK_TYPE_AUDIO) }
    val subs = remember(player.currentTracks) { collectTracks(player, C.TRACK_TYPE_TEXT) }
    SidePanel("Audio et sous-titres", modifier, first) {
        LazyColumn(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            item { Text("Audio", color = Z.onSurfaceVariant, fontSize = 13.sp) }
            // With no audio tracks a single marked default row takes the focus and picks null.
            if (audio.isEmpty()) item {
                PanelLine("Piste par défaut", true, Modifier.focusRequester(first)) { onPick(C.TRACK_TYPE_AUDIO, null) }
            }
            // Otherwise the first audio track takes the focus.
            itemsIndexed(audio) { i, t ->
                PanelLine(t.label, t.selected, if (i == 0) Modifier.focusRequester(first) else Modifier) { onPick(C.TRACK_TYPE_AUDIO, t) }
            }
            item { Text("Sous-titres", color = Z.onSurfaceVariant, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp)) }
            // "Désactivés" is marked exactly when no subtitle track is selected and picks null for
            // the text type.
            item { PanelLine("Désactivés", subs.none { it.selected }) { onPick(C.TRACK_TYPE_TEXT, null) } }
            // Subtitle rows never take the initial focus.
            itemsIndexed(subs) { _, t -> PanelLine(t.label, t.selected) { onPick(C.TRACK_TYPE_TEXT, t) } }
        }
    }
}

/** Sleep timer: off or 15 to 120 minutes. */
@Composable
internal fun SleepPanel(sleepAt: Long, modifier: Modifier, onPick: (Int) -> Unit) {
    val first = remember { FocusRequester() }
    SidePanel("Minuterie de veille", modifier, first) {
        // Only "Désactivée" can be marked, when sleepAt is 0; the row takes the focus and picks 0.
        PanelLine("Désactivée", sleepAt == 0L, Modifier.focusRequester(first)) { onPick(0) }
        // Same minutes as the nonzero entries of SLEEP_MIN; these rows are never marked.
        for (m in listOf(15, 30, 45, 60, 90, 120)) PanelLine("$m min", false) { onPick(m) }
    }
}

@Composable
internal fun SpeedPanel(speed: Float, modifier: Modifier, onPick: (Float) -> Unit) {
    // Rows come from SpeedRow with the current speed; a pick goes straight to onPick.
    SidePanel(J.tr("Wiedergabe-Tempo"), modifier, remember { FocusRequester() }) { SpeedRow(speed, onPick) }
}

/**
 * Technical overlay: the rows of runTechRows (source, network, video, audio, buffer, rates, margin,
 * frames, device), refreshed every 500 ms; the client IP and network details are probed once per
 * route (trackNetwork).
 */
@Composable
internal fun StatsOverlay(player: ExoPlayer, stats: PlayerStats, url: String, modifier: Modifier) {
    val ctx = LocalContext.current
    val view = LocalView.current
    // Label/value pairs written by runTechRows and drawn below.
    val rows = remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    // route, clientIp and netInfo are shared between runTechRows and trackNetwork through these
    // holders.
    val route = remember { mutableStateOf<String?>(null) }
    val clientIp = remember { mutableStateOf<String?>(null) }
    val netInfo = remember { mutableStateOf<NetInfo.Info?>(null) }
    // Handed to trackNetwork together with the route.
    val firstNet = remember { mutableStateOf(true) }
    // Restarted whenever the player or the URL changes; it receives all the holders above.
    LaunchedEffect(player, url) { runTechRows(player, stats, ctx, url, view, route, clientIp, netInfo, rows) }
    // Restarted on each new route value, so trackNetwork runs again for every route change.
    LaunchedEffect(route.value) { trackNetwork(firstNet, clientIp, netInfo, route) }
    Column(modifier.padding(24.dp).background(Color(0xB3000000), RoundedCornerShape(8.dp)).padding(12.dp)) {
        // Each pair is one line "key : value", in the order runTechRows writes them.
        for ((k, v) in rows.value) Text("$k : $v", color = PlayerText, fontSize = 13.sp)
    }
}

/** The public IP of the technical overlay, the time it was probed and the route it was probed on (trackNetwork). */
@Volatile internal var ip: String? = null
@Volatile internal var at = 0L
@Volatile internal var routeAt = ""

/**
 * Touch volume (or, with [brightness], screen brightness) bar: drag or tap along it to set the level
 * (LevelBarDragGesture, LevelBarTapGesture), drawn by LevelBarDraw; [onInteract] runs when a drag starts.
 */
@Composable
fun PlayerLevelBar(brightness: Boolean, modifier: Modifier, player: Player, onInteract: () -> Unit) {
    val ctx = LocalContext.current
    // Remembered once; the non-null assertion makes a missing AudioManager fail at once.
    val audio = remember { ctx.getSystemService(AudioManager::class.java)!! }
    // True while a drag runs; it switches the drawing and triggers onInteract.
    val active = remember { mutableStateOf(false) }
    // The system volume where the device lets it be set, else the player's own.
    val use = remember { mutableStateOf(!audio.isVolumeFixed) }
    // Measured after the 48 dp vertical padding, so it is the track's inner height; pointer
    // positions in the gestures are relative to that same area.
    val trackH = remember { mutableFloatStateOf(0f) }
    // Starting level: window brightness, where a negative value (no window override) becomes 0.5;
    // else the system volume as current over max, e.g. 7 of 15 gives 0.467, with max raised to at
    // least 1; else the player's volume.
    val level = remember {
        mutableFloatStateOf(
            if (brightness) ((ctx as? Activity)?.window?.attributes?.screenBrightness ?: -1f).let { if (it < 0f) 0.5f else it }
            else if (use.value) audio.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
            else player.volume,
        )
    }
    // Runs onInteract each time active turns true, once per drag.
    LaunchedEffect(active.value) { if (active.value) onInteract() }
    // Corner radius in pixels for LevelBarDraw.
    val radius = with(LocalDensity.current) { 8.dp.toPx() }
    // pointerInput(Unit) installs each gesture once; they hold the state objects, so they keep
    // seeing current values.
    Canvas(
        modifier.width(40.dp).fillMaxHeight().padding(vertical = 48.dp)
            .onSizeChanged { trackH.floatValue = it.height.toFloat() }
            .pointerInput(Unit, LevelBarDragGesture(active, brightness, ctx, audio, player, use, trackH, level))
            .pointerInput(Unit, LevelBarTapGesture(brightness, ctx, audio, player, use, trackH, level)),
        onDraw = LevelBarDraw(radius, PlayerText, Z.primary, active, level),
    )
}

/** Sets the level of the bar from height [y] on its track: the screen brightness, the system volume or the player's. */
fun PlayerLevelBarSet(
    brightness: Boolean, context: Context, audioManager: AudioManager, player: Player, use: MutableState<Boolean>,
    trackH: MutableFloatState, volume: MutableFloatState, y: Float,
) {
    // Before the first measure the height is 0 and nothing changes.
    val h = trackH.floatValue
    if (h <= 0f) return
    // Top of the track is 1, bottom 0; e.g. h 400 and y 100 give 0.75, and positions outside the
    // track clamp to 0 or 1.
    val f = (1f - y / h).coerceIn(0f, 1f)
    volume.floatValue = f
    if (brightness) {
        // Without an Activity only the drawn level changes.
        val window = (context as? Activity)?.window ?: return
        // 0 is raised to 0.01; the attributes are assigned back because the window applies changes
        // only when they are set.
        window.attributes = window.attributes.apply { screenBrightness = f.coerceAtLeast(0.01f) }
    } else if (use.value) {
        // Fraction times the stream's maximum step, rounded; e.g. 0.75 × 15 = 11.25 gives step 11.
        // Flags 0 shows no system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (f * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).roundToInt(), 0)
    } else player.volume = f
}

/** Each step of a drag on the level bar sets the level from the pointer's height. */
class LevelBarDragHandler(
    private val brightness: Boolean, private val context: Context, private val audioManager: AudioManager, private val player: Player,
    private val use: MutableState<Boolean>, private val trackH: MutableFloatState, private val volume: MutableFloatState,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dy: Float) {
        // Consuming the change keeps parents from acting on the same drag.
        change.consume()
        // The pointer's absolute height is used, not the delta.
        PlayerLevelBarSet(brightness, context, audioManager, player, use, trackH, volume, change.position.y)
    }
}

/** A drag on the level bar ends: it is drawn at rest again. */
class LevelBarReleaseHandler(private val active: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { active.value = false }
}

/** A drag on the level bar is cancelled: it is drawn at rest again. */
class LevelBarCancelHandler(private val active: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { active.value = false }
}

/** Fehlerkarte: Titel, Hinweis, Code; erneut versuchen, Senderliste, schließen. */
@Composable
internal fun ErrorCard(
    card: PlayError.Card, code: String?, modifier: Modifier, onRetry: () -> Unit, onChannels: (() -> Unit)?, onClose: () -> Unit,
) {
    val first = remember { FocusRequester() }
    // Keyed on the card, so each new card takes the focus again after 80 ms.
    LaunchedEffect(card) { delay(80L); runCatching { first.requestFocus() } }
    Column(
        modifier.widthIn(max = 560.dp).background(PanelBg, RoundedCornerShape(16.dp)).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(J.tr(card.title), color = PlayerText, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(J.tr(card.body), color = Z.onSurfaceVariant, fontSize = 15.sp)
        // A null or empty code hides the line; otherwise ErrorLabel.display formats it.
        if (!code.isNullOrEmpty()) Text(ErrorLabel.display(code), color = Z.onSurfaceVariant, fontSize = 12.sp)
        // The seconds are shown as given by the card; nothing here counts them down.
        if (card.retrySec > 0) Text("Nouvel essai dans ${card.retrySec} s", color = Z.onSurfaceVariant, fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Focus goes to "Chaînes" when that action is offered, else to "Réessayer".
            if (onChannels != null) BarButton("Chaînes", Modifier.focusRequester(first), onClick = onChannels)
            BarButton("Réessayer", if (onChannels == null) Modifier.focusRequester(first) else Modifier, onClick = onRetry)
            // "Fermer" never takes the initial focus.
            BarButton("Fermer", Modifier, onClick = onClose)
        }
    }
}

/**
 * A title that cannot be played here ([title] says why): the other versions found ([labels], their
 * URLs in [items]; inactive while not [enabled]), or close.
 */
@Composable
internal fun UnsupportedCard(
    title: String, items: ArrayList<String>, labels: ArrayList<String>, enabled: Boolean, onSelect: (String) -> Unit,
    onDismiss: () -> Unit, modifier: Modifier = Modifier,
) {
    val first = remember { FocusRequester() }
    // Keyed on the list, so a new list of versions takes the focus again after 80 ms.
    LaunchedEffect(items) { delay(80L); runCatching { first.requestFocus() } }
    Column(
        modifier.widthIn(max = 560.dp).background(PanelBg, RoundedCornerShape(16.dp)).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text("Lecture impossible", color = PlayerText, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        if (title.isNotEmpty()) Text(J.tr(title), color = Z.onSurfaceVariant, fontSize = 15.sp)
        if (items.isNotEmpty()) Text("Autres versions :", color = Z.onSurfaceVariant, fontSize = 13.sp)
        // Labels are matched by index; a missing label shows the URL instead.
        items.forEachIndexed { i, url ->
            PanelLine(labels.getOrElse(i) { url }, false, if (i == 0) Modifier.focusRequester(first) else Modifier) {
                // While not enabled the rows still take focus and clicks, but a click does
                // nothing.
                if (enabled) onSelect(url)
            }
        }
        // With no versions "Fermer" is the only row and takes the focus.
        PanelLine("Fermer", false, if (items.isEmpty()) Modifier.focusRequester(first) else Modifier, onClick = onDismiss)
    }
}
