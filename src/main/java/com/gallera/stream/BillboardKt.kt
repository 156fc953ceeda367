/*
 * Draws the billboard: a full-bleed artwork backdrop and a title and description block, each
 * crossfading when the item changes. Animation is switched off when Look's motion setting is 0.
 * Any element using billboardFocus sets Billboard.active and passes its item to a callback when it
 * gains focus. LocalRowFocus provides such a callback and does nothing by default. Kicker formats
 * a dot-separated tag line.
 */
@file:JvmName("BillboardKt")

package com.gallera.stream

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * Static local, so providers are expected to change rarely; the default lambda ignores the item.
 */
val LocalRowFocus = staticCompositionLocalOf { { _: Item -> } }

fun Modifier.billboardFocus(item: Item, onFocus: (Item) -> Unit): Modifier = this
    .composed {
        Modifier.onFocusChanged {
            // Acts only on gaining focus; losing focus does not clear Billboard.active or the
            // item.
            if (it.hasFocus) {
                if (it.hasFocus) Billboard.active = true
                onFocus(item)
            }
        }
    }

@Composable
fun BillboardBackdrop(item: Item, modifier: Modifier) {
    val div = RectangleShape
    // Look.getBg gives the background as a packed colour value, which toULong passes to Compose
    // Color; the same colour tints both gradient overlays.
    Box(modifier = modifier.background(Color(Look.getBg().toULong()), div)) {
        // Duration is 0 ms, an instant swap, when motion is 0, and 600 ms otherwise.
        Crossfade(
            targetState = item,
            animationSpec = tween(if (Look.getMotion() == 0) 0 else 600),
            label = "bb",
        ) { current ->
            AsyncImage(
                model = current.backdrop ?: current.poster,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        }
        // Solid background at the left edge, 94% at a quarter of the width, half at 48%, and clear
        // from 72% to the right edge.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        0f to Color(Look.getBg().toULong()),
                        0.24f to Color(Look.getBg().toULong()).copy(alpha = 0.94f),
                        0.48f to Color(Look.getBg().toULong()).copy(alpha = 0.5f),
                        0.72f to Color.Transparent,
                    )
                )
        )
        // Half tint at the top, clear between 16% and 38% of the height, then deepening to solid
        // background from 78% down.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color(Look.getBg().toULong()).copy(alpha = 0.5f),
                        0.16f to Color.Transparent,
                        0.38f to Color.Transparent,
                        0.58f to Color(Look.getBg().toULong()).copy(alpha = 0.82f),
                        0.78f to Color(Look.getBg().toULong()),
                    )
                )
        )
    }
}

@Composable
fun BillboardInfo(item: Item, modifier: Modifier) {
    // 450 ms crossfade, or none when motion is 0.
    Crossfade(
        targetState = item,
        modifier = modifier,
        animationSpec = tween(if (Look.getMotion() != 0) 450 else 0),
        label = "bbi",
    ) { current ->
        Column(Modifier.fillMaxWidth()) {
            Text(current.title, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // Shown only when the description is non-blank; the ?: "" merely satisfies the
            // non-null parameter.
            if (!current.description.isNullOrBlank()) Text(
                text = current.description ?: "",
                maxLines = 4,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
    }
}

// Taggar avdelade med mittpunkt; tomma delar tas bort och resten fogas ihop på en rad.
@Composable
fun Kicker(text: String, enabled: Boolean = true) {
    // Parts listed in KickerText.KEEP keep their case, and others get a capital first letter. For
    // example, "drama ·  · 2021" becomes "Drama · 2021" when neither part is in KEEP.
    Text(
        text.split("\u00B7").map { it.trim() }.filter { it.isNotEmpty() }
            .joinToString(" \u00B7 ") { if (it in KickerText.KEEP) it else it.replaceFirstChar { c -> c.uppercase() } },
        color = Color(0xFFB8BDCC),
        fontSize = spx(17),
        fontWeight = FontWeight.Medium,
        maxLines = 1,
    )
}
