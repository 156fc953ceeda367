/*
 * Draws a TV-style video-on-demand browser and its search page with Jetpack Compose: a category
 * column, a backdrop and header for the hovered title, and a grid of posters. VodBrowseScreen
 * builds the category list from the request's playlist sections, picks the selected category,
 * loads its items through the sort and index caches, and passes its many state holders down to
 * VodBrowseContent. When its search flag is set, it composes VodSearchPage instead. Per-title
 * selection, open playlists and search state are written back into CatMemory after each
 * composition, so a later visit can restore them. The helpers at the end move focus, save search
 * history and end text editing, launching their focus work on a caller's coroutine scope.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package com.gallera.stream

import android.content.Context
import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.request.ImageRequest
import coil.size.Dimension
import coil.size.Size
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Text styles and colors shared by the header, meta line and people rows below; the styles pass
 * through ZapyId.app where they are used.
 */
val TvTitle = TextStyle(fontWeight = FontWeight.Medium, fontSize = 36.sp, lineHeight = 43.sp)

val TvOverview = TextStyle(fontSize = 19.2.sp, lineHeight = 22.8.sp)

val TvMeta = TextStyle(fontSize = 17.8.sp, lineHeight = 23.8.sp)

/**
 * Light grey for body text on the dark backdrop; the meta line, the overview and unfocused poster
 * titles all use it.
 */
val TvText = Color(0xFFD3D6DD)

/**
 * Fill of the rating badge in the meta line, drawn under inverseOnSurface text.
 */
val TvBadge = Color(0xFFBFC3CB)

/**
 * Rounded pill that runs function on click. Colors follow a fixed priority: focus wins over
 * outlined, which wins over the plain surface fill. The icon and the text share the chosen
 * foreground color, and with no click indication the focus coloring is the only visual feedback.
 */
@Composable
fun SearchPill(s: String, icon: AIcon?, modifier: Modifier, raw: Boolean = false, outlined: Boolean = false, function: () -> Unit) {
    var isFocused by remember { mutableStateOf(false) }
    val color = if (isFocused) AppColors.inverseOnSurface else if (outlined) AppColors.onSurfaceVariant else AppColors.onSurface
    val shape = AppColors.Shape.full
    // Only an outlined pill that is not focused gets the faint 1dp border; every other case draws
    // a zero-width transparent one.
    Row(
        modifier = modifier.height(ZapyId.zd(32.0f)).clip(shape)
            .background(if (isFocused) AppColors.inverseSurface else if (outlined) Color.Transparent else Color(Look.getSurf2().toULong()), RectangleShape)
            .border(if (outlined && !isFocused) 1.dp else 0.dp, if (outlined && !isFocused) AppColors.outlineVariant.copy(alpha = 0.3f) else Color.Transparent, shape)
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = function)
            .padding(horizontal = ZapyId.zd(14)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(6))
    ) {
        // With no icon given, the pill falls back to the History icon.
        if (icon != null) {
            AppIcon(icon, color, size = ZapyId.zd(14))
        } else {
            AppIcon(AIcon.History, color, size = ZapyId.zd(14))
        }
        StreamUtils.Text(s, color = color, maxLines = 1, style = ZapyId.app(AppColors.Type.labelL), raw = raw)
    }
}

/**
 * Fills the screen with the backdrop image at the top right and two gradients that fade it into
 * the page background. The path is sized through ImgLogic.tmdbSize with w1280; a null path draws
 * only the gradients.
 */
@Composable
fun TvBackdrop(s: String?) {
    val s2 = remember(s) { s?.let { v -> ImgLogic.tmdbSize(v, "w1280") } }
    // ready starts true when BackdropDiag.smallSet already maps this URL to true, read under the
    // set's lock; it is created anew for every new URL.
    val ready = remember(s2) { mutableStateOf(s2 != null && synchronized(BackdropDiag.smallSet) { BackdropDiag.smallSet[s2] == true }) }
    val context: Context = LocalContext.current
    Box(Modifier.fillMaxSize()) {
        val img = Modifier.align(Alignment.TopEnd).fillMaxWidth(0.62f).fillMaxHeight(0.72f)
        // Once ready, a 64 by 36 request for the same URL is drawn and darkened by a 35% black
        // layer; the request is remembered per URL, so recomposition does not rebuild it.
        if (s2 != null && ready.value) {
            val tinyRequest = remember(s2) { ImageRequest.Builder(context).data(s2).size(Size(Dimension(64), Dimension(36))).build() }
            AsyncImage(model = tinyRequest, contentDescription = null, modifier = img, contentScale = ContentScale.Crop, clipToBounds = true)
            Box(img.background(Color.Black.copy(alpha = 0.35f), RectangleShape))
        } else if (s2 != null) {
            // Until then the full URL loads, and the first state the image reports, whatever it
            // is, sets ready and switches to the branch above.
            AsyncImage(model = s2, contentDescription = null, modifier = img, contentScale = ContentScale.Crop, onState = { _ -> ready.value = true }, clipToBounds = true)
        }
        val bg = Color(Look.getBg().toULong())
        // Left-to-right fade: solid background up to 30% of the width, then 72%, 35% and 25%
        // opacity at 50%, 75% and the right edge.
        Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(
            0.3f to bg,
            0.5f to bg.copy(alpha = 0.72f),
            0.75f to bg.copy(alpha = 0.35f),
            1.0f to bg.copy(alpha = 0.25f)
        )))
        // Top-to-bottom fade: clear above 40% of the height and solid background from 72% down,
        // which is also where the image box ends.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(0.4f to Color.Transparent, 0.72f to bg)))
    }
}

/**
 * One row of the category column. Gaining focus calls function, so moving focus through the column
 * also selects. Left and Right key-downs are consumed and go to function2 and function3, and a
 * click runs function4. z tints the row when selected but unfocused, z2 adds an accent border and
 * a shake, and f is the row height.
 */
