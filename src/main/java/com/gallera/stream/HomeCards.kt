package com.gallera.stream

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.Locale

/**
 * Metadata of a card: the cached entry at once, then the loaded one (TMDB, else the provider).
 * Live channels have none.
 */
@Composable
fun rememberCardMeta(item: Item): Meta? {
    val context = LocalContext.current
    val meta by produceState(MetaRepo.cached(item), item.id, PlaylistStore.plIndex(item)) {
        value = MetaRepo.cached(item)
        if (value == null && item.kind != Kind.LIVE) value = MetaRepo.load(context, item)
    }
    return meta
}

/** Image of a card: the TMDB poster (w500) when known, else the playlist logo. */
fun cardImage(item: Item, meta: Meta?): String? =
    meta?.poster?.let { ImgLogic.tmdbSize(it, "w500") } ?: item.logo

/** Rating shown on cards: the metadata score when positive, else the playlist's own rating. */
fun cardRating(item: Item, meta: Meta?): String? {
    val r = meta?.score()?.takeIf { it > 0.0 } ?: item.rating.toDouble().takeIf { it > 0.0 }
    return r?.let { String.format(Locale.US, "%.1f", it) }
}

@Composable
private fun RatingChip(text: String, modifier: Modifier) {
    StreamUtils.Text(
        text,
        modifier.clip(RoundedCornerShape(ZapyId.zd(3))).background(Color(DS.Scrim.toULong())).padding(horizontal = ZapyId.zd(5)),
        color = Color(DS.Gold.toULong()), style = ZapyId.app(AppColors.Type.labelM).merge(AppColors.Type.num), raw = true,
    )
}

/**
 * Poster card of the rows and category grids: a 2:3 (or [ratio]) image of [width], the title below.
 * [side] tells where the card sits in its row (1 left half, 2 right half, 0 unknown); the rating
 * chip goes to the outer corner so it is not covered by the neighbour's focus zoom. [focused]
 * lights the card from outside (for example the current card of a preview list).
 */
