/*
 * Compose building blocks for focusable cards, pills and badges. Focusable cards track focus in a
 * local flag and animate a scale and a border colour from it. PosterCard gets metadata through
 * rememberMetaState, which starts from a cache and loads at most once per item id and playlist
 * index. From that metadata it picks a poster URL, overlay badges and a subtitle. MediaBadges
 * derives quality and codec tags from titles with the regexes defined here. Favourites, the watch
 * list, dead links and playlists are read from Library, DeadLinks and PlaylistStore during
 * composition, so their current values decide what each card shows.
 */
package com.gallera.stream

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.request.ImageRequest
import coil.size.Precision
import androidx.compose.ui.unit.TextUnit

/**
 * colorFor indexes this list by title hash, so changing its size or order gives existing titles
 * different colours.
 */
val palette = listOf(
    0xFF7C5CFF, 0xFF00B8AE, 0xFFE0566B, 0xFFE59A2F, 0xFF3F8EE8, 0xFFA855F7
).map { Color(it) }
/**
 * All quality patterns are case-insensitive and bounded by word boundaries, so "hd" inside "UHD",
 * "FHD" or "HDR" does not match QHD. The trailing "p?" accepts both "2160" and "2160p".
 */
val Q4K = Regex("(?i)\\b(4k|uhd|2160p?)\\b")
val QFHD = Regex("(?i)\\b(fhd|1080p?)\\b")
val QHD = Regex("(?i)\\b(hd|720p?)\\b")
val QSD = Regex("(?i)\\b(sd|480p?)\\b")
val QHEVC = Regex("(?i)\\b(hevc|h\\.?265|x265)\\b")
/**
 * The optional separator accepts "Dolby Vision", "Dolby.Vision", "Dolby_Vision", "Dolby-Vision"
 * and "DolbyVision", and a bare "dv" word also counts.
 */
val QDV = Regex("(?i)\\b(dolby[ ._-]?vision|dovi|dv)\\b")
val QHDR = Regex("(?i)\\b(hdr10\\+?|hdr)\\b")

/**
 * Crops by default and switches to Fit only when both aspect ratios are known and the image is
 * more than about 6% narrower than its box. For a 2:3 box (0.667), a 0.5 image gives 0.5 < 0.627
 * and is fitted, while a 0.65 image is cropped.
 */
@Composable
fun AdaptivePoster(data: Any?, contentDescription: String?, modifier: Modifier) {
    // Keyed on data, so a new image starts at 0 and stays cropped until its own size arrives,
    // instead of reusing the previous image's ratio.
    var imageRatio by remember(data) { mutableFloatStateOf(0f) }
    // Set from layout. Sizes with zero height are skipped, which avoids dividing by zero.
    var boxRatio by remember { mutableFloatStateOf(0f) }
    // Images clearly narrower than their slot are shown whole instead of cropped.
    val letterbox = imageRatio > 0f && boxRatio > 0f && imageRatio < boxRatio * 0.94f
    val context = LocalContext.current
    // Rebuilt only when data changes. EXACT precision asks Coil to decode at the exact target size
    // instead of allowing an inexact one.
    val request = remember(data) {
        ImageRequest.Builder(context).data(data).precision(Precision.EXACT).build()
    }
    AsyncImage(
        request,
        contentDescription,
        modifier.onSizeChanged { size -> if (size.height > 0) boxRatio = size.width.toFloat() / size.height },
        contentScale = if (letterbox) ContentScale.Fit else ContentScale.Crop,
        onSuccess = { success ->
            val drawable = success.result.drawable
            if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                // Drawables without an intrinsic size report non-positive values. Those leave the
                // ratio at 0, so the image stays cropped.
                imageRatio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight
            }
        }
    )
}

/**
 * Uses a plain padded text chip when there is no icon, and a tighter icon row otherwise.
 */