@Composable
fun TvCatRow(cat: VCat, z: Boolean, f: Dp, z2: Boolean, modifier: Modifier, function: () -> Unit, function2: () -> Unit, function3: () -> Unit, function4: () -> Unit) {
    var isFocused by remember { mutableStateOf(false) }
    val color = if (isFocused) AppColors.onSelect else AppColors.onSurface
    val infiniteTransition = rememberInfiniteTransition("shake")
    // The rotation swings between -1 and 1 degree over 90 ms and back; it is applied only while z2
    // is set, although the transition keeps running.
    val shakeX = infiniteTransition.animateFloat(-1.0f, 1.0f, infiniteRepeatable(tween(90), RepeatMode.Reverse), "shakeX")
    val rowMod = modifier.fillMaxWidth(1.0f).height(f)
        .graphicsLayer { rotationZ = if (z2) shakeX.value else 0f }
        .then(if (z2) Modifier.border(2.dp, Color(Look.getAccent1().toULong()), AppColors.Shape.small) else Modifier)
        .clip(AppColors.Shape.small)
        .background(if (isFocused) AppColors.primary else Color.Transparent, RectangleShape)
        .drawBehind {
            // selected but not focused: light accent tint
            if (z && !isFocused) drawRect(Color(Look.getAccent1().toULong()).copy(alpha = 0.2f))
        }
    Row(
        modifier = StreamUtils.tapSelect(rowMod, function)
            .onFocusChanged {
                // Local focus state updates first, then the row is selected through function.
                isFocused = it.isFocused
                if (it.isFocused) function()
            }
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) {
                    false
                } else when (event.key) {
                    Key.DirectionLeft -> { function2(); true }
                    Key.DirectionRight -> { function3(); true }
                    else -> false
                }
            }
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = function4)
            .padding(start = StreamUtils.designToPx(if (cat.kind == 2) 24 else 12), end = StreamUtils.designToPx(12)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Row(modifier = Modifier.weight(1.0f, true), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            val catStyle = ZapyId.app(if (cat.kind == 2) TextStyle(fontSize = 17.sp) else TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Medium))
            // While focused, the label scrolls as a marquee after 700 ms and is clipped instead of
            // ellipsized; weight with fill false lets a short label take only its own width.
            StreamUtils.Text(
                cat.label,
                modifier = Modifier.weight(1.0f, false).then(if (isFocused) Modifier.basicMarquee(initialDelayMillis = 700, velocity = StreamUtils.designToPx(70)) else Modifier),
                color = color,
                overflow = if (isFocused) TextOverflow.Clip else TextOverflow.Ellipsis,
                maxLines = 1,
                style = catStyle,
                raw = cat.raw
            )
        }
        // kind 1 rows show an up arrow when open and a down arrow when closed.
        if (cat.kind == 1) {
            AppIcon(if (cat.open) AIcon.Up else AIcon.Down, color, size = ZapyId.zd(16))
        }
    }
}

/**
 * Column of title, meta line, people and overview for the hovered item; nothing is drawn when item
 * is null. meta1 may be null or partial, and each line whose field is missing is skipped.
 */
@Composable
fun TvHeader(item: Item?, meta1: Meta?, modifier: Modifier, posterHeight: Dp = ZapyId.zd(634)) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        if (item != null) {
            StreamUtils.Text(item.title, modifier = Modifier.widthIn(max = ZapyId.zd(912)), color = AppColors.onSurface, overflow = TextOverflow.Ellipsis, maxLines = 2, style = ZapyId.app(TvTitle), raw = true)
            Spacer(Modifier.height(ZapyId.zd(10)))
            TvMetaLine(item, meta1)
            Spacer(Modifier.height(ZapyId.zd(12)))
            val cast = meta1?.cast
            val director = meta1?.director
            // Movies always get a cast line, showing N/A when no cast is known; other kinds show
            // it only when cast data exists.
            if (cast != null || item.kind == Kind.MOVIE) {
                TvPeople("Darsteller", cast ?: "N/A")
            }
            if (director != null) {
                TvPeople("Regisseur", director)
            }
            Spacer(Modifier.height(ZapyId.zd(12)))
            // The overview is as wide as posterHeight and, with a non-filling weight, takes at
            // most the height left in the column, ellipsizing beyond it.
            meta1?.overview?.let { overview ->
                StreamUtils.Text(overview, modifier = Modifier.width(posterHeight).weight(1.0f, false), color = TvText, overflow = TextOverflow.Ellipsis, style = ZapyId.app(TvOverview), raw = true)
            }
        }
    }
}

/**
 * Round button whose content lambda receives the foreground color for the current focus state, and
 * which runs function on click.
 */
@Composable
fun TvIconButton(modifier: Modifier, z: Boolean, function: () -> Unit, impl: @Composable (Color) -> Unit) {
    var isFocused by remember { mutableStateOf(false) }
    Box(
        modifier = modifier.clip(RoundedCornerShape(50))
            .background(if (isFocused) AppColors.primary else Color.Transparent, RectangleShape)
            .onFocusChanged { isFocused = it.isFocused }
            .onPreviewKeyEvent { z }
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = function)
            .padding(ZapyId.zd(10)),
        contentAlignment = Alignment.TopStart
    ) {
        impl(if (isFocused) AppColors.onSelect else AppColors.onSurfaceVariant)
    }
}

/**
 * Builds a list of text pieces, each paired with the raw flag passed to StreamUtils.Text. It then
 * draws an optional rating badge followed by the pieces, separated by bullets.
 */
