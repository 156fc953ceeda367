/*
 * Shared building blocks of the sports hub: loading and empty states, section titles, focusable
 * rows and cards, game rows, cards and headers, filters, tab and date selectors, and the page
 * frame. Most focusable pieces go through `hubFocus`. It draws the focused fill, the white frame
 * and the zoom, and makes an element focusable and clickable only when it has a handler. FRow,
 * HubCardBox, LogoTile and HeroButton are built on it. Game displays share `scoreLine`,
 * `statusKind`, `MatchStatus` and `TeamName`, which read `state` 1 as live, 2 as finished and
 * anything else as not started. A change there therefore shows up in every list, card and header.
 * HubFocusRestore gives focus back to an opener each time HubNav's `restoreTick` changes.
 */
package com.gallera.stream

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.gallera.stream.StreamUtils.Text
import com.gallera.stream.StreamUtils.dpx
import com.gallera.stream.StreamUtils.spx
import kotlinx.coroutines.delay

// ─────────────────────────────────────────────────────────────────────────
//  Bausteine des Sports Hubs: Zustände, Kacheln, Spielzeilen, Filter, Seitenrahmen
// ─────────────────────────────────────────────────────────────────────────

/**
 * Focus look of the hub's cards and rows: a lighter fill, a white frame and the motion setting's
 * zoom while focused. Without [onClick] the element is not focusable and keeps [base].
 */
@Composable
fun Modifier.hubFocus(
    shape: Shape,
    onClick: (() -> Unit)?,
    requester: FocusRequester? = null,
    base: Color = Color(Tok.getCard_0d7_KjU().toULong()),
): Modifier {
    // Each call site keeps its own flag. Only `onFocusChanged` below sets it, so an element
    // without a handler keeps `base` and never zooms.
    var focused by remember { mutableStateOf(false) }
    // The scale animates, so gaining and losing focus eases instead of jumping. Scaling in
    // `graphicsLayer` does not change the layout size, so neighbouring items do not move.
    val scale by animateFloatAsState(if (focused) Mem.focusScale(1.03f) else 1f, label = "hub")
    // Clipping comes before the background so the fill follows the shape. The border is always
    // present, transparent when unfocused, so only its colour changes with focus.
    var m = this.graphicsLayer { scaleX = scale; scaleY = scale }
        .clip(shape)
        .background(if (focused) Color(Look.getSurf2().toULong()) else base, shape)
        .border(2.dp, if (focused) Color.White else Color.Transparent, shape)
    // Returning here, before any focus modifier is added, keeps elements without a handler out of
    // focus traversal.
    if (onClick == null) return m
    if (requester != null) m = m.focusRequester(requester)
    // `onFocusChanged` must come before `clickable`, because it reports the focus of the focusable
    // node that follows it. The requester is attached first so a page can move focus onto this
    // element.
    return m.trackFocus().onFocusChanged { focused = it.isFocused }.clickable(onClick = onClick)
}

