/*
 * Renders the score overlay settings dialog as a callable composable. Invoking it dims the dialog
 * window, focuses the first option and lays out five rows of pills. Each pill writes its choice
 * straight to Prefs when clicked. The header, fan and corner rows also remember a local copy of
 * the stored value, so their check mark follows a click without rereading Prefs. Some clicks then
 * call out to running parts, starting ScoreService or refreshing the overlay's fans, and the last
 * row hands closing back to the onClose callback.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement.spacedBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogWindowProvider

/** Inhalt des Score-Overlay-Dialogs. */
class SettingsHubLambda33(
    private val context: Context,
    private val onClose: () -> Unit,
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke() {
        // Hintergrund hinter dem Dialog nur leicht abdunkeln
        (LocalView.current.parent as? DialogWindowProvider)
            ?.window?.setDimAmount(0.25f)
        // Remembered so the same requester survives recomposition and stays attached to the first
        // header pill.
        val focusRequester = remember { FocusRequester() }
        // Runs once when the content enters composition. runCatching absorbs the exception
        // requestFocus throws when the requester has no attached node, for example when
        // HEADER_OPTIONS is empty and no pill received it.
        LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }
        Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Caps the card at 760 dp wide on a nearly opaque dark fill; the Box above centres it
            // in the full window.
            Column(
                Modifier.widthIn(max = 760.dp).clip(RoundedCornerShape(20.dp)).background(Color(0xF2141418))
                    .padding(22.dp),
                verticalArrangement = spacedBy(12.dp)
            ) {
                Text(
                    "Score-Overlay", color = Color.White,
                    fontSize = 22.sp, fontWeight = FontWeight.Bold
                )
                FlowRow(horizontalArrangement = spacedBy(8.dp), verticalArrangement = spacedBy(8.dp)) {
                    // Each header option gets a pill whose enabled state is remembered per option
                    // key, so it is read again from Prefs if a different key lands at that
                    // position.
                    SportAlerts.HEADER_OPTIONS.forEachIndexed { i, opt ->
                        var enabled by remember(opt.key) { mutableStateOf(Prefs.isScoreEnabled(context, opt.key)) }
                        // selected is always false here, so the only sign of state is the check
                        // mark suffix. The click reads the stored flag rather than the local copy,
                        // flips it, saves it and then calls ScoreService.start.
                        FilterPill(
                            opt.label + if (enabled) " ✓" else "",
                            false,
                            modifier = if (i == 0) Modifier.focusRequester(focusRequester) else Modifier,
                            onClick = {
                                enabled = !Prefs.isScoreEnabled(context, opt.key)
                                Prefs.setScoreEnabled(context, opt.key, enabled)
                                ScoreService.start(context)
                            }
                        )
                    }
                }
                FlowRow(horizontalArrangement = spacedBy(8.dp), verticalArrangement = spacedBy(8.dp)) {
                    // Fan level is stored in steps of ten: 0 to 3 stars map to 0, 10, 20 and 30,
                    // and zero stars is labelled Aus. With a stored 20, only the two-star pill
                    // shows the check mark; a stored value off these steps marks none.
                    var fan by remember { mutableStateOf(Prefs.scoreFan(context)) }
                    for (stars in 0..3) {
                        // The overlay is refreshed only if ScoreActor currently holds a service
                        // with an overlay; otherwise the new level is only saved.
                        FilterPill(
                            "★".repeat(stars)
                                .ifEmpty { "Aus" } + if (stars * 10 == fan) " ✓" else "",
                            false,
                            onClick = {
                                fan = stars * 10
                                Prefs.setScoreFan(context, fan)
                                ScoreActor.service?.scoreOverlay?.refreshFans()
                            }
                        )
                    }
                }
                FlowRow(horizontalArrangement = spacedBy(8.dp), verticalArrangement = spacedBy(8.dp)) {
                    // Offers auto-hide times of 6, 9 and 12 seconds (step times three). No state
                    // is kept for this row, so none of these pills shows a check mark.
                    for (step in 2..4) {
                        FilterPill(
                            "Auto (${step * 3}s)",
                            false,
                            onClick = { Prefs.setScoreAutoHide(context, step * 3) }
                        )
                    }
                }
                FlowRow(horizontalArrangement = spacedBy(8.dp), verticalArrangement = spacedBy(8.dp)) {
                    // Works like the fan row: local state drives the check mark across all
                    // ScoreCorner entries, and Prefs keeps the saved corner.
                    var corner by remember { mutableStateOf(Prefs.scoreCorner(context)) }
                    ScoreCorner.entries.forEach { c ->
                        FilterPill(
                            c.label + if (c == corner) " ✓" else "",
                            false,
                            onClick = { corner = c; Prefs.setScoreCorner(context, c) }
                        )
                    }
                }
                Row(horizontalArrangement = spacedBy(8.dp)) {
                    // „Ausgewählte entfernen" nur zeigen wenn etwas ausgewählt ist
                    if (SportAlerts.pinned.isNotEmpty()) {
                        FilterPill(
                            label = "Ausgewählte Spiele entfernen",
                            selected = false,
                            onClick = { SportAlerts.clearPinned(context) }
                        )
                    }
                    // Closing is left to the owner. Nothing is saved here, because each pill
                    // already stored its value when clicked.
                    FilterPill("Schließen", false, onClick = { onClose() })
                }
            }
        }
    }
}