@Composable
fun TvMetaLine(item: Item, meta1: Meta?) {
    val items = ArrayList<Pair<String, Boolean>>()
    // Year prefers the meta string and falls back to the item's numeric year.
    val year = meta1?.year ?: item.year?.toString()
    if (year != null) {
        items.add(year to true)
    }
    // Series show a seasons text passed with raw false; other kinds show the runtime, which is
    // skipped when missing or zero.
    if (item.kind == Kind.SERIES) {
        items.add(seasonsText(item) to false)
    } else {
        meta1?.runtime?.takeIf { it.toInt() > 0 }?.let { r ->
            val minutes = r.toInt()
            // Minutes split into hours and the rest: 135 gives 2h 15m, and 45 gives 0h 45m.
            items.add(("${minutes / 60}h ${minutes % 60}m") to true)
        }
    }
    // An empty genre list becomes null and adds nothing; otherwise the genres join with commas
    // into one piece.
    meta1?.genres?.ifEmpty { null }?.let { g ->
        items.add(g.joinToString(", ") to true)
    }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        val rating = tvRating(item, meta1)
        if (rating != null) {
            StreamUtils.Text(
                rating,
                modifier = Modifier.clip(RoundedCornerShape(ZapyId.zd(3))).background(TvBadge, RectangleShape).padding(horizontal = ZapyId.zd(4)),
                color = AppColors.inverseOnSurface,
                style = ZapyId.app(AppColors.Type.labelL).merge(AppColors.Type.num).merge(TextStyle(fontSize = 15.sp, lineHeight = 21.sp)),
                raw = true
            )
            Spacer(Modifier.width(ZapyId.zd(16)))
        }
        // A separator goes before every piece but the first, so three pieces render as a • b • c.
        items.forEachIndexed { i, entry ->
            val first = entry.first
            val bullet = entry.second
            val meta = TvMeta
            if (i > 0) {
                StreamUtils.Text("  •  ", color = TvText, style = ZapyId.app(meta), raw = true)
            }
            StreamUtils.Text(first, color = TvText, overflow = TextOverflow.Ellipsis, maxLines = 1, style = ZapyId.app(meta), raw = bullet)
        }
    }
}

/**
 * One labeled line: the translated label s plus a colon in a fixed 104-unit column, then s2 capped
 * at 432 units and cut to one line.
 */
@Composable
fun TvPeople(s: String, s2: String) {
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
        StreamUtils.Text(StreamUtils.translate(s) + " :", modifier = Modifier.width(ZapyId.zd(104)), color = AppColors.onSurfaceVariant, maxLines = 1, style = ZapyId.app(TvMeta), raw = false)
        StreamUtils.Text(s2, modifier = Modifier.widthIn(max = ZapyId.zd(432)), color = TvText, overflow = TextOverflow.Ellipsis, maxLines = 1, style = ZapyId.app(TvMeta), raw = true)
    }
}

/**
 * Poster card of width f with a thumbnail 1.5 times as tall (f of 120dp gives 180dp) and a
 * one-line title strip below. The bottom of the thumbnail shows either the resume label and
 * progress bar from info or, when info is null, a rating badge. z adds media badges at the top
 * right.
 */
@Composable
fun TvPoster(item: Item, f: Dp, modifier: Modifier, info: ResumeChip.Info? = null, z: Boolean = false, function: () -> Unit) {
    var isFocused by remember { mutableStateOf(false) }
    SideEffect { }
    val shape = RoundedCornerShape(ZapyId.zd(5))
    val color = if (isFocused) AppColors.onSelect else TvText
    val thumbHeight = f * 1.5f
    Column(
        modifier = modifier.width(f).clip(shape)
            .background(if (isFocused) AppColors.primary else Color(Look.getSurf2().toULong()), RectangleShape)
            .border(if (isFocused) 2.dp else 0.dp, if (isFocused) AppColors.primary else Color.Transparent, shape)
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = function),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(modifier = Modifier.fillMaxWidth(1.0f).height(thumbHeight).background(AppColors.surfaceHighest, RectangleShape), contentAlignment = Alignment.TopStart) {
            val thumbUrl = item.logo
            // A missing logo leaves the plain surfaceHighest box.
            if (thumbUrl != null) {
                AdaptivePoster(ImgLogic.tmdbSize(thumbUrl, "w500"), null, Modifier.fillMaxSize())
            }
            if (z) {
                Box(modifier = Modifier.align(Alignment.TopEnd).padding(ZapyId.zd(5)), contentAlignment = Alignment.TopStart) {
                    MediaBadges(item, 2, true)
                }
            }
            if (info != null) {
                val progress = info.progress
                Column(
                    modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth(1.0f)
                        .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xD9000000))))
                        .padding(top = ZapyId.zd(14)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    StreamUtils.Text(info.label, modifier = Modifier.padding(horizontal = ZapyId.zd(6), vertical = ZapyId.zd(3)), color = Color.White, overflow = TextOverflow.Ellipsis, maxLines = 1, style = ZapyId.app(AppColors.Type.labelM).merge(AppColors.Type.num), raw = true)
                    // The 3-unit track is filled to the fraction progress of its width, so 0.4
                    // fills 40%; nothing is drawn at 0 or below.
                    Box(modifier = Modifier.fillMaxWidth(1.0f).height(ZapyId.zd(3)).background(Color(0x40FFFFFF), RectangleShape)) {
                        if (progress > 0.0f) {
                            Box(Modifier.fillMaxHeight(1.0f).fillMaxWidth(progress).background(Color(Look.getAccent1().toULong()), RectangleShape))
                        }
                    }
                }
            } else {
                // The rating uses the meta MetaRepo already holds for this item, otherwise the
                // item's own rating.
                val rating = tvRating(item, MetaRepo.cached(item))
                if (rating != null) {
                    val accents = Look.ACCENTS
                    // The stored accent index is clamped into the accent list, so an out-of-range
                    // index picks the first or last accent.
                    val fill = accents[Look.`accentIdx$delegate`.intValue.coerceIn(0, accents.lastIndex)].fill
                    // pick white text unless dark text gives better contrast on the accent fill
                    val whiteLum = luminance(0xFFFFFF)
                    val fillLum = luminance(fill)
                    // The ratio is (lighter luminance + 0.05) / (darker luminance + 0.05) for
                    // white against the badge fill.
                    val whiteContrast = (Math.max(whiteLum, fillLum) + 0.05) / (Math.min(whiteLum, fillLum) + 0.05)
                    // White is kept when its ratio reaches 4.0. Below that, dark text replaces it
                    // only when its own ratio is higher, so a fill where both fall short still
                    // gets whichever is higher.
                    val textArgb = if (!(whiteContrast >= 4.0)) {
                        val darkLum = luminance(0x0B0F19)
                        val fillLum2 = luminance(fill)
                        if ((Math.max(darkLum, fillLum2) + 0.05) / (Math.min(darkLum, fillLum2) + 0.05) > whiteContrast) 0x0B0F19 else 0xFFFFFF
                    } else {
                        0xFFFFFF
                    }
                    StreamUtils.Text(
                        rating,
                        modifier = Modifier.align(Alignment.BottomStart).padding(ZapyId.zd(6)).clip(RoundedCornerShape(ZapyId.zd(3))).background(Color(Look.getAccent1().toULong()), RectangleShape).padding(horizontal = ZapyId.zd(4)),
                        color = Color(Look.argbToColor(textArgb).toULong()),
                        style = ZapyId.app(AppColors.Type.labelL).merge(AppColors.Type.num),
                        raw = true
                    )
                }
            }
        }
        // The title strip is 25 units tall; a focused title scrolls as a marquee after 900 ms
        // instead of ellipsizing.
        Box(modifier = Modifier.fillMaxWidth(1.0f).height(ZapyId.zd(25)).padding(horizontal = ZapyId.zd(6)), contentAlignment = Alignment.CenterStart) {
            StreamUtils.Text(
                item.title,
                modifier = if (isFocused) Modifier.basicMarquee(initialDelayMillis = 900) else Modifier,
                color = color,
                overflow = if (isFocused) TextOverflow.Clip else TextOverflow.Ellipsis,
                maxLines = 1,
                style = ZapyId.app(TextStyle(fontSize = 13.sp)),
                raw = true
            )
        }
    }
}

