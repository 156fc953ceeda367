/*
 * Builds the row body for one channel as a RowScope lambda that takes a main colour for the title
 * and a muted colour for the day count. A fixed 48x32dp box holds the logo, scaled with Fit so it
 * is never cropped. The title row shows an accent dot next to the channel whose id matches
 * current. The line below shows the catch-up days taken from Catchup.of.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Row content for a channel in the archive list: logo, title, "current" dot and catch-up days.
fun ArchiveItemRowContent(c: Item, current: Item?): @Composable RowScope.(Color, Color) -> Unit = { ot, om ->
    Box(Modifier.width(48.dp).height(32.dp), contentAlignment = Alignment.Center) {
        // With no logo the box stays empty but keeps its size, so titles still line up across
        // rows.
        if (c.logo != null) {
            AsyncImage(c.logo, null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        }
    }

    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A weight with fill = false lets a long title shrink and ellipsize, while a short
            // title keeps only its own width, so the dot sits right after it instead of at the far
            // edge.
            Text(
                c.title,
                modifier = Modifier.weight(1f, fill = false),
                color = ot,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppColors.Type.titleS,
                marquee = true
            )
            // Matching is by id, so a different Item instance for the same channel still gets the
            // dot.
            if (c.id == current?.id) {
                Box(
                    Modifier
                        .size(7.dp)
                        .clip(AppColors.Shape.full)
                        .background(Color(Look.getAccent1().toULong()))
                )
            }
        }
        // When Catchup.of returns null, the text reads "0 Tage".
        val d = Catchup.of(c)?.days ?: 0
        Text(
            "$d Tage",
            color = om,
            maxLines = 1,
            style = AppColors.Type.bodyM
        )
    }
}
