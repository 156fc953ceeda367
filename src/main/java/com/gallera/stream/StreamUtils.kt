package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

var displayHeight = 0
@Volatile var done = false
@Volatile var editing = false
@Volatile var endedAt = 0L
var ep = 0
var handler: (() -> Unit)? = null
var heroDone = false
var hevc4k = false
var id: String? = null
@Volatile var interval = 60L
var last: FocusRequester? = null
@Volatile var lastRepeat = 0L
@Volatile var legacyRead = true
var loaded = false
var open: Set<String>? = null
var pending: String? = null
var prev = 0L
var returning = false
@Volatile var running = false
var season = 0

@Composable
fun BellButton(onBell: (Reminder) -> Unit, onItem: (String) -> Unit) {
    var open by remember { mutableStateOf(false) }
    // Scheduled programme reminders.
    val reminders = Reminders.list.sortedBy { it.start }
    // New-episode notices.
    val newEpisodes = NewEpisodes.list.toList()
    val all = newEpisodes.size + reminders.size
    Box {
        RoundHeaderButton(AIcon.Bell, Modifier.focusRequester(HeaderFocus.bell), { open = !open }) {
            // Dot badge while anything is pending.
            if (all > 0) {
                Box(
                    modifier = Modifier
                        .padding(6.dp)
                        .size(10.dp)
                        .clip(CircleShape)
                        .background(Look.accent1),
                )
            }
        }
        if (open) {
            // With nothing pending, a single entry is shown, and picking it only closes the popup.
            if (all == 0) {
                OptionPopup(listOf("Keine Benachrichtigungen"), -1, { open = false },
                    icons = listOf(AIcon.BellOff), onPick = { open = false })
            } else {
                // Episodes come first and reminders after. The onPick index arithmetic and the
                // icons list both depend on this order.
                val labels = newEpisodes.map {
                    // For example, added=3, season 2, num 7 gives "3 nouveaux épisodes · jusqu'à
                    // la saison 2, épisode 7". With 1 or fewer, the singular form is used.
                    val tail = if (it.added > 1) "${it.added} nouveaux \u00e9pisodes \u00b7 jusqu'\u00e0 la saison ${it.season}, \u00e9pisode ${it.num}"
                    else "Nouvel \u00e9pisode \u00b7 saison ${it.season}, \u00e9pisode ${it.num}"
                    "${it.title}  \u00b7  ${tr(tail)}"
                } + reminders.map {
                    "${dayLabel(it.start)}  ${hhmm(it.start)}  \u00b7  ${it.title}  \u00b7  ${it.chTitle}"
                }
                // One icon per label, in the same order, so the lists stay the same length.
                val icons = newEpisodes.map { AIcon.Sparkle } + reminders.map { AIcon.Bell }
                // Picks map back through the label order: an index below newEpisodes.size is an
                // episode, and the rest are reminders offset by that size. With 2 episodes, index
                // 3 is reminders[1].
                OptionPopup(labels, -1, { open = false }, icons = icons, onPick = { index ->
                    open = false
                    if (index < newEpisodes.size) onItem(newEpisodes[index].key)
                    else reminders.getOrNull(index - newEpisodes.size)?.let(onBell)
                })
            }
        }
    }
}

/* ── Settings components ───────────────────────────────────────────────── */

@Composable
fun ChoiceChip(label: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    // Percent corners at 50 give a pill shape at any width.
    val shape = RoundedCornerShape(50)
    Row(
        modifier = modifier
            .height(dpx(42))
            .clip(shape)
            .background(
                when {
                    // Focus overrides selection for the fill, the border and the ink colours.
                    focused -> DS.FocusFill
                    selected -> Look.accent1.copy(alpha = 0.22f)
                    else -> Color(0x1AFFFFFF)
                },
            )
            .border(1.dp, if (focused) DS.FocusFill else if (selected) Look.accent1 else Color.Transparent, shape)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(horizontal = dpx(16)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(dpx(8)),
    ) {
        if (selected) {
            AppIcon(
                AIcon.Check, if (focused) DS.FocusInk else Look.accent1,
                size = dpx(16),
            )
        }
        Text(
            label, fontSize = spx(15),
            color = if (focused) DS.FocusInk else Color.White,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}