/** Leerer Zustand: Symbol, Titel, Erklärung und optional eine Aktion ([action] mit [onRetry]). */
@Composable
fun HubEmpty(
    icon: AIcon,
    title: String,
    text: String = "",
    action: String? = null,
    modifier: Modifier? = null,
    onRetry: (() -> Unit)? = null,
) {
    // A null modifier falls back to the plain Modifier, so callers can pass nothing.
    Column(
        (modifier ?: Modifier).fillMaxWidth().padding(vertical = dpx(40), horizontal = dpx(24)),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(dpx(10)),
    ) {
        AppIcon(icon, Muted, Modifier, dpx(44))
        Text(title, color = Color(Tok.TextHi.toULong()), fontSize = spx(20), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        // A blank text adds no line, which also avoids an extra gap in the spaced column.
        if (text.isNotBlank()) {
            Text(text, Modifier.widthIn(max = 640.dp), color = Muted, fontSize = spx(15), textAlign = TextAlign.Center)
        }
        // The action shows only with both a label and a handler.
        if (action != null && onRetry != null) {
            Spacer(Modifier.height(dpx(4)))
            // The action pill is never drawn as selected; it only runs `onRetry`.
            FilterPill(action, false, Modifier.trackFocus(), onClick = onRetry)
        }
    }
}

/** Ladehinweis: Spinner und Text. */
@Composable
fun HubLoading(text: String = "Lade …") {
    Row(
        Modifier.fillMaxWidth().padding(vertical = dpx(28)),
        horizontalArrangement = Arrangement.spacedBy(dpx(12), Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spinner(Color(Look.getAccent1().toULong()), Modifier.size(dpx(22)))
        Text(text, color = Muted, fontSize = spx(16))
    }
}

/**
 * Section title with an optional link pill on the right ([right] with [onClick]). [noTranslate]
 * is set when the caller already translated the text.
 */
@Composable
fun HubSectionTitle(text: String, noTranslate: Boolean = false, right: String? = null, onClick: (() -> Unit)? = null) {
    Row(
        Modifier.fillMaxWidth().padding(top = dpx(6)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(dpx(12)),
    ) {
        // The weight gives the title all width left over by the pill, and the ellipsis keeps the
        // right-hand pill visible however long the title is.
        Text(
            text, Modifier.weight(1f), color = Color(Tok.TextHi.toULong()), fontSize = spx(20), fontWeight = FontWeight.Bold,
            maxLines = 1, overflow = TextOverflow.Ellipsis, noTranslate = noTranslate,
        )
        if (right != null && onClick != null) {
            FilterPill(right, false, Modifier.trackFocus(), trailing = AIcon.Right, onClick = onClick)
        }
    }
}

/** Auswahl-Chip der Hub-Leisten (Tabs, Gruppen, Filter). */
@Composable
fun HubChip(label: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    FilterPill(label, selected, modifier.trackFocus(), onClick = onClick)
}

/** Nicht fokussierbare Tafel mit Rahmen, für Kopfbereiche und Infoblöcke. */
@Composable
fun HubPanel(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    // The panel has no click handler or focus modifier, so D-pad focus skips it. Padding comes
    // after the border so the content sits inside the frame.
    Column(
        modifier.clip(shape).background(Color(Tok.getCard_0d7_KjU().toULong()), shape).border(1.dp, Color(Tok.Line.toULong()), shape).padding(dpx(18)),
        verticalArrangement = Arrangement.spacedBy(dpx(12)),
        content = content,
    )
}

/** Fokussierbare Karte (News, Spiele in Reihen). */
@Composable
fun HubCardBox(modifier: Modifier = Modifier, onClick: () -> Unit, content: @Composable BoxScope.() -> Unit) {
    // Padding comes after `hubFocus`, so it lies inside the focus frame and scales with the card.
    Box(modifier.hubFocus(RoundedCornerShape(14.dp), onClick).padding(dpx(12)), content = content)
}

/**
 * Zeile einer Liste; mit [onClick] fokussierbar. [focusRequester] lets a page put the first focus
 * on a row.
 */
@Composable
fun FRow(
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    content: @Composable RowScope.() -> Unit,
) {
    // A transparent base means a row shows a fill only while focused. The minimum height keeps
    // short rows at a common size.
    Row(
        modifier.fillMaxWidth().heightIn(min = dpx(52))
            .hubFocus(RoundedCornerShape(12.dp), onClick, focusRequester, base = Color.Transparent)
            .padding(horizontal = dpx(14), vertical = dpx(8)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(dpx(12)),
        content = content,
    )
}

/** Eine Zeile der Senderwahl eines Spiels: nur der Name. */
@Composable
fun FixRow(label: String, onClick: () -> Unit) = FRow(onClick) {
    Text(label, Modifier.weight(1f), color = Color.White, fontSize = spx(16), maxLines = 1, overflow = TextOverflow.Ellipsis, noTranslate = true)
}

/** Logo oder, ohne Bild, die ersten Buchstaben des Namens im Kreis. */
@Composable
fun TeamLogo(logo: String?, name: String, size: Dp) {
    // The box keeps its size even when it draws nothing (no logo and a blank name), so rows stay
    // aligned.
    Box(Modifier.size(size), contentAlignment = Alignment.Center) {
        if (logo != null) {
            AsyncImage(logo, null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        } else if (name.isNotBlank()) {
            Box(Modifier.fillMaxSize().clip(CircleShape).background(Color(Look.getSurf2().toULong())), contentAlignment = Alignment.Center) {
                // The fallback is up to three letters in upper case. The font scales with the box:
                // a size value of 56 gives `spx(17.92f)`.
                Text(
                    name.take(3).uppercase(), color = Color(Tok.TextMid.toULong()), fontSize = spx(size.value * 0.32f),
                    fontWeight = FontWeight.Bold, maxLines = 1, noTranslate = true,
                )
            }
        }
    }
}

/**
 * Kachel mit Logo und Name (Ligen, Teams, Sportarten, Spieler). A selected tile (favourite, saved)
 * carries a gold star.
 */
@Composable
fun LogoTile(
    title: String,
    logo: String?,
    fallback: String,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    // The width is set before `hubFocus`, so the whole tile, padding included, zooms and gets
    // framed.
    Box(modifier.width(dpx(150)).hubFocus(RoundedCornerShape(16.dp), onClick).padding(dpx(12))) {
        Column(
            Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(dpx(8)),
        ) {
            TeamLogo(logo, fallback, dpx(56))
            Text(
                title, color = Color(Tok.TextHi.toULong()), fontSize = spx(15), fontWeight = FontWeight.SemiBold, maxLines = 2,
                overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center, noTranslate = true,
            )
        }
        // The star is aligned inside the outer Box, on top of the column, at the top-right corner
        // of the padded area.
        if (selected) AppIcon(AIcon.Star, Color(DS.Gold.toULong()), Modifier.align(Alignment.TopEnd), dpx(18))
    }
}

/** Spielstand "2 – 1"; "vs" solange keine Seite einen Stand hat. */
fun scoreLine(g: SportData.Game): String {
    val h = g.home.score
    val a = g.away.score
    // "vs" appears only when both scores are missing. A single missing side shows as 0, so home
    // "2" with away null gives "2 – 0".
    if (h == null && a == null) return "vs"
    return "${h ?: "0"} – ${a ?: "0"}"
}

/** ESPN-Teamfarbe (hex ohne #) als Farbe; null wenn leer, ungültig oder fast schwarz/weiß. */
fun teamColor(hex: String?): Color? {
    // Any failed step gives null: a null input, a length other than six after trimming and
    // dropping "#" (so 8-digit ARGB values are refused), or a non-hex character.
    val v = hex?.trim()?.removePrefix("#")?.takeIf { it.length == 6 }?.toLongOrNull(16) ?: return null
    val r = (v shr 16) and 0xFF; val g = (v shr 8) and 0xFF; val b = v and 0xFF
    // Near-black and near-white team colours give no visible tint on the dark cards.
    val lum = (r * 299 + g * 587 + b * 114) / 1000
    if (lum < 24 || lum > 235) return null
    // `v` is at most 0xFFFFFF, so the OR only adds a fully opaque alpha byte on top of the RGB.
    return Color(0xFF000000 or v)
}

/**
 * Sonderstatus eines Spiels aus ESPNs statusName: 0 regulär, 1 verschoben oder unterbrochen,
 * 2 abgesagt.
 */
fun statusKind(g: SportData.Game): Int {
    // Upper-casing makes the substring checks case-insensitive. The cancel group is tested first,
    // so a name with both "CANCEL" and "DELAY" gives 2. A blank name gives 0.
    val s = g.statusName.uppercase()
    return when {
        "CANCEL" in s || "ABANDON" in s || "FORFEIT" in s -> 2
        "POSTPONE" in s || "SUSPEND" in s || "DELAY" in s -> 1
        else -> 0
    }
}

/**
 * Status of a game: the live clock with a red dot, "Ende" or ESPN's short detail for finished
 * games, the kick-off time for upcoming ones, or the special status. [big] is the match header's
 * size.
 */
@Composable
fun MatchStatus(game: SportData.Game, big: Boolean = false) {
    val size = spx(if (big) 18 else 15)
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(dpx(2))) {
        // The special status is checked before `state`, so a postponed or cancelled game shows
        // that label whatever its state.
        when {
            statusKind(game) == 1 -> Text("Verschoben", color = Color(DS.Gold.toULong()), fontSize = size, fontWeight = FontWeight.Bold)
            statusKind(game) == 2 -> Text("Abgesagt", color = Color(DS.Danger.toULong()), fontSize = size, fontWeight = FontWeight.Bold)
            game.state == 1 -> {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(dpx(6))) {
                    Box(Modifier.size(dpx(8)).clip(CircleShape).background(Color(0xFFE53935)))
                    Text("LIVE", color = Color(0xFFFF5252), fontSize = size, fontWeight = FontWeight.ExtraBold, noTranslate = true)
                }
                // The detail is preferred over the raw clock, and nothing is shown when both are
                // blank.
                val clock = game.detail.ifBlank { game.clock }
                if (clock.isNotBlank()) Text(clock, color = Color(Tok.TextMid.toULong()), fontSize = spx(if (big) 15 else 13), maxLines = 1, noTranslate = true)
            }
            // `noTranslate` is set only when ESPN's own detail is shown, so the fallback "Ende"
            // still goes through translation.
            game.state == 2 -> Text(
                game.detail.ifBlank { "Ende" }, color = Muted, fontSize = size, maxLines = 1,
                overflow = TextOverflow.Ellipsis, noTranslate = game.detail.isNotBlank(),
            )
            else -> {
                // This branch covers `state` 0 and any other value. Only the big header adds the
                // day line.
                Text(hhmm(game.start), color = Color(Look.getAccent2().toULong()), fontSize = size, fontWeight = FontWeight.Bold, noTranslate = true)
                if (big) Text(dayLabel(game.start), color = Muted, fontSize = spx(13), noTranslate = true)
            }
        }
    }
}

/**
 * Logo and short name of one side. The home side is aligned to the end (name, then logo); the
 * losing side of a finished, scored game is dimmed and the winner drawn extra bold.
 */
@Composable
fun TeamName(team: SportData.Team, state: Int, modifier: Modifier = Modifier, home: Boolean, logoSize: Int = 26) {
    // Dimming needs a finished game, a score and no winner flag. So in a finished game with scores
    // where neither side is flagged as winner, both names are dimmed.
    val color = if (state == 2 && !team.winner && team.score != null) Muted else Color(Tok.TextHi.toULong())
    val weight = if (team.winner) FontWeight.ExtraBold else FontWeight.SemiBold
    Row(
        modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(dpx(10), if (home) Alignment.End else Alignment.Start),
    ) {
        // The logo comes before the name for the away side, and after it for the home side
        // (below), so both logos face the score. `fill = false` lets the name shrink and ellipsize
        // without pushing the logo out.
        if (!home) TeamLogo(team.logo, team.abbr.ifBlank { team.short_ }, dpx(logoSize))
        Text(
            team.short_, Modifier.weight(1f, fill = false), color = color, fontSize = spx(17), fontWeight = weight,
            maxLines = 1, overflow = TextOverflow.Ellipsis, textAlign = if (home) TextAlign.End else TextAlign.Start,
            noTranslate = true,
        )
        if (home) TeamLogo(team.logo, team.abbr.ifBlank { team.short_ }, dpx(logoSize))
    }
}

/**
 * One game as a list row: status (or kick-off time with [timeFirst]), the teams with the score
 * (or, for races and tournaments, the event and its leader), a Play mark when [hasCam] (a channel
 * of the playlist shows it) and a star for favourite games.
 */
@Composable
fun MatchRow(game: SportData.Game, hasCam: Boolean, timeFirst: Boolean = false, onTap: () -> Unit) {
    FRow(onTap) {
        Box(Modifier.width(dpx(110)), contentAlignment = Alignment.CenterStart) {
            // The bare kick-off time replaces MatchStatus only for games that have not started and
            // have no special status. Live, finished, postponed or cancelled games keep the full
            // status even with `timeFirst`.
            if (timeFirst && game.state == 0 && statusKind(game) == 0) {
                Text(hhmm(game.start), color = Color(Look.getAccent2().toULong()), fontSize = spx(17), fontWeight = FontWeight.Bold, noTranslate = true)
            } else {
                MatchStatus(game)
            }
        }
        if (game.solo) {
            // Single-event game: title line plus the leading entrant
            Column(Modifier.weight(1f)) {
                Text(
                    listOf(game.title, game.note).filter { it.isNotBlank() }.joinToString(" · "),
                    color = Color(Tok.TextHi.toULong()), fontSize = spx(17), fontWeight = FontWeight.SemiBold, maxLines = 1,
                    overflow = TextOverflow.Ellipsis, noTranslate = true,
                )
                // Only the leading entrant is shown, and an empty field adds no second line.
                val first = game.field.firstOrNull()
                if (first != null) {
                    // The value is appended after two spaces only when it is not blank, giving "1.
                    // name  value" or just "1. name".
                    Text(
                        "1. " + first.name + if (first.value.isNotBlank()) "  " + first.value else "",
                        color = Muted, fontSize = spx(14), maxLines = 1, overflow = TextOverflow.Ellipsis, noTranslate = true,
                    )
                }
            }
        } else {
            TeamName(game.home, game.state, Modifier.weight(1f), home = true)
            val score = game.home.score
            // Only the home score's length is checked. More than six characters switches the score
            // column to 240 wide with a 14 font, so longer score text can wrap onto its two lines.
            val long = (score?.length ?: 0) > 6
            Text(
                scoreLine(game), Modifier.width(dpx(if (long) 240 else 110)),
                color = if (game.state == 0) Muted else Color(Tok.TextHi.toULong()), fontSize = spx(if (long) 14 else 20),
                fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center, maxLines = 2, noTranslate = true,
            )
            TeamName(game.away, game.state, Modifier.weight(1f), home = false)
        }
        // The fixed 64-wide slot exists even when neither icon shows, so the team and score
        // columns line up across rows.
        Row(
            Modifier.width(dpx(64)),
            horizontalArrangement = Arrangement.spacedBy(dpx(8), Alignment.End),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (hasCam) AppIcon(AIcon.Play, Color(Look.getAccent2().toULong()), Modifier, dpx(18))
            if (SportHubFavs.isFavGame(game)) AppIcon(AIcon.Star, Color(DS.Gold.toULong()), Modifier, dpx(18))
        }
    }
}

/** One game as a card for horizontal rows; [hasCam] marks a game a channel of the playlist shows. */
@Composable
fun MatchCard(game: SportData.Game, hasCam: Boolean, modifier: Modifier? = null, onTap: () -> Unit) {
    // A null modifier falls back to Modifier. The fixed width of 320 gives every card in a row the
    // same size.
    HubCardBox((modifier ?: Modifier).width(dpx(320)), onTap) {
        Column(verticalArrangement = Arrangement.spacedBy(dpx(8))) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(dpx(8))) {
                Text(
                    game.groupName, Modifier.weight(1f), color = Muted, fontSize = spx(13), maxLines = 1,
                    overflow = TextOverflow.Ellipsis, noTranslate = true,
                )
                if (hasCam) AppIcon(AIcon.Play, Color(Look.getAccent2().toULong()), Modifier, dpx(16))
                if (SportHubFavs.isFavGame(game)) AppIcon(AIcon.Star, Color(DS.Gold.toULong()), Modifier, dpx(16))
            }
            if (game.solo) {
                Text(
                    game.title.ifBlank { game.groupName }, color = Color(Tok.TextHi.toULong()), fontSize = spx(17),
                    fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis, noTranslate = true,
                )
                if (game.note.isNotBlank()) Text(game.note, color = Color(Tok.TextMid.toULong()), fontSize = spx(14), maxLines = 1, noTranslate = true)
            } else {
                // Home and away share one row layout, home on top. The dimming and bold rules
                // match those in TeamName.
                for (t in listOf(game.home, game.away)) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(dpx(10))) {
                        TeamLogo(t.logo, t.abbr.ifBlank { t.short_ }, dpx(28))
                        Text(
                            t.short_, Modifier.weight(1f),
                            color = if (game.state == 2 && !t.winner && t.score != null) Muted else Color(Tok.TextHi.toULong()),
                            fontSize = spx(16), fontWeight = if (t.winner) FontWeight.ExtraBold else FontWeight.SemiBold,
                            maxLines = 1, overflow = TextOverflow.Ellipsis, noTranslate = true,
                        )
                        // A side without a score shows no number at all, not a 0 as in
                        // `scoreLine`.
                        if (t.score != null) Text(t.score, color = Color(Tok.TextHi.toULong()), fontSize = spx(18), fontWeight = FontWeight.ExtraBold, noTranslate = true)
                    }
                }
            }
            MatchStatus(game)
        }
    }
}