@Composable
fun Badge(text: String, background: Color, color: Color = Color.White, icon: AIcon? = null, iconTint: Color = color) {
    if (icon == null) {
        Text(
            text,
            modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(background)
                .padding(horizontal = 10.dp, vertical = 5.dp),
            color = color, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1
        )
    } else {
        Row(
            modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(background)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Afr.AppIcon(icon, iconTint, Modifier, 14.dp)
            // With an icon and empty text, only the icon is shown.
            if (text.isNotEmpty()) {
                Text(text, color = color, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            }
        }
    }
}

/**
 * The whole card scales inside graphicsLayer, border included. The 3dp border is always drawn and
 * is only transparent when unfocused, so focus changes its colour and not its layout.
 */
@Composable
fun LiveCard(item: Item, onClick: () -> Unit, modifier: Modifier) {
    val context = LocalContext.current
    var focused by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(if (focused) Mem.focusScale(1.08f) else 1f, label = "live")
    val borderColor by animateColorAsState(if (focused) Color(Look.getAccent2().toULong()) else Color.Transparent, label = "lborder")
    val shape = RoundedCornerShape(16.dp)
    Column(
        modifier = modifier.graphicsLayer { scaleX = scale; scaleY = scale }
            .clip(shape).background(Color(Look.getSurf().toULong())).border(3.dp, borderColor, shape)
            .onFocusChanged { focused = it.isFocused }
            .favKeys { Library.toggleFav(context, item) }
            .clickable(onClick = onClick)
    ) {
        // The header gradient starts from the title's palette colour, so channels without a logo
        // still look different from each other.
        Box(
            modifier = Modifier.fillMaxWidth().height(110.dp)
                .background(Brush.linearGradient(listOf(colorFor(item).copy(alpha = 0.8f), Color(Look.getSurf2().toULong())))),
            contentAlignment = Alignment.Center
        ) {
            val logo = item.logo
            if (logo != null) {
                AsyncImage(logo, item.title, Modifier.fillMaxSize().padding(20.dp), contentScale = ContentScale.Fit)
            } else {
                // Falls back to the first two characters of the title in upper case, for example
                // "arte" becomes "AR".
                Text(
                    item.title.take(2).uppercase(), color = Color.White, fontSize = 32.sp,
                    fontWeight = FontWeight.ExtraBold, autoScale = true
                )
            }
            Text(
                "LIVE",
                modifier = Modifier.align(Alignment.TopStart).padding(10.dp).clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFFFF3B5C)).padding(horizontal = 7.dp, vertical = 2.dp),
                color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold
            )
            // Both options fill the top-end slot, so a favourite star replaces the quality badge
            // and the two never appear together.
            if (Library.favs.has(item)) {
                Afr.AppIcon(AIcon.Star, Color(DS.Gold.toULong()), Modifier.align(Alignment.TopEnd).padding(10.dp), 20.dp)
            } else {
                val quality = item.quality
                if (quality != null) {
                    Box(Modifier.align(Alignment.TopEnd).padding(8.dp)) { QualityBadge(quality) }
                }
            }
            // The dead-link warning uses its own bottom-end slot and can appear together with
            // either of them.
            if (DeadLinks.isDead(item.url)) {
                Afr.AppIcon(AIcon.Warning, Color(DS.Gold.toULong()), Modifier.align(Alignment.BottomEnd).padding(8.dp), 20.dp)
            }
        }
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
            Text(
                item.title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis, maxLines = 1, autoScale = true
            )
            Text(
                item.group, color = Muted, fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis, maxLines = 1, autoScale = true
            )
        }
    }
}

/**
 * An explicit item.quality wins. Otherwise the title is checked in the order 4K, FHD, HD, SD, and
 * the first match wins. For "Film UHD HDR10 x265" with no quality the tags are ["4K", "HEVC",
 * "HDR"], and max = 2 shows only "4K" and "HEVC".
 */
