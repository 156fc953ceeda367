/*
 * Composable pieces for the settings screens: a subtitle preview styled from index values, a
 * toggle row and a view page that hand off to other composables, and a helper that reads the
 * installed version name. The preview clamps each index into its lookup table, so an out-of-range
 * setting still renders the nearest valid style instead of throwing.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun SubtitlePreview(sizeIndex: Int, colorIndex: Int, bgIndex: Int, shadowIndex: Int) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(170.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Brush.linearGradient(listOf(Color(0xFF3B4A5C), Color(0xFF1B2330), Color(0xFF52412F))))
            .border(1.dp, Color(DS.Overlay3.toULong()), RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.BottomCenter
    ) {
        AppIcon(AIcon.Play, Color(0x33FFFFFF), Modifier.align(Alignment.Center), 46.dp)
        // Shadow choice 1 gives an offset drop shadow and 2 a centred blur with no offset; any
        // other value, including 0 or a negative, draws no shadow.
        val shadow = when (shadowIndex) {
            1 -> Shadow(color = Color.Black, offset = Offset(2f, 2f), blurRadius = 6f)
            2 -> Shadow(color = Color.Black, offset = Offset(0f, 0f), blurRadius = 3f)
            else -> null
        }
        // Each index is clamped with coerceIn, so -1 picks the first table entry and a too-large
        // index picks the last. Font size is 20 times the chosen factor, so a factor of 1.5 gives
        // 30sp. The first padding lies outside the background and lifts the box 16dp off the
        // bottom edge, while the second pads the text inside the coloured box.
        Text(
            "So sehen deine Untertitel aus",
            color = Color(SubStyle.COLORS[colorIndex.coerceIn(0, SubStyle.COLORS.lastIndex)].second.toInt()),
            fontSize = (20f * SubStyle.SIZES[sizeIndex.coerceIn(0, SubStyle.SIZES.lastIndex)].second).sp,
            style = TextStyle(shadow = shadow),
            modifier = Modifier
                .padding(bottom = 16.dp)
                .background(
                    Color(SubStyle.BGS[bgIndex.coerceIn(0, SubStyle.BGS.lastIndex)].second.toInt()),
                    RectangleShape
                )
                .padding(horizontal = 10.dp, vertical = 4.dp)
        )
    }
}

@Composable
fun ToggleRow(title: String, subtitle: String?, checked: Boolean, onChange: (Boolean) -> Unit) {
    USwitchRow(title, checked, Modifier, subtitle, onChange)
}

@Composable
fun ViewPage(context: Context) {
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        AppearancePage(context)
    }
}

/**
 * Returns "?" both when the package lookup throws and when versionName is null.
 */
fun appVersion(context: Context): String =
    runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
        .getOrNull() ?: "?"