/**
 * Großer Spielkopf: beide Teams mit Logo in [logoSize] dp, dazwischen Stand und Status; bei
 * Rennen und Turnieren Titel und Spitze des Feldes.
 */
@Composable
fun MatchHeader(game: SportData.Game, logoSize: Int) {
    // Races and tournaments take this branch and return early, so the two-team layout below never
    // runs for them.
    if (game.solo) {
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(dpx(6))) {
            Text(
                game.title.ifBlank { game.groupName }, color = Color(Tok.TextHi.toULong()), fontSize = spx(26), fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center, maxLines = 2, noTranslate = true,
            )
            if (game.note.isNotBlank()) Text(game.note, color = Color(Tok.TextMid.toULong()), fontSize = spx(17), noTranslate = true)
            MatchStatus(game, big = true)
            // At most three entrants are shown. A blank position shows as "–.", and blank name or
            // value parts are dropped before joining: position "" and name "X" give "–.  X".
            game.field.take(3).forEach { e ->
                Text(
                    listOf(e.pos.ifBlank { "–" } + ".", e.name, e.value).filter { it.isNotBlank() }.joinToString("  "),
                    color = Color(Tok.TextMid.toULong()), fontSize = spx(15), noTranslate = true,
                )
            }
        }
        return
    }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The middle column is inserted just before the second team, which gives home | score and
        // status | away.
        for ((i, t) in listOf(game.home, game.away).withIndex()) {
            if (i == 1) {
                Column(Modifier.width(dpx(220)), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(dpx(6))) {
                    // The score is smaller before the start, where it reads "vs", than for live or
                    // finished games.
                    Text(
                        scoreLine(game), color = if (game.state == 0) Muted else Color(Tok.TextHi.toULong()),
                        fontSize = spx(if (game.state == 0) 26 else 40), fontWeight = FontWeight.ExtraBold, noTranslate = true,
                    )
                    MatchStatus(game, big = true)
                }
            }
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(dpx(8))) {
                TeamLogo(t.logo, t.abbr.ifBlank { t.short_ }, dpx(logoSize))
                Text(
                    t.name.ifBlank { t.short_ }, color = Color(Tok.TextHi.toULong()), fontSize = spx(19), fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center, maxLines = 2, overflow = TextOverflow.Ellipsis, noTranslate = true,
                )
                if (t.record != null) Text(t.record, color = Muted, fontSize = spx(14), noTranslate = true)
            }
        }
    }
}