/**
 * Row header with title s and an optional count pair. i2 is the total, shown as 10000+ above
 * 10000, and a positive i is shown before it. For example, i 40 with i2 12500 reads 40 / 10000+,
 * and i 0 with i2 500 reads just 500. z2 brightens the title and i, and z is the raw flag of the
 * title.
 */
@Composable
fun TvRowTitle(s: String, z: Boolean, z2: Boolean, i: Int, i2: Int, modifier: Modifier = Modifier) {
    Row(modifier = modifier.fillMaxWidth(1.0f).height(ZapyId.zd(32)), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        val fg = if (z2) AppColors.onSurface else AppColors.onSurfaceVariant
        val titleStyle = AppColors.Type.titleM
        StreamUtils.Text(s, modifier = Modifier.weight(1.0f, true), color = fg, overflow = TextOverflow.Ellipsis, maxLines = 1, style = ZapyId.app(titleStyle), raw = z)
        if (i2 > 0) {
            val sPlus = if (i2 > 10000) "10000+" else i2.toString()
            val sDelta = if (i > 0) i.toString() else ""
            val sep = if (i > 0) " / " else ""
            StreamUtils.Text(sDelta, color = if (z2) AppColors.onSurface else AppColors.onSurfaceVariant, style = ZapyId.app(titleStyle).merge(AppColors.Type.num), raw = true)
            StreamUtils.Text(sep + sPlus, color = AppColors.onSurfaceVariant, style = ZapyId.app(titleStyle).merge(AppColors.Type.num), raw = true)
        }
    }
}

/**
 * Opens the category column, then on scope scrolls the list to index (negatives become 0) and
 * focuses the column. runCatching absorbs the exception requestFocus throws when the requester is
 * not attached to any node.
 */
fun openCats(scope: CoroutineScope, catsOpen: MutableState<Boolean>, listState: LazyListState, index: Int, requester: FocusRequester) {
    catsOpen.value = true
    scope.launch {
        listState.scrollToItem(index.coerceAtLeast(0))
        runCatching { requester.requestFocus() }
    }
}

/**
 * i picks the catalogue kind: 1 means movies, and any other value means series. function opens an
 * item, function2 runs on Back when the category column is already open, and function3 is handed
 * to the content unchanged.
 */
