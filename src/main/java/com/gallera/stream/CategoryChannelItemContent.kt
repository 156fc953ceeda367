/*
 * Returns a BoxScope content lambda for one channel row: a title, a status label, a fixed gap and
 * a switch, vertically centered. The captured visible flag and the focus flag passed at draw time
 * together choose the colors.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

// Content of a channel row in the category dialog: title, visibility label and switch.
// The Boolean parameter is the row's focus state.
fun CategoryChannelItemContent(
    ch: Item,
    visible: Boolean,
): @Composable BoxScope.(Boolean) -> Unit = { sel ->
    Row(
        Modifier.fillMaxSize().padding(horizontal = u(24)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title whatever width the label and switch leave, so long titles are
        // cut to one ellipsized line. When focused, the OnSelect color overrides both the visible
        // and hidden colors.
        Text(
            text = ch.title,
            modifier = Modifier.weight(1f),
            color = if (sel) AppColors.OnSelect else if (visible) UX.Text else UX.Muted,
            fontSize = usp(24),
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            emphasis = true
        )
        // When focused, the label uses OnSelect at 70% alpha.
        Text(
            text = if (visible) "Affichée" else "Masquée",
            color = if (sel) AppColors.OnSelect.copy(alpha = 0.7f) else UX.Text3,
            fontSize = usp(20),
            maxLines = 1
        )
        Spacer(Modifier.width(u(14)))
        // The switch reflects the same visible flag as the label and also receives focus.
        USwitch(visible, sel)
    }
}
