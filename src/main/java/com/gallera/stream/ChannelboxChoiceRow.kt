/*
 * Renders one row of a choice list: an optional round colour swatch, a label that fills the free
 * width, and a radio dot at the end. The row is built with its request, index, label and selection
 * flag. invoke draws it inside a BoxScope for the current focus state. Focus switches the label
 * colour and is passed to the dot, while selection makes the label semi-bold and is also passed to
 * the dot.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class ChannelboxChoiceRow(
    private val request: ChoiceRequest,
    private val index: Int,
    private val selected: Boolean,
    private val label: String,
) {
    @Composable
    operator fun invoke(boxScope: BoxScope, focused: Boolean) {
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = 54.dp)
                .padding(horizontal = 18.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Pastille de couleur optionnelle devant le libellé
            val swatch = request.colors?.getOrNull(index)
            // A row gets no swatch or spacer when colors is null or has no entry at this index,
            // since getOrNull returns null past the end.
            if (swatch != null) {
                val color = swatch as Color
                val shape = CircleShape
                Box(
                    modifier = Modifier.size(18.dp)
                        .clip(shape)
                        .background(color)
                        .border(1.dp, Color(872415231), shape),
                )
                Spacer(Modifier.width(12.dp))
            }
            // Weight 1 with fill gives the label all width left after the swatch, which pushes the
            // radio dot to the right edge.
            Text(
                text = label,
                modifier = Modifier.weight(1f, true),
                color = if (focused) Color(CB.OnFocus.toULong()) else Color(CB.Text.toULong()),
                fontSize = 15.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            )
            CbRadioDot(selected, focused)
        }
    }
}