@Composable
fun VodBrowseScreen(req: CatReq, i: Int, function: (Item) -> Unit, function2: () -> Unit, function3: (Item) -> Unit, function4: (Item, Int) -> Unit) {
    // index of the category selected when nothing was remembered
    fun defaultSel(list: List<VCat>, req: CatReq, pl: Int): Int {
        val allName = req.allName
        // exact must match both the label and the playlist; anyAll drops the playlist test.
        val exact = list.indexOfFirst { it.kind == 2 && it.label == allName && it.pl == pl }.takeIf { it >= 0 }
        val anyAll = exact ?: list.indexOfFirst { it.kind == 2 && it.label == allName }
        // Order of preference: a non-empty Verlauf row, then this playlist's all row, then any
        // playlist's all row, then the first kind 2 row, else row 0. With Verlauf empty and
        // playlist pl's all row at 5, the result is 5.
        val recent = list.indexOfFirst { it.name == "Verlauf" && it.items.isNotEmpty() }
        if (recent >= 0) return recent
        if (anyAll >= 0) return anyAll
        val firstLeaf = list.indexOfFirst { it.kind == 2 }
        return if (firstLeaf < 0) 0 else firstLeaf
    }


    val allName = req.allName
    val sections = req.sections
    val context = LocalContext.current
    val scope: CoroutineScope = rememberCoroutineScope()
    val title = req.title
    val kind2 = if (i == 1) Kind.MOVIE else Kind.SERIES
    // Sort mode starts from the per-kind preference, or 3 when none is stored, and then lives as
    // long as the screen.
    val sortMode = remember { mutableIntStateOf(VodSortPrefs.modes[kind2] ?: 3) }
    val sortOpen = remember { mutableStateOf(false) }
    // The playlist stored for this title in gallera_vodpl is used only when it is a valid index
    // into PlaylistStore.lists. -1, a missing key or an index past the end falls back to the
    // active playlist.
    val plIdx = remember(title) {
        val prefs = context.applicationContext.getSharedPreferences("gallera_vodpl", 0)
        prefs.getInt(title, -1).takeIf { it >= 0 }?.takeIf { it < PlaylistStore.lists.size } ?: PlaylistStore.active
    }
    val singlePl = sections.size <= 1
    val restore = remember(title) { CatMemory.restore[title] == true }
    // Initially open playlists: every section when there is only one; when restoring, the
    // remembered set or plIdx alone; plIdx alone when there is no history; and none when history
    // exists.
    val openPls = remember {
        mutableStateOf<Set<Int>>(
            if (singlePl) sections.map { it.pl }.toSet()
            else if (restore) CatMemory.plOpenSet[title] ?: setOf(plIdx)
            else if (req.recent.isEmpty()) setOf(plIdx)
            else emptySet()
        )
    }
    // Search reopens if it was open when this title was last left.
    val searchOpen = remember { mutableStateOf(CatMemory.searchOpen[title] == true) }
    // Maps the names of on-demand categories to playlist, remote key and category, so the load
    // effect below can fetch them. It is filled while cats and cat are built and is recreated when
    // req changes.
    val remoteKeys = remember(req) { HashMap<String, Triple<Int, Int, VodCat>>() }
    val openSet = openPls.value
    val plCount = PlaylistStore.lists.size
    val orderVersion = VodOrder.version
    val indexVersion = VodIndex.version
    // cats is rebuilt when the request, the open playlists, the playlist count, or the order or
    // index versions change. It always starts with the history and favourites rows, then has a
    // header per section, followed by that section's categories when open.
    val cats = remember(req, openSet, plCount, orderVersion, indexVersion) {
        val out = ArrayList<VCat>()
        out.add(VCat(0, "Verlauf", req.recent, raw = false))
        out.add(VCat(0, "\u0003favs", req.watch, raw = false, label = "Favoriten"))
        for (section in sections) {
            val open = singlePl || openPls.value.contains(section.pl)
            val pl = section.pl
            val dbKey = section.dbKey
            // Header names join a prefix with the playlist index, so names stay distinct across
            // playlists; the shown label is the section name.
            out.add(VCat(1, "\u0001hdr:" + pl, emptyList(), raw = true, open = open, label = section.name, pl = section.pl))
            // Database-backed sections add an all row and one row per database category, all with
            // empty item lists; their items come later from DbListCache or VodSortCache.load.
            // continue keeps them out of the branches below.
            if (open && dbKey != null) {
                val prefix = "\u0001" + pl
                val kind3 = if (i == 1) Kind.MOVIE else Kind.SERIES
                out.add(VCat(2, prefix + "\u0002all", emptyList(), raw = false, label = allName, pl = section.pl, db = DbRef(section.pl, dbKey, kind3, null)))
                for (entry in section.dbCats.sortedBy { VodOrder.rank(kind3, it.first) }) {
                    val first = entry.first
                    out.add(VCat(2, prefix + first, emptyList(), raw = true, label = first, pl = section.pl, db = DbRef(section.pl, dbKey, kind3, first)))
                }
                continue
            }
            // On-demand sections register every row in remoteKeys and show whatever VodIndex
            // already caches, or nothing until it is loaded.
            if (open && section.onDemand) {
                val prefix = "\u0001" + pl
                val kind3 = if (i == 1) Kind.MOVIE else Kind.SERIES
                if (section.remote.isNotEmpty()) {
                    // The all category here is a VodCat built with the all name and fixed numbers,
                    // added only when the section has remote groups.
                    val allCat = VodCat(kind3, allName, 0, -1L, 0)
                    val key = prefix + "\u0002all"
                    remoteKeys[key] = Triple(pl, section.remoteKey, allCat)
                    out.add(VCat(2, key, VodIndex.cached(pl, allCat) ?: emptyList(), raw = false, label = allName, pl = section.pl))
                }
                for (remoteCat in section.remote.sortedBy { VodOrder.rank(kind3, it.group) }) {
                    val key = prefix + remoteCat.group
                    remoteKeys[key] = Triple(pl, section.remoteKey, remoteCat)
                    out.add(VCat(2, key, VodIndex.cached(pl, remoteCat) ?: emptyList(), raw = true, label = remoteCat.group, pl = section.pl))
                }
            } else if (open) {
                val prefix = "\u0001" + pl
                if (section.all.isNotEmpty()) {
                    out.add(VCat(2, prefix + allName, section.all, raw = false, label = allName, pl = section.pl))
                }
                val kind3 = if (i == 1) Kind.MOVIE else Kind.SERIES
                for (entry in section.provider.entries.sortedBy { VodOrder.rank(kind3, it.key) }) {
                    out.add(VCat(2, prefix + entry.key, entry.value, raw = true, label = entry.key, pl = section.pl))
                }
            }
        }
        out
    }
    // selName holds a row name rather than an index, so the choice still matches after rows above
    // it appear or vanish. Restore takes the remembered name, otherwise the default row's name, or
    // an empty string that matches no row.
    val selName = remember {
        mutableStateOf(
            (if (restore) CatMemory.selName[title] else null)
                ?: cats.getOrNull(defaultSel(cats, req, plIdx))?.name ?: ""
        )
    }
    // A name that is not found, such as a row of a playlist since closed, falls back to the
    // default row.
    val activeIdx = cats.indexOfFirst { it.name == selName.value }.let { if (it < 0) defaultSel(cats, req, plIdx) else it }
    val settledName = settled(selName.value)
    val settledIdx = cats.indexOfFirst { it.name == settledName }
    // The settled name wins when it still names a row; otherwise the current selection is used.
    val selected = cats.getOrNull(if (settledIdx < 0) activeIdx else settledIdx)
    // a playlist header stands for that playlist's "all" category
    val cat: VCat? = if (selected != null && selected.kind == 1) {
        // The replacement is built exactly like the all row in cats, including its remoteKeys
        // entry, so a closed playlist's header still shows items. A section with nothing to show
        // gives null.
        val section = sections.firstOrNull { it.pl == selected.pl }
        if (section != null) {
            val dbKey = section.dbKey
            val prefix = "\u0001" + section.pl
            val kind3 = if (i == 1) Kind.MOVIE else Kind.SERIES
            if (dbKey != null) {
                VCat(2, prefix + "\u0002all", emptyList(), raw = false, label = allName, pl = section.pl, db = DbRef(section.pl, dbKey, kind3, null))
            } else if (section.onDemand) {
                if (section.remote.isNotEmpty()) {
                    val allCat = VodCat(kind3, allName, 0, -1L, 0)
                    val key = prefix + "\u0002all"
                    remoteKeys[key] = Triple(section.pl, section.remoteKey, allCat)
                    VCat(2, key, VodIndex.cached(section.pl, allCat) ?: emptyList(), raw = false, label = allName, pl = section.pl)
                } else {
                    null
                }
            } else if (section.all.isNotEmpty()) {
                VCat(2, prefix + allName, section.all, raw = false, label = allName, pl = section.pl)
            } else {
                null
            }
        } else {
            null
        }
    } else {
        selected
    }
    val sortValue = sortMode.intValue
    val loading = remember { mutableStateOf(false) }
    // Items shown before loading finishes: a database category uses DbListCache for this sort, or
    // else an empty list. Other categories use VodSortCache.sorted, or else their raw items,
    // reversed for non-zero kinds in sort mode 3.
    val initialItems: List<Item> = cat?.db?.let { DbListCache.get(it, sortMode.intValue) }
        ?: if (cat?.db == null) {
            VodSortCache.sorted(sortValue, cat?.name, cat?.items) ?: run {
                var list: List<Item> = emptyList()
                if (cat != null) {
                    list = cat.items
                    if (cat.kind != 0 && sortMode.intValue == 3) {
                        list = list.asReversed()
                    }
                }
                list
            }
        } else {
            emptyList()
        }
    // VodSortCache.load then replaces the list in a coroutine, restarted whenever the category,
    // its items, the sort, the CatalogDb version or the VodHidden version changes; loading is true
    // in between. A null category keeps the initial list.
    val items = produceState(initialItems, cat?.name, cat?.items, sortValue, CatalogDb.version, VodHidden.version) {
        val c = cat ?: return@produceState
        loading.value = true
        value = VodSortCache.load(context, title, c, sortValue)
        loading.value = false
    }
    val isRecent = cat?.name == "Verlauf"
    // Loads only for names in remoteKeys, and only when the selected row is the settled one. A new
    // VodIndex version reruns it, after which cats picks up the cached items.
    LaunchedEffect(cat?.name, VodIndex.version) {
        val entry = remoteKeys[cat?.name ?: return@LaunchedEffect] ?: return@LaunchedEffect
        if (selected?.name != settledName) return@LaunchedEffect
        VodIndex.load(entry.first, entry.second, entry.third)
    }
    val recentState = remember(isRecent) { derivedStateOf { isRecent } }
    val catsOpen = remember { mutableStateOf(false) }
    val kind3 = if (i == 1) Kind.MOVIE else Kind.SERIES
    val popupItem = remember { mutableStateOf<Item?>(null) }
    val actionItem = remember { mutableStateOf<Item?>(null) }
    val focusTick = remember { mutableIntStateOf(0) }
    val focusPending = remember { mutableStateOf(false) }
    val overlayOpen = remember { mutableStateOf(false) }
    val hoveredItem = remember { mutableStateOf<Item?>(null) }
    val heldIdx = remember { mutableIntStateOf(-1) }
    val posterFocused = remember { mutableStateOf(false) }
    // Grid position and poster focus requesters are reset for every category and sort mode, so a
    // new list starts at the top.
    val gridState = remember(cat?.name, sortMode.intValue) { LazyGridState(0, 0) }
    val listState = rememberLazyListState(if (activeIdx < 0) 0 else activeIdx)
    val posterFocus = remember(cat?.name, sortMode.intValue) { HashMap<Int, FocusRequester>() }
    val catsFocus = remember { FocusRequester() }
    val gridFocus = remember { FocusRequester() }
    val sortFocus = remember { FocusRequester() }
    val metaPrefetched = remember { HashMap<String, Long>() }
    // Records the current category's playlist for this title after each successful composition.
    SideEffect {
        if (cat != null) CatMemory.sel[title] = cat.pl
    }
    // Raising focusTick moves focus to the category column; the initial 0 does nothing.
    LaunchedEffect(focusTick.intValue) {
        if (focusTick.intValue > 0) {
            runCatching { catsFocus.requestFocus() }
            focusPending.value = false
        }
    }
    SideEffect {
        CatMemory.selName[title] = selected?.name
        CatMemory.plOpenSet[title] = openPls.value
        CatMemory.searchOpen[title] = searchOpen.value
    }
    // On a new category or sort, the hovered item becomes the first item available at that moment,
    // which may still come from the initial list.
    LaunchedEffect(cat?.name, sortMode.intValue) {
        heldIdx.intValue = -1
        hoveredItem.value = items.value.firstOrNull()
    }
    // Meta for the hovered item starts from the cache and is replaced by MetaRepo.load whenever
    // the settled hovered item's id changes.
    val hovered = settled(hoveredItem.value)
    val cachedMeta = if (hovered != null) MetaRepo.cached(hovered) else null
    val meta = produceState(cachedMeta, hovered?.id) {
        if (hovered != null) value = MetaRepo.load(context, hovered)
    }
    // Runs once, when the screen enters composition, with the values of that first pass.
    LaunchedEffect(Unit) {
        restoreCategorySelection(title, cat, searchOpen, items, scope, catsOpen, listState, activeIdx, catsFocus, gridState, posterFocus)
    }
    // The two Back handlers exclude each other on catsOpen. With no overlay or search open, Back
    // first opens the category column, and a second Back calls function2.
    BackHandler(!catsOpen.value && !overlayOpen.value && !searchOpen.value) {
        openCats(scope, catsOpen, listState, activeIdx, catsFocus)
    }
    BackHandler(catsOpen.value && !overlayOpen.value && !searchOpen.value) {
        function2()
    }
    // Search replaces the whole screen, and the early return skips everything below. Picking a
    // result marks the title for restore, so the next VodSearchPage for it brings back the query;
    // closing clears the flag and refocuses the grid.
    if (searchOpen.value) {
        VodSearchPage(
            req.all,
            title,
            i,
            { item ->
                CatMemory.restore[title] = true
                function(item)
            },
            {
                CatMemory.searchOpen[title] = false
                searchOpen.value = false
                scope.launch { runCatching { gridFocus.requestFocus() } }
            }
        )
        return
    }
    // Content starts after the sidebar width plus 16 design units.
    val contentStart = StreamUtils.designToPx(16) + DS.getSidebarW_D9Ej5fM().dp
    // When the column opens, the content slides right by 264 design units plus that start, minus
    // 28 units. Motion setting 0 snaps; otherwise opening takes 350 ms and closing 220 ms.
    val shift = animateDpAsState(
        if (catsOpen.value) StreamUtils.designToPx(264) + contentStart - ZapyId.zd(28) else 0.dp,
        if (Look.getMotion() == 0) snap() else tween(if (catsOpen.value) 350 else 220, easing = if (catsOpen.value) ZAnim.enterEasing else AppColors.Motion.easing),
        label = "vodShift"
    )
    BoxWithConstraints(Modifier.fillMaxSize().background(Color(Look.getBg().toULong()), RectangleShape)) {
        VodBrowseContent(
            kind2, scope, items, gridState, posterFocus, context, req, meta, shift, cat, hovered, catsOpen,
            gridFocus, searchOpen, isRecent, sortOpen, posterFocused, heldIdx, loading, recentState, listState,
            activeIdx, title, function, catsFocus, hoveredItem, contentStart, cats, i, function3, sortFocus,
            actionItem, metaPrefetched, kind3, singlePl, focusPending, popupItem, selName, openPls, overlayOpen,
            focusTick, sortMode
        )
    }
}

