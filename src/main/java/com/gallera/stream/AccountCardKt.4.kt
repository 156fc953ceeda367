/*
 * Compose building blocks for a settings-style screen: a category row, a dropdown pill and an EPG
 * status row. CategoryLine draws a main pill, a lock toggle for live categories and an optional
 * edit button, and sends each click to onLock, onNav or onOpen depending on whether the row is
 * locked. DropdownPill keeps its own open flag and shows OptionPopup while it is set. EpgRow reads
 * the last guide sync through epgRow, which looks up shared preferences under the playlist's EPG
 * URL, and shows the date, time and outcome.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import androidx.compose.ui.graphics.Color

@Composable
fun CategoryLine(row: CatRow, kind: Kind, modifier: Modifier, locked: Boolean, selLabel: String, onNav: () -> Unit, onOpen: () -> Unit, onCatKey: (KeyEvent) -> Boolean, onLock: () -> Unit, onEdit: (() -> Unit)?) {
    // The noun depends on the kind, and any kind other than LIVE or MOVIE falls through to "
    // séries"; for example, count 12 with MOVIE gives "12 films".
    val countText = row.count.toString() + when (kind) {
        Kind.LIVE -> " chaînes"
        Kind.MOVIE -> " films"
        else -> " séries"
    }
    // The wrapper is keyed on onCatKey and locked, so the same handler object is reused across
    // recompositions until one of these changes.
    val moveKeys = remember(onCatKey, locked) {
        { e: KeyEvent -> onCatKey(e) }
    }
    // Key handling is attached to each pill, not to the row itself.
    val keyModifier = Modifier.onPreviewKeyEvent(moveKeys)
    Row(modifier = Modifier
        .fillMaxWidth()
        .height(u(76)),
        horizontalArrangement = Arrangement.spacedBy(u(12)),
        verticalAlignment = Alignment.CenterVertically) {
        // Main pill.
        val mainClick = { if (locked) onLock() else onNav() }
        // Background choice: a locked row gets the accent at 22% alpha plus a 4-unit accent
        // border, a disabled row gets a colour halfway between the page background and surfaceLow,
        // and any other row gets plain surfaceLow.
        USurface(mainClick,
            modifier = modifier.weight(1f).fillMaxHeight()
                .then(if (locked) Modifier.border(u(4), Color(Look.getAccent1().toULong()), RoundedCornerShape(u(18))) else Modifier)
                .then(keyModifier),
            bg = (if (locked) Color(Look.getAccent1().toULong()).copy(alpha = .22f)
                  else (if (row.enabled) AppColors.surfaceLow
                        else lerp(Color(Look.getBg().toULong()), AppColors.surfaceLow, 0.5f)))) {
            Column(verticalArrangement = Arrangement.Center) {
                Text(row.label, color = AppColors.textMain, fontWeight = FontWeight.Bold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 24.sp,
                    lineHeight = 26.sp)
                // A locked row gets a marker appended, for example "12 chaînes  •  🔒 verrouillée".
                Text(buildString { append(countText); if (locked) append("  •  🔒 verrouillée") },
                    color = AppColors.textKaraoke,
                    maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 18.sp,
                    lineHeight = 20.sp)
            }
        }
        // Lock / unlock toggle (Live categories only).
        if (kind == Kind.LIVE) {
            // When unlocked this button calls onOpen rather than onLock.
            val lockClick = { if (locked) onLock() else onOpen() }
            USurface(lockClick,
                modifier = Modifier.width(u(110)).fillMaxHeight().then(keyModifier),
                bg = if (locked) Color(Look.getAccent1().toULong()) else AppColors.surfaceLow,
            ) {
                // One lock glyph for both states; the accent background marks a locked row.
                APin(AIcon.Lock, tint = AppColors.textMain, size = 22)
            }
        }
        // The edit button appears only when a callback is passed, and it does not get keyModifier,
        // so onCatKey never sees keys pressed while it has focus.
        if (onEdit != null) {
            USurface(onEdit,
                modifier = Modifier.width(u(110)).fillMaxHeight(),
                bg = AppColors.surfaceLow,
            ) {
                FText("MODIFIER", color = AppColors.textMain, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            }
        }
    }
}

@Composable
fun DropdownPill(label: String, value: String, options: List<String>, selected: Int, enabled: Boolean = false, modifier: Modifier = Modifier, icon: FIcon? = null, pick: (Int) -> Unit) {
    // The open flag is local to this pill and is cleared both on dismiss and after a pick, with
    // pick running first.
    var open by remember { mutableStateOf(false) }
    Box {
        // Without an icon the text reads "label: value"; with an icon only the value is shown.
        FilterPill(if (icon != null) value else "$label: $value",
            enabled, modifier, icon, true, onClick = { open = true })
        if (open) OptionPopup(options, selected, { open = false }, onPick = { pick(it); open = false })
    }
}

/**
 * The stored entry has the form "timestamp|flag", so "5000|1" gives (5000, true) and "5000" gives
 * (5000, false). The result is null when there is no EPG URL, no stored entry, or a non-numeric
 * timestamp.
 */
private fun epgRow(ctx: Context, playlistId: String): Pair<Long, Boolean>? {
    val url = PlaylistStore.epgUrlOf(playlistId) ?: return null
    val raw = ctx.applicationContext.getSharedPreferences("zapy_epg_status", Context.MODE_PRIVATE)
        .getString(url, null) ?: return null
    val parts = raw.split("|")
    val ts = parts.getOrNull(0)?.toLongOrNull() ?: return null
    return ts to (parts.getOrNull(1) == "1")
}

@Composable
fun EpgRow(playlistId: String) {
    val ctx = LocalContext.current
    // Keying on EpgStatus.ver forces a fresh read from preferences whenever that value changes,
    // even if playlistId stays the same.
    val sync = remember(playlistId, EpgStatus.ver) { epgRow(ctx, playlistId) }
    // The short date formatter uses the locale from StreamUtils.code() and is created once for
    // this composable.
    val fmt = remember { DateFormat.getDateInstance(DateFormat.SHORT, Locale(StreamUtils.code())) }
    if (sync == null) {
        // With no stored record the value reads "En cours…" while Xmltv.syncing is set, and
        // "Jamais" otherwise.
        AccountRow("Dernière mise à jour EPG", if (Xmltv.syncing) "En cours…" else "Jamais", true)
    } else {
        val (ts, ok) = sync
        // Date takes milliseconds while hhmm is given seconds, so the timestamp is divided by 1000
        // for the time part only.
        val date = fmt.format(Date(ts)); val time = (ts / 1000L).hhmm()
        AccountRow("Dernière mise à jour EPG", "$date  ·  $time  ·  ${if (ok) "Réussi" else "Échec"}",
            true, if (ok) AppColors.primary else AppColors.error)
    }
}