@Composable
fun MediaBadges(item: Item, max: Int = 3, compact: Boolean = false) {
    val quality = item.quality
    // Remembered per item id, playlist index and quality, so the regexes run again only when one
    // of them changes.
    val tags = remember(item.id, PlaylistStore.plIndex(item), quality) {
        val source = "${item.title} ${quality.orEmpty()}"
        buildList {
            // This inner quality shadows the parameter and holds either the given value or the one
            // derived from the title.
            val quality = quality ?: when {
                Q4K.containsMatchIn(item.title) -> "4K"
                QFHD.containsMatchIn(item.title) -> "FHD"
                QHD.containsMatchIn(item.title) -> "HD"
                QSD.containsMatchIn(item.title) -> "SD"
                else -> null
            }
            quality?.let { add(it) }
            // Codec and HDR checks run on the title plus the quality text. Dolby Vision takes
            // precedence, so HDR is added only when DV is absent.
            if (QHEVC.containsMatchIn(source)) add("HEVC")
            if (QDV.containsMatchIn(source)) add("DV") else if (QHDR.containsMatchIn(source)) add("HDR")
        }
    }
    val visibleTags = tags.take(max)
    // Returns early so that no empty Row is laid out.
    if (visibleTags.isEmpty()) return
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
        // Two translucent backgrounds are stacked, light over dark, so the chip stays visible on
        // both bright and dark artwork.
        visibleTags.forEach { tag ->
            Box(modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(Color(0x99000000))
                .background(Color(0x29FFFFFF))
                .padding(horizontal = if (compact) 5.dp else 7.dp, vertical = if (compact) 1.dp else 2.dp)) {
                Text(
                    tag, color = Color.White, fontSize = if (compact) 10.sp else 12.sp, fontWeight = FontWeight.Bold,
                    maxLines = 1, autoScale = true
                )
            }
        }
    }
}

/**
 * Unlike the cards, this button does not scale on focus. Its only scale is the click pulse, which
 * fires before onClick. Focus and the active flag choose the colours through buttonColors.
 */
@Composable
fun PillButton(label: String, modifier: Modifier = Modifier, active: Boolean = false, icon: AIcon? = null, fullWidth: Boolean = false, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val pulse = ZapyId.rememberPulse()
    val colors = buttonColors(focused, active)
    Box(modifier = modifier.graphicsLayer { scaleX = pulse.scale; scaleY = pulse.scale }
        .heightIn(min = ZapyId.zd(40f))
        .clip(Z.Shape.full).background(colors.background).onFocusChanged { focused = it.isFocused }
        .clickable { pulse.fire(); onClick() }
        .padding(horizontal = ZapyId.zd(20), vertical = ZapyId.zd(8)),
        contentAlignment = Alignment.Center) {
        val style = ZapyId.app(Z.Type.labelL)
        Afr.IconLabel(icon, label, colors.content, style.fontSize, FontWeight.Medium, ZapyId.zd(20f), nowrap = fullWidth)
    }
}

/**
 * Poster choice: live items use their logo; otherwise the metadata poster resized to w500 is used.
 * Failing that, once loading is done, the logo resized the same way is used; otherwise there is no
 * image.
 */