/**
 * Requests focus on scope; a requester not yet attached is ignored instead of throwing.
 */
fun focusBar(scope: CoroutineScope, requester: FocusRequester) {
    scope.launch { runCatching { requester.requestFocus() } }
}

/**
 * Scrolls the grid to index and focuses that poster's requester, or requester when no poster
 * requester is registered at that index. An index outside list does nothing, so an empty list
 * moves no focus.
 */
fun focusPoster(scope: CoroutineScope, list: List<Item>, gridState: LazyGridState, requester: FocusRequester, map: HashMap<Int, FocusRequester>, index: Int) {
    scope.launch {
        if (index !in list.indices) return@launch
        gridState.scrollToItem(index)
        runCatching { (map[index] ?: requester).requestFocus() }
    }
}

/**
 * Puts the trimmed query at the front of this page's history, drops earlier entries equal to it
 * ignoring case, and keeps 20. The result is stored newline-joined under t plus i in
 * zapy_search_hist, which is why newlines inside the query become spaces. For example, history
 * Dune, alien and query " Alien " store Alien, Dune. The observable list is then reloaded through
 * get.
 */
fun saveQuery(context: Context, i: Int, history: SnapshotStateList<String>, s: String) {
    if (s.isBlank()) {
        return
    }
    var hist: List<String> = get(context, i)
    val q = s.trim().replace('\n', ' ')
    if (q.length != 0) {
        hist = (listOf(q) + hist.filter { !it.equals(q, ignoreCase = true) }).take(20)
    }
    val prefs = context.applicationContext.getSharedPreferences("zapy_search_hist", 0)
    prefs.edit().putString("t" + i, hist.joinToString("\n")).apply()
    history.clear()
    history.addAll(get(context, i))
}

