/*
 * Draws one of many small, unrelated UI fragments chosen by a numeric id, and can also serve as a
 * layout measure function. A caller creates an instance with an id. It then either calls Content
 * with the argument that id expects, or passes the instance where a (MeasureScope, Measurable,
 * Constraints) -> MeasureResult is wanted. Content casts arg to the type its branch needs, so the
 * wrong argument type fails with a ClassCastException during composition. Instances hold no state
 * beyond classId. The per-call state that some branches need is kept by Compose through
 * produceState and animateFloatAsState.
 */
package com.gallera.stream

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset
import androidx.compose.ui.unit.sp

/**
 * Shared pieces of UI selected by [classId]. [Content] draws the composable ones;
 * the measure function (ids 3 and 4) grows the child's constraints by 10 dp on each
 * side along one axis and reports the original size back.
 */
class ComposableSingletonsLambda(@JvmField val classId: Byte) :
    (MeasureScope, Measurable, Constraints) -> MeasureResult {

    /**
     * Renders the fragment for classId. Ids 0 and 6 need a non-null Item, 5 accepts a nullable
     * Item, and 1 needs ContextMenuColors. Id 2 needs a composable function, 16 a String, and 17 a
     * Pair of text and optional author. Every other id ignores arg, so null is fine there.
     */
    @Composable
    fun Content(arg: Any?) {
        when (classId.toInt()) {
            // Live channel panel. It shows a badge line with the name and slot times, a large
            // programme title, an optional description, a progress bar, and up to two cards for
            // what follows.
            0 -> {
                // A null or non-Item arg throws at this cast.
                val item = arg as Item
                val name = item.title
                // The state starts with the cached schedule from Epg.peek, or an empty list. The
                // producer only calls Epg.now while that value is still empty, so a non-empty peek
                // skips the fetch. If the fetched map has no entry for item.id, the list stays
                // empty.
                val nowMap by produceState(Epg.peek(item) ?: emptyList(), item.id) {
                    if (value.isEmpty()) value = Epg.now(listOf(item))[item.id] ?: emptyList()
                }
                // cur is nullable, and the header, the big title, the description and the progress
                // bar each branch on it separately.
                val cur = Epg.current(nowMap)
                // With a running entry, up holds the first two entries, in list order, that start
                // at or after its end. For example, 18:00–19:00 (current), 19:00–20:00,
                // 20:00–21:00 and 21:00–22:00 give the 19:00 and 20:00 entries. Without a running
                // entry it is simply the first two entries of the list.
                val up =
                    if (cur != null) nowMap.filter { it.start >= cur.end }.take(2) else nowMap.take(2)
                Column(
                    Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(dpx(18)),
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(dpx(14)),
                    ) {
                        LiveBadge()
                        // Shows the name alone when nothing is running, and otherwise the name
                        // followed by the start and end formatted by hhmm.
                        Text(
                            if (cur != null) "$name  ·  ${cur.start.hhmm()} – ${cur.end.hhmm()}" else name,
                            fontSize = spx(20),
                            color = Tok.TextMid,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            shadow = true,
                        )
                    }
                    // With no current entry, the large title repeats the channel name.
                    Text(
                        text = cur?.title ?: name,
                        fontSize = spx(68),
                        fontWeight = FontWeight.ExtraBold,
                        color = Tok.TextHi,
                        lineHeight = spx(70),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        letterSpacing = (-1.2).sp,
                        shadow = true,
                    )
                    // A blank description becomes null, so no empty text block takes up a spacing
                    // slot in the column.
                    val desc = cur?.desc?.ifBlank { null }
                    if (desc != null) {
                        Text(
                            text = desc,
                            fontSize = spx(21),
                            color = Tok.TextMid,
                            lineHeight = spx(30),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3,
                            shadow = true,
                        )
                    }
                    if (cur != null) {
                        // Progress is measured in seconds, the unit that start and end are
                        // compared in here. dur is at least 1, so a zero-length or inverted slot
                        // cannot divide by zero, and frac is clamped to 0..1. Example: start 1000,
                        // end 2800 and now 1900 give dur 1800 and frac 0.5, a half-filled bar. The
                        // value is computed during composition, so the bar only moves when this
                        // block recomposes.
                        val now = System.currentTimeMillis() / 1000
                        val dur = (cur.end - cur.start).coerceAtLeast(1)
                        val frac = ((now - cur.start).toFloat() / dur).coerceIn(0f, 1f)
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(dpx(16)),
                        ) {
                            Text(cur.start.hhmm(), fontSize = spx(17), color = Muted, shadow = true)
                            // The track takes all row width left between the two time labels
                            // through weight(1f).
                            Box(
                                Modifier.weight(1f)
                                    .height(dpx(6))
                                    .clip(RoundedCornerShape(50))
                                    .background(Color(0x33FFFFFF))
                            ) {
                                // The fill covers frac of the track width. At frac 0 it has zero
                                // width and only the dim track shows.
                                Box(
                                    Modifier
                                        .fillMaxWidth(frac)
                                        .fillMaxHeight()
                                        .clip(RoundedCornerShape(50))
                                        .background(Look.accent1)
                                )
                            }
                            Text(cur.end.hhmm(), fontSize = spx(17), color = Muted, shadow = true)
                        }
                    }
                    if (up.isNotEmpty()) {
                        Row(
                            Modifier.padding(top = dpx(12)),
                            horizontalArrangement = Arrangement.spacedBy(dpx(16)),
                        ) {
                            // Cards share the row by equal weight, so a single upcoming entry
                            // fills the row and two split it in half. Only the first card (i == 0)
                            // gets the translated prefix and the accent2 colour.
                            up.forEachIndexed { i, e ->
                                Column(
                                    Modifier.weight(1f)
                                        .clip(RoundedCornerShape(dpx(18)))
                                        .background(Color(0x12FFFFFF))
                                        .border(1.dp, Color(0x1AFFFFFF), RoundedCornerShape(dpx(18)))
                                        .padding(dpx(18)),
                                    verticalArrangement = Arrangement.spacedBy(dpx(6)),
                                ) {
                                    Text(
                                        (if (i == 0) "${tr("Danach")} · " else "") + e.start.hhmm(),
                                        fontSize = spx(15),
                                        fontWeight = FontWeight.Bold,
                                        color = if (i == 0) Look.accent2 else Muted,
                                        letterSpacing = 1.5.sp,
                                        maxLines = 1,
                                        shadow = true,
                                    )
                                    Text(
                                        text = e.title,
                                        fontSize = spx(21),
                                        fontWeight = FontWeight.Bold,
                                        color = Tok.TextHi,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 2,
                                        shadow = true,
                                    )
                                }
                            }
                        }
                    } else if (cur == null && nowMap.isEmpty()) {
                        // This is reached only when up is empty and nothing is running, which
                        // means the schedule list is empty. With a running entry but nothing after
                        // it, neither cards nor this message appear.
                        Text("Für diesen Sender gibt es kein Programm.", fontSize = spx(18), color = Muted)
                    }
                }
            }

            1 -> {
                // A context-menu divider: full width, spec height and vertical padding, filled
                // with the icon colour taken from arg.
                val cc = arg as ContextMenuColors
                Box(
                    Modifier
                        .padding(vertical = ContextMenuSpec.DividerVerticalPadding)
                        .fillMaxWidth()
                        .height(ContextMenuSpec.DividerHeight)
                        .background(cc.iconColor, shape = RectangleShape)
                )
            }

            // Invokes the composable function passed as arg, so a caller can hand any content
            // block through this class.
            2 -> (arg as @Composable () -> Unit)()

            5 -> {
                // A null item draws nothing at all.
                val item = arg as Item?
                if (item != null) {
                    val m = rememberMetaState(item).meta
                    // The backdrop at size "w780" is preferred and the poster at "w500" is the
                    // fallback. A null meta, or one with neither image, leads to ArtPlaceholder
                    // filling the area.
                    val backdrop =
                        if (m?.backdrop != null) ImgLogic.tmdbSize(m.backdrop, "w780")
                        else m?.poster?.let { ImgLogic.tmdbSize(it, "w500") }
                    if (backdrop != null) {
                        AsyncImage(
                            backdrop,
                            null,
                            Modifier.fillMaxSize(),
                            Alignment.TopEnd,
                            ContentScale.Crop,
                        )
                    } else {
                        ArtPlaceholder(item, Modifier.fillMaxSize(), false)
                    }
                }
            }

            6 -> {
                val item = arg as Item
                val title = item.title
                val liveMeta = rememberMetaState(item).meta
                // full may be null. HeroMetaLine then receives null, and no overview text is
                // shown.
                val full = rememberFullMeta(item, liveMeta)
                Column(
                    modifier = Modifier.widthIn(max = dpx(980)),
                    verticalArrangement = Arrangement.spacedBy(dpx(14)),
                ) {
                    // Quality is appended in upper case after a separator, so "hd" becomes "  ·
                    // HD". A null quality adds nothing.
                    val quality = item.quality?.let { "  ·  ${it.uppercase()}" } ?: ""
                    Kicker("${tr(kindLabel(item.kind))}$quality", false)
                    // Font size steps down with title length so that longer titles still fit one
                    // line. For example, 20 characters give 84, 30 give 66 and 40 give 54.
                    // lineHeight stays at spx(84) in every case.
                    val titleSize = when {
                        title.length <= 24 -> 84
                        title.length <= 34 -> 66
                        else -> 54
                    }
                    Text(
                        text = item.title,
                        fontSize = spx(titleSize),
                        fontWeight = FontWeight.ExtraBold,
                        color = Tok.TextHi,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        lineHeight = spx(84),
                        letterSpacing = (-1.5).sp,
                        shadow = true,
                    )
                    HeroMetaLine(item, full, false)
                    // Blank overviews are dropped. The rest goes through TitleText.short with 170
                    // before the two-line limit applies.
                    val overview = full?.overview?.takeIf { it.isNotBlank() }
                    overview?.let {
                        Text(
                            TitleText.short(overview, 170),
                            fontSize = spx(20),
                            color = Tok.TextMid,
                            lineHeight = spx(29),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            shadow = true,
                        )
                    }
                }
            }

            7 -> {
                // Fixed attribution notice, set off from the content above by zd(24) of top
                // padding.
                Text(
                    text = "Dieses Produkt verwendet die TMDB-API, wird aber nicht von TMDB unterstützt oder zertifiziert.",
                    color = AppColors.onSurfaceVariant,
                    style = app(AppColors.Type.bodyS),
                    modifier = Modifier.padding(top = zd(24)),
                )
            }

            // Ids 8 and 9 show fixed empty-list hints and ids 10 to 15 show fixed row titles. None
            // of them read arg.
            8 -> {
                EmptyHint("Diese Playlist enthält keine Filme oder Serien. Live TV findest du links.")
            }

            9 -> {
                EmptyHint("Weitere Kategorien findest du unter „Kategorien“ oben.")
            }

            10 -> {
                RowTitle(title = "Favoriten · Sender")
            }

            11 -> {
                RowTitle(title = "Favoriten · Filme")
            }

            12 -> {
                RowTitle(title = "Favoriten · Serien")
            }

            13 -> {
                RowTitle(title = "Meine Liste")
            }

            14 -> {
                RowTitle(title = "Meine Liste · Filme")
            }

            15 -> {
                RowTitle(title = "Meine Liste · Serien")
            }

            16 -> {
                // arg must be a non-null String, and it is shown unchanged as body text.
                val message = arg as String
                Text(
                    text = message,
                    color = AppColors.onSurfaceVariant,
                    style = app(AppColors.Type.bodyM)
                )
            }

            17 -> {
                // arg must be a Pair of quote text and optional author. The cast does not check
                // the element types.
                @Suppress("UNCHECKED_CAST")
                val (text, author) = arg as Pair<String, String?>
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        "“$text”",
                        fontSize = 17.sp,
                        lineHeight = 24.sp,
                        fontStyle = FontStyle.Italic,
                        color = Color.White.copy(alpha = 0.78f),
                        textAlign = TextAlign.Center,
                        shadow = true,
                    )
                    // The author line is left out when author is null. The quote itself is always
                    // wrapped in curly quotation marks.
                    if (author != null) Text(
                        "— $author", fontSize = 13.sp,
                        color = Muted.copy(alpha = 0.8f),
                        modifier = Modifier.padding(top = 6.dp),
                        shadow = true,
                    )
                }
            }

            18 -> {
                // totalN is at least 1 so the division cannot be by zero, and doneN is clamped to
                // 0..totalN so the fraction stays within 0..1. Example: total 200 and progress 50
                // give a target of 0.25, while total 0 and progress 0 give totalN 1 and a target
                // of 0.
                val totalN = Classifier.total.coerceAtLeast(1)
                val doneN = Classifier.progress.coerceIn(0, totalN)
                // The fraction eases toward each new target over 500 ms. The arc and the
                // percentage therefore trail the counter text, which uses doneN directly.
                val smooth by
                animateFloatAsState(
                    targetValue = doneN.toFloat() / totalN,
                    animationSpec = tween(500),
                    label = "meta",
                )
                // The integer formatter uses the default locale and formats both counts.
                val n = java.text.NumberFormat.getIntegerInstance()
                val accent = Look.accent1
                val shape = RoundedCornerShape(16.dp)
                // The percentage truncates the animated fraction, so 0.257 shows as 25.
                val pct = (smooth * 100).toInt()
                Row(
                    modifier = Modifier
                        .width(250.dp)
                        .clip(shape)
                        .background(Look.surf.copy(alpha = 0.92f))
                        .border(1.dp, Color.White.copy(alpha = 0.08f), shape)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The ring first draws a faint full circle as the track. It then draws an
                    // accent arc that starts at the top (-90 degrees) and sweeps clockwise by 360
                    // × smooth.
                    Canvas(Modifier.size(22.dp)) {
                        drawArc(
                            color = Color.White.copy(alpha = 0.12f),
                            startAngle = 0f,
                            sweepAngle = 360f,
                            useCenter = false,
                            style = Stroke(3.dp.toPx())
                        )
                        drawArc(
                            color = accent,
                            startAngle = -90f,
                            sweepAngle = 360f * smooth,
                            useCenter = false,
                            style = Stroke(3.dp.toPx(), cap = StrokeCap.Round),
                        )
                    }
                    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        // The label checks only for phase equal to "Länder". Any other phase value
                        // shows the genre text.
                        Text(
                            if (Classifier.phase == "Länder") "Länder werden ergänzt" else "Genres werden erkannt",
                            fontSize = 13.sp,
                            color = Color.White.copy(alpha = 0.92f),
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                        )
                        Text(
                            "${n.format(doneN)} / ${n.format(totalN)} · $pct %",
                            fontSize = 13.sp,
                            color = Muted,
                            maxLines = 1,
                        )
                    }
                }
            }

            19 -> {
                PColumnHeader("Audio")
            }

            20 -> {
                // Adds 6 dp of space before the subtitle header.
                androidx.compose.foundation.layout.Spacer(Modifier.height(6.dp))
                PColumnHeader("Untertitel")
            }

            21 -> {
                Text(
                    "Dieser Stream enthält keine Untertitel.",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                    color = Muted,
                    fontSize = 14.sp
                )
            }

            22 -> {
                Spinner(color = Look.accent2, modifier = Modifier.size(48.dp))
            }

            23 -> {
                androidx.compose.foundation.layout.Spacer(Modifier.height(24.dp))
            }

            24 -> {
                Text(
                    "Gehe auf die Suchleiste und drücke OK, um zu tippen.",
                    modifier = Modifier.padding(horizontal = 48.dp, vertical = 8.dp),
                    color = Muted,
                    fontSize = 16.sp
                )
            }

            25 -> {
                Text(
                    "Suche …",
                    modifier = Modifier.padding(horizontal = 48.dp, vertical = 16.dp),
                    color = Muted,
                    fontSize = 16.sp
                )
            }

            26 -> {
                // Centres the empty state for a search without results across the full width.
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    EmptyState(
                        icon = AIcon.Info,
                        title = "Keine Treffer",
                        hint = "Prüfe die Schreibweise oder suche nach einem Teil des Titels. Kleine Tippfehler findet die Suche trotzdem.",
                    )
                }
            }

            27 -> {
                HubLoading("Lade Spiele …")
            }

            28 -> {
                Text(
                    text = "Hinweis: Die letzte Aktualisierung hat nicht geklappt. Angezeigt wird der letzte Stand.",
                    color = Muted,
                    fontSize = spx(14),
                )
            }

            else -> {
                // Every id without its own branch, including 3 and 4, shows the same loading hint
                // as id 27.
                HubLoading("Lade Spiele …")
            }
        }
    }

    /**
     * Id 3 works on the horizontal axis, and every other id on the vertical one.
     * Constraints.offset shifts both min and max by 2 × extra along that axis. The reported size
     * is reduced by the same amount, and the child is placed at -extra, so it draws past both
     * edges of this layout.
     */
    override fun invoke(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult =
        if (classId.toInt() == 3) {
            // extra is 10 dp rounded to whole pixels, for example 20 px at density 2.
            val extra = with(scope) { 10.dp.roundToPx() }
            // With a parent max width of 400 px and extra 20, the child may measure up to 440 px.
            val placeable = measurable.measure(constraints.offset(extra * 2, 0))
            // A 440 px child is reported as 400 px and placed at x = -20, so 20 px of it spill
            // over each side.
            val w = placeable.width - extra * 2
            scope.layout(w, placeable.height) { placeable.place(-extra, 0) }
        } else {
            val extra = with(scope) { 10.dp.roundToPx() }
            // The same steps are applied to height, and the child is moved up by extra.
            val placeable = measurable.measure(constraints.offset(0, extra * 2))
            val h = placeable.height - extra * 2
            scope.layout(placeable.width, h) { placeable.place(0, -extra) }
        }
}