/** Kommendes Spiel: Tag und Anstoß, Paarung, Wettbewerb; öffnet das Match Center. */
@Composable
fun UpcomingRow(game: SportData.Game, ctx: HubCtx) {
    // The click action is `hubLiveAction` with kind 1, remembered per context and game.
    FRow(remember(ctx, game) { hubLiveAction(1, ctx, game) }) {
        Column(Modifier.width(dpx(140))) {
            Text(dayLabel(game.start), color = Muted, fontSize = spx(13), maxLines = 1, noTranslate = true)
            Text(hhmm(game.start), color = Color(Look.getAccent2().toULong()), fontSize = spx(17), fontWeight = FontWeight.Bold, noTranslate = true)
        }
        if (game.solo) {
            Text(
                listOf(game.title, game.note).filter { it.isNotBlank() }.joinToString(" · "), Modifier.weight(1f),
                color = Color(Tok.TextHi.toULong()), fontSize = spx(17), fontWeight = FontWeight.SemiBold, maxLines = 1,
                overflow = TextOverflow.Ellipsis, noTranslate = true,
            )
        } else {
            // State 0 is passed so neither name is ever dimmed or judged as loser here.
            TeamName(game.home, 0, Modifier.weight(1f), home = true)
            Text("vs", Modifier.width(dpx(50)), color = Muted, fontSize = spx(15), textAlign = TextAlign.Center, noTranslate = true)
            TeamName(game.away, 0, Modifier.weight(1f), home = false)
        }
        Text(
            game.groupName, Modifier.width(dpx(180)), color = Muted, fontSize = spx(13), maxLines = 1,
            overflow = TextOverflow.Ellipsis, textAlign = TextAlign.End, noTranslate = true,
        )
    }
}