/**
 * Ends text editing: hides the keyboard, clears both editing flags, and stamps StreamUtils.endedAt
 * only when editing had been on. With z, it also saves the query and, when list has results,
 * focuses the first poster. Otherwise focus returns to requester, which is also the poster
 * fallback.
 */
fun stopEdit(
    keyboard: SoftwareKeyboardController?, list: List<Item>, editing: MutableState<Boolean>, query: MutableState<String>,
    context: Context, i: Int, history: SnapshotStateList<String>, scope: CoroutineScope, gridState: LazyGridState,
    requester: FocusRequester, map: HashMap<Int, FocusRequester>, z: Boolean
) {
    keyboard?.hide()
    editing.value = false
    if (StreamUtils.editing) {
        StreamUtils.endedAt = SystemClock.uptimeMillis()
    }
    StreamUtils.editing = false
    if (z) {
        saveQuery(context, i, history, query.value.trim())
    }
    if (z && list.isNotEmpty()) {
        focusPoster(scope, list, gridState, requester, map, 0)
        return
    }
    focusBar(scope, requester)
}

/**
 * Searches list plus the catalogue database. i of 1 or 2 limits results to one kind (2 for series,
 * 1 for movies); other values search both. s keys the remembered query and the restore flag, which
 * remove consumes so it applies once.
 */