@Composable
fun RowPosterCard(
    item: Item,
    width: Dp,
    modifier: Modifier = Modifier,
    side: Int = 0,
    ratio: Float = 1.5f,
    focused: Boolean = false,
    onClick: () -> Unit,
) {
    var hasFocus by remember { mutableStateOf(false) }
    val lit = hasFocus || focused
    val scale by animateFloatAsState(if (hasFocus) Mem.focusScale(1.06f) else 1f, label = "rowPoster")
    val meta = rememberCardMeta(item)
    val shape = RoundedCornerShape(ZapyId.zd(8))
    Column(
        modifier.width(width)
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .onFocusChanged { hasFocus = it.isFocused }
            .billboardFocus(item, LocalRowFocus.current)
            .combinedClickable(remember { MutableInteractionSource() }, null, onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(ZapyId.zd(6)),
    ) {
        Box(
            Modifier.fillMaxWidth().height(width * ratio).clip(shape).background(Color(Look.getSurf2().toULong()))
                .border(if (lit) 3.dp else 0.dp, if (lit) CardFocusLine else Color.Transparent, shape),
        ) {
            val img = cardImage(item, meta)
            if (img != null) {
                AsyncImage(model = img, contentDescription = item.title, modifier = Modifier.fillMaxSize(),
                    contentScale = if (item.kind == Kind.LIVE) ContentScale.Fit else ContentScale.Crop)
            } else {
                StreamUtils.Text(item.title, Modifier.align(Alignment.Center).padding(ZapyId.zd(8)),
                    color = AppColors.onSurfaceVariant, textAlign = TextAlign.Center, maxLines = 4,
                    overflow = TextOverflow.Ellipsis, style = ZapyId.app(AppColors.Type.labelL), raw = true)
            }
            cardRating(item, meta)?.let {
                RatingChip(it, Modifier.align(if (side == 1) Alignment.TopStart else Alignment.TopEnd).padding(ZapyId.zd(5)))
            }
        }
        StreamUtils.Text(
            item.title, Modifier.fillMaxWidth(), color = if (lit) AppColors.onSurface else AppColors.onSurfaceVariant,
            maxLines = 1, overflow = TextOverflow.Ellipsis, style = ZapyId.app(AppColors.Type.labelL), raw = true,
        )
    }
}

/**
 * Card of the browse grid, filling the cell it is given: image, title and year on a shade at the
 * bottom. [pinned] marks a title kept on top of the list; a long OK press runs [onLongClick].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MovieCard(item: Item, pinned: Boolean = false, onLongClick: (() -> Unit)? = null, onClick: () -> Unit) {
    var hasFocus by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(if (hasFocus) Mem.focusScale(1.05f) else 1f, label = "movieCard")
    val meta = rememberCardMeta(item)
    val shape = RoundedCornerShape(ZapyId.zd(10))
    Box(
        Modifier.fillMaxSize()
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .clip(shape).background(Color(Look.getSurf2().toULong()))
            .border(if (hasFocus) 3.dp else 0.dp, if (hasFocus) CardFocusLine else Color.Transparent, shape)
            .onFocusChanged { hasFocus = it.isFocused }
            .onPreviewKeyEvent { e ->
                // A long OK press opens the resume choice instead of the detail.
                if (onLongClick != null && e.type == KeyEventType.KeyDown && e.nativeKeyEvent.isLongPress &&
                    (e.key == Key.DirectionCenter || e.key == Key.Enter)) {
                    onLongClick(); true
                } else false
            }
            .combinedClickable(remember { MutableInteractionSource() }, null, onLongClick = onLongClick, onClick = onClick),
    ) {
        val img = cardImage(item, meta)
        if (img != null) {
            AsyncImage(model = img, contentDescription = item.title, modifier = Modifier.fillMaxSize(),
                contentScale = if (item.kind == Kind.LIVE) ContentScale.Fit else ContentScale.Crop)
        }
        Column(
            Modifier.align(Alignment.BottomStart).fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xE6000000))))
                .padding(horizontal = ZapyId.zd(8), vertical = ZapyId.zd(6)),
        ) {
            StreamUtils.Text(item.title, color = Color.White, maxLines = 2, overflow = TextOverflow.Ellipsis,
                style = ZapyId.app(AppColors.Type.labelL), raw = true)
            val year = meta?.year ?: item.year?.toString()
            if (year != null) {
                StreamUtils.Text(year, color = TextColors.Text3, maxLines = 1,
                    style = ZapyId.app(AppColors.Type.labelM).merge(AppColors.Type.num), raw = true)
            }
        }
        Row(Modifier.align(Alignment.TopEnd).padding(ZapyId.zd(6)), horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(4))) {
            if (pinned) AppIcon(AIcon.Star, Color(DS.Gold.toULong()), size = ZapyId.zd(16))
            cardRating(item, meta)?.let { RatingChip(it, Modifier) }
        }
    }
}

/**
 * Wide resume card: the backdrop (else the poster) of [item], its title, the [label] of what resumes
 * and a progress bar at [progress] (0..1; 0 draws no fill).
 */
@Composable
fun WideCard(item: Item, label: String, progress: Float, modifier: Modifier, onClick: () -> Unit) {
    var hasFocus by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(if (hasFocus) Mem.focusScale(1.05f) else 1f, label = "wideCard")
    val meta = rememberCardMeta(item)
    val shape = RoundedCornerShape(ZapyId.zd(10))
    Column(
        modifier.graphicsLayer { scaleX = scale; scaleY = scale }
            .onFocusChanged { hasFocus = it.isFocused }
            .billboardFocus(item, LocalRowFocus.current)
            .combinedClickable(remember { MutableInteractionSource() }, null, onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(ZapyId.zd(6)),
    ) {
        Box(
            Modifier.fillMaxWidth().height(ZapyId.zd(150)).clip(shape).background(Color(Look.getSurf2().toULong()))
                .border(if (hasFocus) 3.dp else 0.dp, if (hasFocus) CardFocusLine else Color.Transparent, shape),
        ) {
            val img = meta?.backdrop?.let { ImgLogic.tmdbSize(it, "w780") } ?: cardImage(item, meta)
            if (img != null) {
                AsyncImage(model = img, contentDescription = item.title, modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop)
            }
            Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(ZapyId.zd(4)).background(Color(0x40FFFFFF))) {
                if (progress > 0f) {
                    Box(Modifier.fillMaxHeight().fillMaxWidth(progress.coerceIn(0f, 1f)).background(Color(Look.getAccent1().toULong())))
                }
            }
        }
        StreamUtils.Text(item.title, color = if (hasFocus) AppColors.onSurface else AppColors.onSurfaceVariant,
            maxLines = 1, overflow = TextOverflow.Ellipsis, style = ZapyId.app(AppColors.Type.labelL), raw = true)
        StreamUtils.Text(label, color = TextColors.Text3, maxLines = 1, overflow = TextOverflow.Ellipsis,
            style = ZapyId.app(AppColors.Type.labelM), raw = true)
    }
}

/**
 * Empty page notice: a glyph, a [title], an optional [hint] and a button [cta] that runs [onCta].
 * [requester] lets the page put the focus on the button.
 */
@Composable
fun EmptyState(
    icon: AIcon? = null,
    title: String,
    hint: String,
    cta: String?,
    onCta: (() -> Unit)?,
    modifier: Modifier = Modifier,
    requester: FocusRequester? = null,
) {
    Column(
        modifier.padding(vertical = ZapyId.zd(48)),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(ZapyId.zd(12)),
    ) {
        if (icon != null) AppIcon(icon, AppColors.onSurfaceVariant, size = ZapyId.zd(40))
        StreamUtils.Text(title, color = AppColors.onSurface, style = ZapyId.app(AppColors.Type.titleL), textAlign = TextAlign.Center)
        if (hint.isNotEmpty()) {
            StreamUtils.Text(hint, Modifier.widthIn(max = ZapyId.zd(520)), color = AppColors.onSurfaceVariant,
                style = ZapyId.app(AppColors.Type.bodyM), textAlign = TextAlign.Center)
        }
        if (cta != null && onCta != null) {
            PillButton(cta, if (requester != null) Modifier.focusRequester(requester) else Modifier, onClick = onCta)
        }
    }
    if (requester != null && cta != null && onCta != null) {
        LaunchedEffect(Unit) { runCatching { requester.requestFocus() } }
    }
}

/**
 * Full metadata of [item] (synopsis, genres, runtime, ratings) for captions: [meta] (the card's
 * basic entry) at once, replaced by the extended entry once it is loaded.
 */
@Composable
fun rememberFullMeta(item: Item, meta: Meta?): Meta? {
    val context = LocalContext.current
    val full by produceState(meta?.takeIf { it.extended }, item.id, meta?.tmdbId) {
        value = meta?.takeIf { it.extended }
        if (item.kind != Kind.LIVE) MetaRepo.fetch(context, item)?.let { value = it }
    }
    return full ?: meta
}
