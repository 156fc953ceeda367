/*
 * Builds the row body for one programme as a RowScope lambda that takes a main colour and a muted
 * colour. The start time from hhmm sits in a fixed 56dp column, and the title and optional
 * description share the remaining width. The duration and, for the playing entry, an accent dot
 * follow. The playing highlight replaces the main colour only when that colour equals
 * AppColors.onSurface, so any other colour the caller passes is kept. The duration is the end
 * minus start difference divided by 60: a difference of 150 gives 2, and one of 30 gives 0, which
 * is raised to 1.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Row content for a programme in the archive list: start time, title, description, duration and playing dot.
fun ArchiveEpgRow(playing: Boolean, e: EpgEntry): @Composable RowScope.(Color, Color) -> Unit = { ot, om ->
    val start = e.start
    val t = if (playing && ot == AppColors.onSurface) AppColors.primary else ot
    val d = hhmm(start)
    Text(
        d,
        modifier = Modifier.width(56.dp),
        color = t,
        maxLines = 1,
        style = AppColors.Type.bodyL.merge(AppColors.Type.num),
        marquee = true
    )
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // When playing, the title uses titleM instead of bodyL, so the current programme differs
        // in size as well as colour.
        Text(
            e.title,
            color = t,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = if (playing) AppColors.Type.titleM else AppColors.Type.bodyL,
            marquee = true
        )
        // Blank descriptions, including whitespace-only ones, produce no second line, and the
        // column then holds only the title.
        if (!e.desc.isBlank()) {
            Text(
                e.desc,
                color = om,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppColors.Type.bodyM,
                marquee = true
            )
        }
    }
    // Duration in minutes, at least one
    val min = ((e.end - start) / 60).coerceAtLeast(1)
    Text(
        "$min Min",
        color = om,
        maxLines = 1,
        style = AppColors.Type.labelM.merge(AppColors.Type.num)
    )
    if (playing) {
        // The dot colour comes from Look.getAccent1() converted to ULong and read as a packed
        // Compose Color, not from the two colours passed in.
        Box(
            Modifier
                .size(7.dp)
                .clip(AppColors.Shape.full)
                .background(Color(Look.getAccent1().toULong()))
        )
    }
}
