package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/** A live channel of the playlist: the same record as any other entry ([Item] of kind LIVE). */
typealias Channel = Item

/** Text colour levels of the list pages: main text, secondary, tertiary and muted (the colours of UX). */
object TextColors {
    val Text = Color(0xFFF4F5F7)
    val Text2 = Color(0xFFC9CDD6)
    val Text3 = Color(0xFFA9AFBC)
    val Muted = Color(0xFF7B8291)
}

/** Backdrop of the entry from its cached metadata. */
val Item.backdrop: String? get() = MetaRepo.cached(this)?.backdrop

/** Poster of the entry: the metadata poster, else the playlist logo. */
val Item.poster: String? get() = MetaRepo.cached(this)?.poster ?: logo

/** Synopsis of the entry from its cached metadata. */
val Item.description: String? get() = MetaRepo.cached(this)?.overview

/** The app's text helpers (translation, language code, display text) as the pages name them. */
val App: StreamUtils get() = StreamUtils

/**
 * [StreamUtils.Text] for data texts: [raw] texts (titles, synopses) are never translated.
 */
@Composable
fun StreamUtils.Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = TextStyle.Default,
    raw: Boolean,
) = Text(
    text, modifier, color, fontSize, null, fontWeight, null, TextUnit.Unspecified, textAlign,
    TextUnit.Unspecified, overflow, true, maxLines, 1, null, style, raw,
)
