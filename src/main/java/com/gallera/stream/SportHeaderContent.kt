/*
 * Lays out a full-screen page with a header row above the caller's content. The header holds a
 * back pill and a single-line title and subtitle block. On first composition, focus goes to the
 * caller's requester, or to the back pill when the caller passed FocusRequester.Default.
 * Translation of the title is skipped when titleAutoSize is set, and the subtitle is never
 * translated.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color

@Composable
fun SportHeaderContent(requester: FocusRequester, content: @Composable ColumnScope.() -> Unit, onBack: () -> Unit, title: String, titleAutoSize: Boolean, subtitle: String) {
    // Owned here and attached only to the back pill, so focus has a target even when the caller
    // gives no requester.
    val resolvedBack = remember { FocusRequester() }
    // The Unit key runs this once per entry into composition. runCatching swallows any exception
    // from requestFocus.
    LaunchedEffect(Unit) {
        runCatching { if (requester != androidx.compose.ui.focus.FocusRequester.Default) requester.requestFocus() else resolvedBack.requestFocus() }
    }
    // The background colour comes from Look.getBg(), converted to a ULong colour value.
    Column(Modifier.fillMaxSize().background(Color(Look.getBg().toULong()), RectangleShape).padding(horizontal = 48.dp, vertical = 28.dp), verticalArrangement = Arrangement.spacedBy(dpx(14)), horizontalAlignment = Alignment.Start) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(dpx(18))) {
            FilterPill("Zurück", false, Modifier.focusRequester(resolvedBack), trailing = AIcon.Left, onClick = { onBack() })
            // Title block takes the remaining row width
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(title, color = Color(Tok.TextHi.toULong()), fontSize = spx(26), fontWeight = FontWeight.ExtraBold, overflow = TextOverflow.Ellipsis, maxLines = 1, noTranslate = titleAutoSize)
                // A blank subtitle adds no second line under the title.
                if (subtitle.isNotBlank()) Text(subtitle, color = Muted, fontSize = spx(15), overflow = TextOverflow.Ellipsis, maxLines = 1, noTranslate = true)
            }
        }
        // Caller content runs in the outer column's scope, below the header and spaced from it by
        // dpx(14).
        content()
    }
}
