/*
 * Draws the inside of a choice row as one horizontal line: a fixed-width icon slot holding a check
 * mark when showIcon is set, an optional round color dot, then the label. The checked flag
 * switches the icon and text to the onSelect color.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

private data class ChoiceRowContent(
    private val color: Color?,
    private val showIcon: Boolean,
    private val label: String
) { @Composable operator fun invoke(scope: BoxScope, checked: Boolean) {
    val contentColor = if (checked) AppColors.onSelect else AppColors.primary
    Row(Modifier.fillMaxSize().padding(horizontal = u(22)), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // İKON KUTUSU: İçindeki ikon hizalı gelsin ve yuvarlanmasın
        Box(Modifier.width(u(36)), contentAlignment = Alignment.CenterStart) { if (showIcon) AppIcon(AIcon.Check, contentColor, size = u(26)) }

        // A 30-unit box with a 15-unit corner radius is a full circle. The spacer is only added
        // along with the dot, so rows without a color start the label right after the icon slot.
        color?.let { dotColor -> Box(Modifier.size(u(30)).clip(RoundedCornerShape(u(15))).background(dotColor)); Spacer(Modifier.width(u(16))) }

        // Three cases, where checked wins over showIcon. Checked with showIcon gives onSelect,
        // unchecked with showIcon gives primary, and unchecked without it falls back to
        // TextColors.Text.
        val textColor = if (checked) AppColors.onSelect else if (showIcon) AppColors.primary else TextColors.Text
        // Weight depends only on showIcon, not on checked, so an unchecked row with an icon stays
        // ExtraBold.
        val fontWeight = if (showIcon) FontWeight.ExtraBold else FontWeight.SemiBold

        // maxLines 1 with Ellipsis keeps a long label to one line and cuts it at the end.
        StreamUtils.Text(
            text = label,
            color = textColor,
            fontSize = usp(24),
            fontWeight = fontWeight,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
} }