@Composable
fun VodSearchPage(list: List<Item>, s: String, i: Int, function: (Item) -> Unit, function1: () -> Unit) {
    val scope = rememberCoroutineScope()
    val keyboard = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    val restored = remember { CatMemory.restore.remove(s) == true }
    val query = remember { mutableStateOf(if (restored) CatMemory.query[s] ?: "" else "") }
    val editing = remember { mutableStateOf(false) }
    val history = remember { mutableStateListOf<String>().apply { addAll(get(context, i)) } }
    val kind = if (i == 2) Kind.SERIES else Kind.MOVIE
    // The search of the menu (no catalogue page of its own, 1 or 2) finds movies and series.
    val kinds = if (i == 1 || i == 2) listOf(kind) else listOf(Kind.MOVIE, Kind.SERIES)
    // The index starts from VodSearchCache's cached build for this list, possibly null, and is
    // rebuilt in a coroutine whenever list changes.
    val cachedIndex = VodSearchCache.INSTANCE.get(list)
    val index = produceState<SearchIndex?>(cachedIndex, list) {
        value = VodSearchCache.INSTANCE.build(list)
    }
    // With a restored query and an already cached index, results are computed in the first
    // composition, so they exist on the first frame; the focus effect below checks them.
    val initialResults = remember {
        if (!query.value.isBlank()) {
            VodSearchCache.INSTANCE.get(list)?.let { idx -> kinds.flatMap { VodSearchCache.find(idx, query.value, it) } } ?: emptyList()
        } else {
            emptyList()
        }
    }
    // Local matches rerun on every query or index change; a blank query or a missing index gives
    // none.
    val localResults = produceState(initialResults, query.value, index.value) {
        val idx = index.value
        value = if (query.value.isBlank() || idx == null) emptyList() else kinds.flatMap { VodSearchCache.find(idx, query.value, it) }
    }
    // Database matches start empty and rerun on every query change, for each searched kind.
    val remoteResults = produceState(emptyList<Item>(), query.value) {
        value = kinds.flatMap { CatalogDb.search(query.value, it) }
    }
    // Merges local results, then database results, keeping the first item for each pair of
    // playlist index and id, so a title found both ways appears once, at its local position.
    val merged = remember(localResults.value, remoteResults.value) {
        val seen = HashSet<Pair<Int, String>>()
        val out = ArrayList<Item>()
        for (item in localResults.value + remoteResults.value) {
            if (seen.add(PlaylistStore.plIndex(item) to item.id)) {
                out.add(item)
            }
        }
        out
    }
    val pls = remember(merged) { merged.map { PlaylistStore.plIndex(it) }.distinct().sorted() }
    val plSel = remember { mutableIntStateOf(-1) }
    // plSel is the position of the chosen playlist pill; one that is no longer in the results falls
    // back to the first playlist, or -1 when there are none.
    val activePl = pls.getOrNull(plSel.intValue) ?: pls.firstOrNull() ?: -1
    // Filtering by playlist applies only when the results span several playlists; with one,
    // everything is shown.
    val multiPl = pls.size > 1
    val shown = remember(merged, activePl, multiPl) {
        if (multiPl) merged.filter { PlaylistStore.plIndex(it) == activePl } else merged
    }
    val barFocus = remember { FocusRequester() }
    val historyFocus = remember { FocusRequester() }
    val chipsFocus = remember { FocusRequester() }
    val clearFocus = remember { FocusRequester() }
    val inputFocus = remember { FocusRequester() }
    val gridState = remember { LazyGridState(0, 0) }
    val posterFocus = remember { HashMap<Int, FocusRequester>() }
    val menuItem = remember { mutableStateOf<Item?>(null) }
    val heldIdx = remember { mutableIntStateOf(-1) }
    // Stores the query for this title after each composition, so a later restore can bring it
    // back.
    SideEffect {
        CatMemory.query[s] = query.value
    }
    // History is offered only while the query is blank.
    val showHistory = history.isNotEmpty() && query.value.isBlank()
    // Initial focus goes to the first poster of a restored search that has results, otherwise to
    // the search bar.
    LaunchedEffect(Unit) {
        if (restored && initialResults.isNotEmpty()) {
            focusPoster(scope, shown, gridState, barFocus, posterFocus, 0)
        } else {
            focusBar(scope, barFocus)
        }
    }
    BackHandler(onBack = VodTiviKtExternalSyntheticLambda46(function1, editing, keyboard, shown, query, context, i, history, scope, gridState, barFocus, posterFocus))
    BoxWithConstraints(Modifier.fillMaxSize().background(Color(Look.getBg().toULong()), RectangleShape)) {
        VodSearchContent(
            menuItem, i, barFocus, scope, keyboard, clearFocus, multiPl, showHistory, shown, posterFocus, pls,
            activePl, context, editing, inputFocus, query, history, gridState, chipsFocus, historyFocus, plSel,
            heldIdx, s, function
        )
    }
}

/**
 * Dims the screen with up to 50% black as f animates toward z, skipping the layer once it is
 * nearly transparent. While z is true, TVSortPanel slides in from the end edge.
 */
@Composable
fun BoxWithConstraintsScope.VodSortPanel(z: Boolean, i: Int, function: (Int) -> Unit, function2: () -> Unit) {
    val f = animateFloatAsState(if (z) 1.0f else 0.0f, if (Look.getMotion() == 0) snap() else tween(150, easing = LinearEasing), label = "sortDim")
    if (f.value > 0.001f) {
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = f.value * 0.5f), RectangleShape))
    }
    AnimatedVisibility(
        visible = z,
        modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight(1.0f),
        enter = ZAnim.enterX(24.dp),
        exit = ZAnim.exitX(24.dp)
    ) {
        TVSortPanel(i, function, function2)
    }
}

/**
 * Formats a positive meta rating, or else a positive item rating, with one decimal and a dot
 * through Locale.US. For example, 7.36 gives 7.4, while 0 in both gives null and no badge.
 */
fun tvRating(item: Item, meta1: Meta?): String? {
    val rating = meta1?.rating?.takeIf { it > 0.0 }?.toFloat() ?: item.rating.takeIf { it > 0.0f }
    return rating?.let { "%.1f".format(Locale.US, it) }
}