@Composable
fun PosterCard(
    item: Item,
    onClick: () -> Unit,
    modifier: Modifier,
    imageHeight: Dp? = null,
    onFocused: () -> Unit = {},
    span: Int = 1,
    showKind: Boolean = true,
    showPlaylist: Boolean = false,
    markerPrimary: Boolean = false,
    countEpisodes: Boolean = false,
    metaBadges: Boolean = false,
    badge: String? = null
) {
    val kind = item.kind
    val logo = item.logo
    val metaState = rememberMetaState(item)
    val done = metaState.done
    val meta = metaState.meta as Meta?
    var focused by remember { mutableStateOf(false) }
    // The border uses the accent colour when markerPrimary is set and CardFocusLine otherwise.
    val pressed by animateFloatAsState(if (focused) Mem.focusScale(1.08f) else 1f, label = "poster")
    val border by animateColorAsState(if (focused) if (markerPrimary) Color(Look.getAccent2().toULong()) else CardFocusLine else Color.Transparent, label = "pborder")
    val posterShape = RoundedCornerShape(16.dp)
    val live = kind == Kind.LIVE
    val metaPoster = meta?.poster
    val poster: String? = when {
        live -> logo
        metaPoster != null -> cardPoster(metaPoster)
        done && logo != null -> ImgLogic.tmdbSize(logo, "w500")
        else -> null
    }
    Column(modifier = modifier.graphicsLayer { scaleX = pressed; scaleY = pressed }
        .onFocusChanged { focused = it.isFocused; if (it.isFocused) onFocused() }
        .clickable(onClick = onClick).padding(bottom = 14.dp)) {
        // Without imageHeight the artwork keeps a 2:3 poster shape at full width.
        Box(modifier = (if (imageHeight != null) Modifier.fillMaxWidth().height(imageHeight) else Modifier.fillMaxWidth().aspectRatio(2f / 3f))
            .clip(posterShape).background(cardBase).border(3.dp, border, posterShape), contentAlignment = Alignment.Center) {
            // The placeholder is drawn under the image. For non-live items it appears once loading
            // is done or a poster URL exists. For live items it appears only when there is no logo
            // and loading is done, so an unfinished load shows just the card background.
            if ((!live && (done || poster != null)) || (live && poster == null && done)) {
                ZapyId.ArtPlaceholder(item, Modifier.fillMaxSize())
            }
            if (poster != null) {
                if (live) AsyncImage(poster, item.title, Modifier.fillMaxSize().padding(20.dp), contentScale = ContentScale.Fit)
                else AdaptivePoster(poster, item.title, Modifier.fillMaxSize())
            }
            // Series cards never show the dead-link state.
            val dead = kind != Kind.SERIES && DeadLinks.isDead(item.url)
            if (dead || showKind || badge != null) {
                Column(
                    modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // A dead link replaces the kind badge rather than adding to it. The custom
                    // badge is stacked below either one.
                    if (dead) Badge("Gestört", Color(DS.Scrim.toULong()), Color(DS.Gold.toULong()), AIcon.Warning)
                    else if (showKind) Badge(kindLabel(kind), Color(DS.Scrim.toULong()))
                    if (badge != null) {
                        Box(modifier = Modifier.clip(RoundedCornerShape(8.dp))
                            .background(Color(Look.getAccent2().toULong()).copy(alpha = 0.9f)).padding(horizontal = 7.dp, vertical = 2.dp)) {
                            Text(
                                badge, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold,
                                maxLines = 1, autoScale = true
                            )
                        }
                    }
                }
            }
            if (metaBadges) {
                Box(modifier = Modifier.align(Alignment.TopEnd).padding(8.dp)) { MediaBadges(item) }
            }
            // Shown only when metadata carries a rating.
            meta?.rating?.let { rating ->
                Box(modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp)) { RatingBadge(rating.toDouble()) }
            }
            // Items on the watch list get a "Liste" badge in the bottom-start corner.
            if (Library.watch.has(item)) {
                Box(modifier = Modifier.align(Alignment.BottomStart).padding(8.dp)) {
                    Badge("Liste", Color(DS.Scrim.toULong()), Color(Look.getAccent2().toULong()), AIcon.Check)
                }
            }
        }
        Text(
            item.title, modifier = Modifier.padding(top = 8.dp), color = Color.White, fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1, autoScale = true
        )
        // Series cards can swap in the resolved item to show season and episode counts.
        val counted = if (countEpisodes && kind == Kind.SERIES) {
            // Starts with the plain item and recomposes with the resolved one when it arrives. It
            // restarts whenever the item, its id or its playlist index changes.
            produceState(item, item.id, PlaylistStore.plIndex(item)) {
                value = XtreamSeries.resolved(item)
            }.value
        } else {
            item
        }
        // Movies fall back from the metadata year to the item's year and then to "Film".
        val subtitle = when (kind) {
            Kind.LIVE -> item.group
            Kind.SERIES -> {
                val series = XtreamSeries.resolved(counted)
                if (XtreamApiLogic.isLazySeries(series)) {
                    "Serie"
                } else {
                    val seasons = seasonCount(series)
                    // A stored epCount is used only when epsDb is set and the count is not
                    // negative; otherwise the loaded episode list is counted. Two seasons and one
                    // episode give "2 Staffeln · 1 Folge".
                    val episodes = if (series.epsDb && series.epCount >= 0) series.epCount else series.episodes.size
                    var text = if (seasons == 1) "1 Staffel" else "$seasons Staffeln"
                    // An episode count of zero leaves only the season text.
                    if (episodes > 0) {
                        text = "$text · ${if (episodes == 1) "1 Folge" else "$episodes Folgen"}"
                    }
                    text
                }
            }
            else -> meta?.year ?: item.year?.toString() ?: "Film"
        }
        // getOrNull turns an out-of-range playlist index into null. A missing or blank playlist
        // name falls back to the subtitle.
        val playlistName = if (showPlaylist) PlaylistStore.lists.getOrNull(PlaylistStore.plIndex(item))?.name else null
        Text(
            if (!playlistName.isNullOrBlank()) playlistName else subtitle, color = Muted, fontSize = 13.sp,
            overflow = TextOverflow.Ellipsis, maxLines = 1
        )
    }
}