/** Ergebniszeile (Team-Seite, Vergleich): Datum, Heim, Stand, Gast. */
@Composable
fun ResultRow(
    time: Long,
    score: String,
    homeName: String,
    homeLogo: String?,
    awayLogo: String?,
    awayName: String,
    onClick: () -> Unit,
) {
    FRow(onClick) {
        // `time` is in seconds (multiplied by 1000 for Date), and zero or a negative value leaves
        // the date column blank.
        Text(
            if (time > 0) fmt("EEE d.M.").format(java.util.Date(time * 1000L)) else "", Modifier.width(dpx(110)),
            color = Muted, fontSize = spx(14), maxLines = 1, noTranslate = true,
        )
        Text(
            homeName, Modifier.weight(1f), color = Color(Tok.TextHi.toULong()), fontSize = spx(16), maxLines = 1,
            overflow = TextOverflow.Ellipsis, textAlign = TextAlign.End, noTranslate = true,
        )
        TeamLogo(homeLogo, homeName, dpx(26))
        Text(
            score.ifBlank { "–" }, Modifier.width(dpx(90)), color = Color(Tok.TextHi.toULong()), fontSize = spx(17),
            fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center, noTranslate = true,
        )
        TeamLogo(awayLogo, awayName, dpx(26))
        Text(awayName, Modifier.weight(1f), color = Color(Tok.TextHi.toULong()), fontSize = spx(16), maxLines = 1, overflow = TextOverflow.Ellipsis, noTranslate = true)
    }
}

