package com.gallera.stream

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow

// Label of a day in the archive day list; today is highlighted while shown in the default colour.
fun ArchiveDayLabel(d: String, today: String, yesterday: String, sel: Boolean): @Composable RowScope.(Color, Color) -> Unit = { ot, _ ->
    Text(
        dayName(today, yesterday, d),
        color = if (ot == AppColors.onSurface && d == today) AppColors.primary else ot,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = if (sel) AppColors.Type.titleS else AppColors.Type.bodyM,
        marquee = true
    )
}