@Composable
fun QualityBadge(text: String) {
    // Only the exact text "4K" gets the amber background with black text; every other value is
    // white on translucent black.
    val uhd = text == "4K"
    Badge(text, Color(if (uhd) 0xFFFFB300 else 0xCC000000), if (uhd) Color.Black else Color.White)
}

@Composable
fun RatingBadge(value: Double, background: Color = Color(DS.Scrim.toULong())) {
    // Shows one decimal place, with the default locale's decimal separator, so 7.5 can appear as
    // "7,5".
    Badge("%.1f".format(value), background, Color(DS.Gold.toULong()), AIcon.Star)
}

/**
 * Combines a focus scale with the click pulse by multiplying them. If both icon and leading are
 * given, icon is used.
 */
@Composable
fun SmallPill(label: String, modifier: Modifier = Modifier, icon: AIcon? = null, trailingIcon: AIcon? = null, leading: AIcon? = null, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val pulse = ZapyId.rememberPulse()
    val scale by animateFloatAsState(if (focused) Mem.focusScale(1.07f) else 1f, label = "small")
    val shape = RoundedCornerShape(50)
    val colors = buttonColors(focused, false)
    Box(modifier = modifier.graphicsLayer { scaleX = scale * pulse.scale; scaleY = scale * pulse.scale }
        .clip(shape).background(colors.background).onFocusChanged { focused = it.isFocused }
        .clickable { pulse.fire(); onClick() }
        .padding(horizontal = 16.dp, vertical = 7.dp),
        contentAlignment = Alignment.Center) {
        Afr.IconLabel(icon ?: leading, label, colors.content, TextUnit(DS.TextSmall), FontWeight.SemiBold, 15.dp, trailingIcon = trailingIcon)
    }
}

/**
 * All card posters are requested at the w500 TMDB size.
 */
fun cardPoster(url: String): String = ImgLogic.tmdbSize(url, "w500")

fun colorFor(item: Item): Color {
    // Masking the sign bit keeps the remainder non-negative, because hashCode can be negative. The
    // same title always gives the same index, from 0 to 5.
    val hash = item.title.hashCode() and 0x7fffffff
    return palette[hash % palette.size]
}

/**
 * Any kind other than LIVE and SERIES is labelled "FILM".
 */
fun kindLabel(kind: Kind): String = when (kind) {
    Kind.LIVE -> "LIVE"
    Kind.SERIES -> "SERIE"
    else -> "FILM"
}

@Composable
fun rememberMetaState(item: Item): MetaState {
    val context = LocalContext.current
    // Starts with the cached metadata, so cached items render their poster on the first frame.
    val meta = remember(item.id, PlaylistStore.plIndex(item)) { mutableStateOf(MetaRepo.cached(item)) }
    val done = remember(item.id, PlaylistStore.plIndex(item)) {
        // Starts as done, with no load, when metadata is cached, metadata is disabled, the item is
        // live, or its mk is a recorded miss.
        mutableStateOf(
            meta.value != null || !MetaRepo.enabled() || item.kind == Kind.LIVE || MetaRepo.misses.contains(item.mk)
        )
    }
    // Done is set even when the load returns null, so the card stops waiting and shows its
    // placeholder. The load runs once per item id and playlist index.
    LaunchedEffect(item.id, PlaylistStore.plIndex(item)) {
        // Skips the load for items that were already done at creation.
        if (!done.value) {
            meta.value = MetaRepo.load(context, item)
            done.value = true
        }
    }
    // Reads both states during composition, so the caller recomposes when the load finishes.
    return MetaState(meta.value, done.value)
}