/** Kopf einer Spielgruppe: Liga-Logo, Name, "2 live · 5 Spiele". */
@Composable
fun CompetitionHeader(title: String, logo: String?, live: Int, total: Int) {
    Row(
        Modifier.fillMaxWidth().padding(top = dpx(12), bottom = dpx(2), start = dpx(4)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(dpx(10)),
    ) {
        // The empty fallback name means TeamLogo draws nothing if the image is missing. Without a
        // logo URL, no box is added.
        if (logo != null) TeamLogo(logo, "", dpx(26))
        Text(
            title, Modifier.weight(1f), color = Color(Tok.TextHi.toULong()), fontSize = spx(18), fontWeight = FontWeight.Bold,
            maxLines = 1, overflow = TextOverflow.Ellipsis, noTranslate = true,
        )
        // With `live` 2 and `total` 5 this gives "2 live · 5 Spiele". A total of 1 uses the
        // singular, and only the word "Spiel"/"Spiele" goes through `J.tr`.
        val count = (if (live > 0) "$live live · " else "") + "$total " + J.tr(if (total == 1) "Spiel" else "Spiele")
        Text(count, color = Muted, fontSize = spx(14), noTranslate = true)
    }
}

/** Kopfzeile einer Gruppe in groupedGames. */
@Composable
fun GroupHeader(name: String, league: SportData.League?, group: List<SportData.Game>) {
    // The logo is looked up by the league's path. The live count is the number of games with
    // `state` 1.
    val logo = if (league != null) SportData.leagueLogos[league.path] else null
    CompetitionHeader(name, logo, group.count { it.state == 1 }, group.size)
}

/** Tap on a game of groupedGames (GroupedGamesItemContent): plays its channel, or opens where to watch it. */
fun HubLiveGame(hub: HubCtx, game: SportData.Game): () -> Unit = `SportHubKt$$ExternalSyntheticLambda33`(0, hub, game)

/** Action of a game row by [kind] (`SportHubKt$$ExternalSyntheticLambda33`). */
fun hubLiveAction(kind: Int, ctx: HubCtx, game: SportData.Game): () -> Unit = `SportHubKt$$ExternalSyntheticLambda33`(kind.toByte(), ctx, game)

/** Opens a league page (tiles of the overview rows). */
fun HubLeagueClick(hub: HubCtx, league: SportData.League, kind: Int): () -> Unit = HubOpenLeague(hub, league, kind.toByte())

/**
 * Sportarten-Filter: "Alle" und jede Sportart mit Spielen, mit Anzahl. [requester] sits on
 * "Alle"; [down] is where the focus goes below the row.
 */
@Composable
fun SportFilter(
    sport: String?,
    counts: Map<String, Int>,
    requester: FocusRequester?,
    down: FocusRequester?,
    onSport: (String?) -> Unit,
) {
    // A sport without games stays visible while it is the current selection, so the selected chip
    // never vanishes from the row.
    val shown = SportData.SPORTS.filter { (counts[it.key] ?: 0) > 0 || it.key == sport }
    // The same `down` target is applied to "Alle" and to every sport chip.
    val below = if (down != null) Modifier.focusProperties { this.down = down } else Modifier
    LazyRow(
        contentPadding = PaddingValues(horizontal = 48.dp, vertical = dpx(4)),
        horizontalArrangement = Arrangement.spacedBy(dpx(10)),
    ) {
        item {
            val first = if (requester != null) Modifier.focusRequester(requester) else Modifier
            // The "Alle" count sums every value in `counts`, not just the sports shown.
            HubChip(J.tr("Alle") + "  " + counts.values.sum(), sport == null, first.then(below)) { onSport(null) }
        }
        // Keying by sport keeps chips and their focus stable when the counts change and sports
        // appear or drop out.
        items(shown.size, key = { shown[it].key }) { SportFilterItemContent(0, shown, counts, sport, below, onSport)(this, it) }
    }
}

/**
 * "Live ansehen" with the number of channels of the playlist showing the game, or "Wo läuft das?"
 * without one.
 */
@Composable
fun WatchLiveButton(chans: List<Item>, modifier: Modifier?, onClick: () -> Unit) {
    // No channel gives "Wo läuft das?", one gives "Live ansehen · " plus its title, and three give
    // "Live ansehen · 3 Sender".
    val label = if (chans.isEmpty()) J.tr("Wo läuft das?")
    else J.tr("Live ansehen") + if (chans.size > 1) " · ${chans.size} " + J.tr("Sender") else " · " + chans[0].title
    // The pill is drawn as selected whenever at least one channel shows the game.
    FilterPill(label, chans.isNotEmpty(), (modifier ?: Modifier).trackFocus(), trailing = if (chans.isEmpty()) AIcon.Live else AIcon.Play, emphasize = true, onClick = onClick)
}

/**
 * Großer Aktionsknopf (Spielkopf, Startseite): Symbol und Beschriftung; [primary] füllt ihn mit
 * der Akzentfarbe.
 */
@Composable
fun HeroButton(modifier: Modifier = Modifier, icon: AIcon, label: String, primary: Boolean = true, onClick: () -> Unit) {
    // `RoundedCornerShape(50)` is 50 percent rounding, which makes a full pill shape at any
    // height.
    val shape = RoundedCornerShape(50)
    Row(
        modifier.heightIn(min = dpx(48))
            .hubFocus(shape, onClick, base = if (primary) Color(Look.getAccent1().toULong()) else Color(Look.getSurf2().toULong()))
            .padding(horizontal = dpx(22), vertical = dpx(10)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(dpx(10)),
    ) {
        AppIcon(icon, Color.White, Modifier, dpx(20))
        Text(label, color = Color.White, fontSize = spx(17), fontWeight = FontWeight.Bold, maxLines = 1)
    }
}

/** Stern-Schalter für Favoriten. */
@Composable
fun FavoriteButton(favorite: Boolean, modifier: Modifier = Modifier, onToggle: () -> Unit) {
    FilterPill(
        if (favorite) "Favorit" else "Als Favorit merken", favorite, modifier.trackFocus(),
        trailing = if (favorite) AIcon.Star else AIcon.StarOutline, onClick = onToggle,
    )
}

/**
 * Tab pills of a hub page; [selected] is the shown tab and carries [tabRow], so a page can put
 * the focus back on its tabs. Null keys are skipped.
 */
@Composable
fun HubTabs(
    keys: List<String?>,
    selected: String,
    tabRow: FocusRequester,
    modifier: Modifier = Modifier,
    onSelect: (String) -> Unit,
) {
    LazyRow(modifier, horizontalArrangement = Arrangement.spacedBy(dpx(10))) {
        // Null keys are dropped before layout. `tabRow` is attached only to the chip whose key
        // equals `selected`, so it is attached only while `selected` is among the keys.
        items(keys.filterNotNull()) { key ->
            HubChip(key, key == selected, if (key == selected) Modifier.focusRequester(tabRow) else Modifier) { onSelect(key) }
        }
    }
}

/** Tage zur Auswahl: "Gestern", "Heute", "Morgen", sonst Wochentag und Datum. */
@Composable
fun DateSelector(day: Int, range: IntRange, onDay: (Int) -> Unit) {
    // If `day` is not in the range, `indexOf` gives -1 and the start is coerced to 0. For `day` 0
    // in -3..7, the index is 3 and the row opens at index 1.
    val days = range.toList()
    // The chosen day starts two pills from the left edge.
    val state = rememberLazyListState((days.indexOf(day) - 2).coerceAtLeast(0))
    LazyRow(
        state = state,
        contentPadding = PaddingValues(horizontal = 48.dp),
        horizontalArrangement = Arrangement.spacedBy(dpx(10)),
    ) {
        // Day values are offsets from today. Values other than -1, 0 and 1 are formatted from the
        // current time plus that many whole days, so 3 shows the weekday and date three days
        // ahead.
        itemsIndexed(days) { _, d ->
            val label = when (d) {
                -1 -> J.tr("Gestern")
                0 -> J.tr("Heute")
                1 -> J.tr("Morgen")
                else -> fmt("EEE d.M.").format(java.util.Date(System.currentTimeMillis() + d * 86_400_000L))
            }
            HubChip(label, d == day) { onDay(d) }
        }
    }
}

/** Eintrag der Sportarten-Leiste im Reiter Sender: Name und Anzahl. */
@Composable
fun HubSportRow(count: Int, modifier: Modifier = Modifier, label: String, onClick: () -> Unit, selected: Boolean) {
    FRow(onClick, modifier) {
        Text(
            label, Modifier.weight(1f), color = if (selected) Color(Look.getAccent2().toULong()) else Color(Tok.TextHi.toULong()), fontSize = spx(16),
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
        // A count of zero is hidden, leaving only the label.
        if (count > 0) Text(count.toString(), color = Muted, fontSize = spx(14), noTranslate = true)
    }
}

/** News-Karte: Bild, Liga, Schlagzeile. */
@Composable
fun NewsCard(article: SportNews.Article) {
    Column(verticalArrangement = Arrangement.spacedBy(dpx(6))) {
        val shape = RoundedCornerShape(12.dp)
        // The grey box is drawn with or without an image, so every card keeps its 150-high image
        // area.
        Box(Modifier.fillMaxWidth().height(dpx(150)).clip(shape).background(Color(Look.getSurf2().toULong()), shape)) {
            if (article.image != null) AsyncImage(article.image, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        Text(article.league, color = Color(Look.getAccent2().toULong()), fontSize = spx(13), fontWeight = FontWeight.Bold, noTranslate = true)
        Text(
            article.headline, color = Color(Tok.TextHi.toULong()), fontSize = spx(15), fontWeight = FontWeight.SemiBold, maxLines = 3,
            overflow = TextOverflow.Ellipsis, noTranslate = true,
        )
    }
}

/** Sport-Sendung aus dem TV-Guide: Sender, Titel, Zeit und Fortschritt. */
@Composable
fun SportCard(slot: SportLogic.Slot, modifier: Modifier = Modifier, onClick: () -> Unit) {
    HubCardBox(modifier.width(dpx(300)), onClick) {
        Column(verticalArrangement = Arrangement.spacedBy(dpx(8))) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(dpx(10))) {
                // Without a channel logo, the first two letters of the channel title are shown.
                TeamLogo(slot.ch.logo, slot.ch.title.take(2), dpx(36))
                Text(
                    slot.ch.title, Modifier.weight(1f), color = Color(Tok.TextMid.toULong()), fontSize = spx(14), maxLines = 1,
                    overflow = TextOverflow.Ellipsis, noTranslate = true,
                )
                if (slot.live) Box(Modifier.size(dpx(8)).clip(CircleShape).background(Color(0xFFE53935)))
            }
            Text(
                slot.prog.title, color = Color(Tok.TextHi.toULong()), fontSize = spx(16), fontWeight = FontWeight.SemiBold, maxLines = 2,
                overflow = TextOverflow.Ellipsis, noTranslate = true,
            )
            // Live slots drop the day label and show only the time span.
            Text(
                (if (slot.live) "" else dayLabel(slot.prog.start) + "  ") + hhmm(slot.prog.start) + " – " + hhmm(slot.prog.end),
                color = Muted, fontSize = spx(13), noTranslate = true,
            )
            if (slot.live) {
                // Programme times are compared with epoch seconds here, since milliseconds are
                // divided by 1000.
                val now = System.currentTimeMillis() / 1000
                // The span is at least 1, so a programme with end not after start cannot cause a
                // division by zero.
                val span = (slot.prog.end - slot.prog.start).coerceAtLeast(1)
                // With start 1000, end 4600 and now 2800, the bar is half full. Values outside
                // 0..1 are clamped.
                val f = ((now - slot.prog.start).toFloat() / span).coerceIn(0f, 1f)
                Box(Modifier.fillMaxWidth().height(dpx(3)).clip(CircleShape).background(Color(Tok.Line.toULong()))) {
                    Box(Modifier.fillMaxWidth(f).height(dpx(3)).background(Color(Look.getAccent1().toULong())))
                }
            }
        }
    }
}

/** Abschnitt mit Titel und einer Reihe von Sport-Sendungen. */
@Composable
fun SportRow(title: String, slots: List<SportLogic.Slot>, onClick: (SportLogic.Slot) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(dpx(8))) {
        HubSectionTitle(title)
        LazyRow(contentPadding = PaddingValues(vertical = dpx(8)), horizontalArrangement = Arrangement.spacedBy(dpx(14))) {
            items(slots) { s -> SportCard(s, Modifier) { onClick(s) } }
        }
    }
}

/** "red" as a word, so that "scored" is no red card. */
private val RED_WORD = Regex("\\bred\\b")

/** Zeichen eines Spielereignisses: Tor, gelbe/rote Karte, Wechsel. */
@Composable
fun EventMark(type: String) {
    // Red is checked before yellow, so any type containing the whole word "red" gets the red card.
    // "goal scored" passes the word check and falls through to the goal mark.
    val t = type.lowercase()
    when {
        RED_WORD.containsMatchIn(t) || "rot" in t -> Box(Modifier.size(dpx(10), dpx(14)).clip(RoundedCornerShape(2.dp)).background(Color(0xFFE53935)))
        "yellow" in t || "gelb" in t -> Box(Modifier.size(dpx(10), dpx(14)).clip(RoundedCornerShape(2.dp)).background(Color(0xFFFFD54F)))
        "goal" in t || "tor" in t -> Text("⚽", color = Color(Tok.TextHi.toULong()), fontSize = spx(15), noTranslate = true)
        "sub" in t || "wechsel" in t -> Text("⇄", color = Color(Look.getAccent2().toULong()), fontSize = spx(15), noTranslate = true)
        else -> Box(Modifier.size(dpx(8)).clip(CircleShape).background(Muted))
    }
}

/** After a hub page closed, gives the focus back to the element that opened it (HubNav.restore). */
@Composable
fun HubFocusRestore(nav: HubNav) {
    // The effect restarts on each new tick. Tick 0 is the starting value and restores nothing.
    val tick = nav.restoreTick
    LaunchedEffect(tick) {
        if (tick == 0) return@LaunchedEffect
        val target = nav.restore ?: return@LaunchedEffect
        // Let the uncovered content compose before asking for focus.
        delay(80)
        // `runCatching` drops the failure when the target is no longer attached, so a failed
        // restore leaves focus where it is.
        runCatching { target.requestFocus() }
    }
}

/**
 * Rahmen einer Hub-Seite: Zurück-Pille, Titel und Untertitel, darunter der Inhalt; Back closes
 * the page. [titleNoTranslate] keeps data titles (team names) untranslated.
 */
@Composable
fun HubPageFrame(
    title: String,
    subtitle: String,
    onBack: () -> Unit,
    requester: FocusRequester = FocusRequester.Default,
    titleNoTranslate: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    // While this frame is composed, the system Back action calls `onBack` instead of the default
    // handling.
    BackHandler { onBack() }
    SportHeaderContent(requester, content, onBack, title, titleNoTranslate, subtitle)
}
