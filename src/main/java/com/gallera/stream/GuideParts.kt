package com.gallera.stream

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs

// Pièces du guide (menu EPG et guide du lecteur) : en-têtes, rail, lignes de catégorie, de
// chaîne, de programme et de jour, carte d'info. Les listes qui les assemblent sont dans
// GuideLists.kt.

/** Animation d'une largeur du guide, comme [Z.Motion.spec] (sans animation au niveau 0). */
fun Z.Motion.dpSpec(ms: Int): FiniteAnimationSpec<Dp> =
    if (Look.getMotion() == 0) snap() else tween(ms, easing = easing)

/** En-tête d'une colonne du guide : 48 dp sous un retrait [height], sur le fond [color]. */
@Composable
fun GuideHeader(height: Dp, color: Color, content: @Composable () -> Unit) {
    Box(
        Modifier.fillMaxWidth().background(color).padding(top = height).height(48.dp).padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterStart,
    ) { content() }
}

/**
 * Rail du guide (colonne 0) : les entrées du menu principal (StoreKt.MENU_LABELS), l'EPG (6)
 * marqué. OK choisit une entrée ([onSelect] avec son numéro de menu), droite ou retour revient au
 * guide ([onBack]).
 */
@Composable
fun GuideRail(col: MutableIntState, lastCol: MutableIntState, focus: FocusRequester, onBack: () -> Unit, onSelect: (Int) -> Unit) {
    @Suppress("UNCHECKED_CAST")
    val labels = StoreKt.MENU_LABELS as List<String>
    Column(
        Modifier.fillMaxHeight().background(Z.surfaceLow).verticalScroll(rememberScrollState()).padding(vertical = 12.dp, horizontal = 8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        labels.forEachIndexed { id, label ->
            var focused by remember { mutableStateOf(false) }
            val current = id == 6
            Box(
                Modifier.fillMaxWidth()
                    .let { if (current) it.focusRequester(focus) else it }
                    .onFocusChanged {
                        focused = it.isFocused
                        if (it.isFocused && col.intValue != 0) { lastCol.intValue = col.intValue; col.intValue = 0 }
                    }
                    .onPreviewKeyEvent { ev ->
                        if (ev.type == KeyEventType.KeyDown && (ev.key == Key.DirectionRight || ev.key == Key.Back)) { onBack(); true } else false
                    }
                    .clip(Z.Shape.m)
                    .background(if (focused) Z.primary else if (current) Z.surfaceHighest else Color.Transparent)
                    .clickable { onSelect(id) }
                    .padding(horizontal = 14.dp, vertical = 10.dp),
            ) {
                StreamUtils.Text(
                    label,
                    color = if (focused) Z.onSelect else if (current) Z.primary else Z.onSurface,
                    maxLines = 1, overflow = TextOverflow.Ellipsis, style = Z.Type.titleS,
                )
            }
        }
    }
}

/** Libellé d'un jour du guide : aujourd'hui, demain, hier, sinon la date. [day] et [today] : début du jour (s). */
fun guideDayName(day: Long, today: Long): String = when (Math.round((day - today) / 86_400.0)) {
    0L -> "Aujourd'hui"
    1L -> "Demain"
    -1L -> "Hier"
    else -> dayLabel(day)
}

/** Ligne de séparation d'un jour dans la liste des programmes. */
@Composable
fun GuideDayHeader(day: Long, today: Long) {
    StreamUtils.Text(
        guideDayName(day, today),
        Modifier.fillMaxWidth().padding(start = 12.dp, top = 14.dp, bottom = 4.dp),
        color = Z.primary, maxLines = 1, style = Z.Type.labelL,
    )
}

/**
 * Case d'un jour (colonne 4) : jour de la semaine et date ; le focus amène la liste des
 * programmes sur ce jour ([onProgramFocus]), OK le choisit ([onPick]).
 */
@Composable
fun GuideDayCell(day: Long, today: Long, selected: Boolean, modifier: Modifier, onProgramFocus: () -> Unit, onPick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val bg = when {
        focused -> Z.primary
        selected -> Z.surfaceHighest
        else -> Color.Transparent
    }
    val fg = if (focused) Z.onSelect else if (day == today) Z.primary else Z.onSurface
    Column(
        modifier.fillMaxWidth()
            .onFocusChanged { focused = it.isFocused; if (it.isFocused) onProgramFocus() }
            .clip(Z.Shape.m)
            .background(bg)
            .clickable(onClick = onPick)
            .padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        StreamUtils.Text(fmt("EEE").format(java.util.Date(day * 1000L)), color = fg, maxLines = 1, style = Z.Type.labelM)
        StreamUtils.Text(fmt("d").format(java.util.Date(day * 1000L)), color = fg, maxLines = 1, style = Z.Type.titleM.merge(Z.Type.num))
    }
}

/**
 * Ligne d'un programme : heure, titre (description sous le titre quand elle a le focus), barre
 * d'avancement pour l'émission en cours, marques archive (⟲) et rappel (🔔).
 */
@Composable
fun GuideProgRow(e: EpgEntry, now: Long, canArchive: Boolean, reminded: Boolean, modifier: Modifier, onFocus: () -> Unit, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val live = now >= e.start && now < e.end
    val past = e.end <= now
    val fg = when {
        focused -> Z.onSelect
        past && !canArchive -> Z.onSurfaceVariant
        live -> Z.primary
        else -> Z.onSurface
    }
    Column(
        modifier.fillMaxWidth()
            .onFocusChanged { focused = it.isFocused; if (it.isFocused) onFocus() }
            .clip(Z.Shape.m)
            .background(if (focused) Z.primary else if (live) Z.surfaceHighest else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            StreamUtils.Text(hhmm(e.start), Modifier.width(64.dp), color = fg, maxLines = 1, style = Z.Type.bodyL.merge(Z.Type.num))
            StreamUtils.Text(e.title, Modifier.weight(1f), color = fg, maxLines = 1, overflow = TextOverflow.Ellipsis,
                style = if (live) Z.Type.titleM else Z.Type.bodyL, noTranslate = true)
            if (canArchive && past) StreamUtils.Text("⟲", color = fg, maxLines = 1, style = Z.Type.labelL, noTranslate = true)
            if (reminded) StreamUtils.Text("🔔", color = fg, maxLines = 1, style = Z.Type.labelL, noTranslate = true)
        }
        if (live) GuideProgress(e, now, if (focused) Z.onSelect else Z.primary, Modifier.padding(start = 74.dp, top = 4.dp))
        if (focused && e.desc.isNotBlank()) {
            StreamUtils.Text(e.desc, Modifier.padding(start = 74.dp, top = 2.dp), color = fg, maxLines = 2,
                overflow = TextOverflow.Ellipsis, style = Z.Type.bodyM, noTranslate = true)
        }
    }
}

/** Barre d'avancement d'une émission en cours. */
@Composable
fun GuideProgress(e: EpgEntry, now: Long, color: Color, modifier: Modifier = Modifier) {
    val f = if (e.end > e.start) ((now - e.start).toFloat() / (e.end - e.start)).coerceIn(0f, 1f) else 0f
    Box(modifier.fillMaxWidth().height(3.dp).clip(Z.Shape.full).background(color.copy(alpha = 0.25f))) {
        Box(Modifier.fillMaxWidth(f).height(3.dp).background(color))
    }
}

/**
 * Ligne d'une chaîne : numéro, nom, émission en cours (et la suivante) du guide XMLTV, avec son
 * avancement. La chaîne en lecture est marquée ; le focus la sélectionne ([onFocus]), OK la lance.
 */
@Composable
fun GuideChanRow(c: Item, number: Int, isCur: Boolean, now: Long, modifier: Modifier, onFocus: () -> Unit, rowH: Dp, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    // La fenêtre en mémoire se remplit en fond : la version du guide fait recomposer.
    val ver = EpgFull.version
    val list = remember(c.id, ver, now / 60) { EpgFull.preview(c, now) }
    val cur = list.firstOrNull { now >= it.start && now < it.end }
    val next = list.firstOrNull { it.start >= (cur?.end ?: now) }
    val fg = if (focused) Z.onSelect else if (isCur) Z.primary else Z.onSurface
    val dim = if (focused) Z.onSelect.copy(alpha = 0.75f) else Z.onSurfaceVariant
    Row(
        modifier.fillMaxWidth().heightIn(min = rowH)
            .onFocusChanged { focused = it.isFocused; if (it.isFocused) onFocus() }
            .clip(Z.Shape.m)
            .background(if (focused) Z.primary else if (isCur) Z.surfaceHighest else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        StreamUtils.Text("$number", Modifier.width(36.dp), color = dim, maxLines = 1, style = Z.Type.labelL.merge(Z.Type.num))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            StreamUtils.Text(c.title, color = fg, maxLines = 1, overflow = TextOverflow.Ellipsis, style = Z.Type.titleS, noTranslate = true)
            if (cur != null) {
                StreamUtils.Text(hhmm(cur.start) + "  " + cur.title, color = dim, maxLines = 1, overflow = TextOverflow.Ellipsis, style = Z.Type.bodyS, noTranslate = true)
                GuideProgress(cur, now, if (focused) Z.onSelect else Z.primary)
            } else if (next != null) {
                StreamUtils.Text(hhmm(next.start) + "  " + next.title, color = dim, maxLines = 1, overflow = TextOverflow.Ellipsis, style = Z.Type.bodyS, noTranslate = true)
            }
        }
    }
}

/**
 * Ligne d'une catégorie (colonne 1) : nom et nombre de chaînes. Le focus l'affiche à droite
 * ([onFocus]), gauche / droite changent de colonne, OK ouvre (playlist) ou entre dans la liste.
 */
@Composable
fun GuideCatRow(cat: GuideCat, selected: Boolean, modifier: Modifier, onFocus: () -> Unit, onLeft: () -> Unit, onRight: () -> Unit, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val fg = if (focused) Z.onSelect else if (selected) Z.primary else Z.onSurface
    Row(
        modifier.fillMaxWidth().height(52.dp)
            .onFocusChanged { focused = it.isFocused; if (it.isFocused) onFocus() }
            .then(keys(onLeft, onRight))
            .clip(Z.Shape.m)
            .background(if (focused) Z.primary else if (selected) Z.surfaceHighest else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StreamUtils.Text(if (cat.kind == 1) (if (cat.open) "▾ " else "▸ ") + cat.name else cat.name, Modifier.weight(1f),
            color = fg, maxLines = 1, overflow = TextOverflow.Ellipsis, style = Z.Type.titleS)
        if (cat.items.isNotEmpty()) StreamUtils.Text("${cat.items.size}", color = if (focused) Z.onSelect else Z.onSurfaceVariant,
            maxLines = 1, style = Z.Type.labelM.merge(Z.Type.num), noTranslate = true)
    }
}

/**
 * Carte d'info du programme : titre, horaires, jour, avancement s'il est en cours, description.
 * Sans programme, une carte « pas d'information ».
 */
@Composable
fun GuideInfoCard(e: EpgEntry?, now: Long, modifier: Modifier) {
    Column(
        modifier.clip(Z.Shape.l).background(Color(Look.getSurf().toULong())).border(1.dp, Z.outlineVariant, Z.Shape.l).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (e == null) {
            StreamUtils.Text("Pas d'information sur le programme", color = Z.onSurfaceVariant, style = Z.Type.bodyL)
            return@Column
        }
        StreamUtils.Text(e.title, color = Z.onSurface, maxLines = 2, overflow = TextOverflow.Ellipsis, style = Z.Type.titleL, noTranslate = true)
        val min = ((e.end - e.start) / 60).coerceAtLeast(1)
        StreamUtils.Text("${dayLabel(e.start)} · ${hhmm(e.start)} – ${hhmm(e.end)} · $min min", color = Z.onSurfaceVariant,
            maxLines = 1, style = Z.Type.bodyM.merge(Z.Type.num))
        if (now >= e.start && now < e.end) GuideProgress(e, now, Z.primary)
        if (e.desc.isNotBlank()) {
            Spacer(Modifier.height(4.dp))
            StreamUtils.Text(e.desc, color = Z.onSurface, maxLines = 8, overflow = TextOverflow.Ellipsis, style = Z.Type.bodyM, noTranslate = true)
        }
    }
}

/** Touches gauche / droite (appui) : [onLeft], [onRight] ; les deux sont consommées. */
fun keys(onLeft: () -> Unit, onRight: () -> Unit): Modifier = Modifier.onPreviewKeyEvent { ev ->
    if (ev.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
    when (ev.key) {
        Key.DirectionLeft -> { onLeft(); true }
        Key.DirectionRight -> { onRight(); true }
        else -> false
    }
}

/** Touche menu (appui court / long) sur cette ligne ; voir StreamUtils.menuKeys. */
@Composable
fun Modifier.menuKeys(onMenu: () -> Unit, onMenuHold: () -> Unit): Modifier = StreamUtils.menuKeys(this, onMenu, onMenuHold)

/** Balayage horizontal (écran tactile) : vers la droite [onLeft] (colonne précédente), vers la gauche [onRight]. */
fun Modifier.touchSwipe(onLeft: () -> Unit, onRight: () -> Unit): Modifier = pointerInput(onLeft, onRight) {
    var total = 0f
    val threshold = 64.dp.toPx()
    detectHorizontalDragGestures(
        onDragStart = { total = 0f },
        onDragEnd = {
            if (abs(total) >= threshold) { if (total > 0) onLeft() else onRight() }
            total = 0f
        },
        onDragCancel = { total = 0f },
    ) { change, dx ->
        total += dx
        change.consume()
    }
}

/** Flèches tactiles de changement de colonne, aux deux bords. */
@Composable
fun TouchColArrows(modifier: Modifier, onLeft: () -> Unit, onRight: () -> Unit) {
    Box(modifier) {
        for ((align, go, label) in listOf(Triple(Alignment.CenterStart, onLeft, "‹"), Triple(Alignment.CenterEnd, onRight, "›"))) {
            Box(
                Modifier.align(align).padding(6.dp).size(40.dp).clip(Z.Shape.full).background(Z.scrim).clickable(onClick = go),
                contentAlignment = Alignment.Center,
            ) { StreamUtils.Text(label, color = Color.White, style = Z.Type.titleL, noTranslate = true) }
        }
    }
}
