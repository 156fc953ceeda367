/*
 * Shows a dialog that, on first composition for an item, searches every backup guide on the IO
 * dispatcher while the progress text reports each step through a callback. The result keeps one
 * slot per guide, null where the channel is missing. Each found slot becomes a row naming its
 * guide and the programme now on; a final row returns to the default guide. Picking a row sets
 * busy, which swaps the rows for the progress text until the save ends. Success closes the dialog;
 * failure brings the rows back and shows a toast.
 */
package com.gallera.stream

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * « Assigner un EPG » : cherche la chaîne dans chaque guide de secours (avec l'émission en cours
 * de chacun), puis assigne celui qui est choisi, ou revient à l'EPG par défaut.
 */
@Composable
fun EpgAssignDialog(item: Item, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var progress by remember { mutableStateOf("Recherche de la chaîne …") }
    // Null means the search is still running; it is keyed on item.id, so another item starts again
    // from null.
    var cands by remember(item.id) { mutableStateOf<List<EpgAssign.Cand?>?>(null) }
    var busy by remember { mutableStateOf(false) }
    LaunchedEffect(item.id) {
        cands = withContext(Dispatchers.IO) {
            // A failed search counts as an empty list, so the dialog shows the not-found message
            // and the default row instead of waiting forever.
            runCatching { EpgAssign.candidates(context, item) { msg -> progress = msg } }.getOrElse { emptyList() }
        }
    }
    val first = remember { FocusRequester() }
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.width(560.dp).clip(Z.Shape.l).background(Color(Look.getSurf().toULong())).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            StreamUtils.Text("Assigner un EPG", color = Z.onSurface, style = Z.Type.titleL)
            StreamUtils.Text(item.title, color = Z.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis,
                style = Z.Type.bodyM, noTranslate = true)
            val list = cands
            if (list == null || busy) {
                StreamUtils.Text(progress, Modifier.padding(vertical = 12.dp), color = Z.onSurfaceVariant, style = Z.Type.bodyM)
            } else {
                // withIndex comes before filter so each row keeps its guide's position: a list of
                // [null, c1, c2] gives rows labelled NAMES[1] and NAMES[2], and c1 takes the first
                // focus.
                val found = list.withIndex().filter { it.value != null }
                if (found.isEmpty()) {
                    StreamUtils.Text("Chaîne introuvable dans les guides de secours", Modifier.padding(vertical = 12.dp),
                        color = Z.onSurfaceVariant, style = Z.Type.bodyM)
                }
                found.forEachIndexed { n, (src, c) ->
                    c ?: return@forEachIndexed
                    // Joins the current programme's start time, formatted by hhmm, with its title.
                    val now = c.now?.let { "${hhmm(it.start)}  ${it.title}" } ?: "pas d'émission en cours"
                    AssignRow(
                        EpgAssign.NAMES.getOrElse(src) { "?" } + " · " + c.name, now,
                        if (n == 0) Modifier.focusRequester(first) else Modifier,
                    ) {
                        // busy goes up before the launch so the rows disappear at once, and a
                        // second pick cannot start another save.
                        busy = true
                        progress = "Enregistrement …"
                        scope.launch {
                            // runCatching inside withContext turns any exception from the save
                            // into a failed Result, so only isSuccess decides between closing and
                            // showing the toast.
                            val ok = withContext(Dispatchers.IO) { runCatching { EpgAssign.assign(context, item, c) } }.isSuccess
                            if (ok) onDismiss() else {
                                busy = false
                                Toast.makeText(context, "Échec de l'enregistrement", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
                // This row takes the focus requester only when no guide row exists, so just one
                // row is attached to it.
                AssignRow("EPG par défaut", "guide de la playlist", if (found.isEmpty()) Modifier.focusRequester(first) else Modifier) {
                    busy = true
                    progress = "Enregistrement …"
                    scope.launch {
                        val ok = withContext(Dispatchers.IO) { runCatching { EpgAssign.reset(context, item) } }.isSuccess
                        if (ok) onDismiss() else {
                            busy = false
                            Toast.makeText(context, "Échec de l'enregistrement", Toast.LENGTH_LONG).show()
                        }
                    }
                }
                // This runs each time the rows enter composition, including after a failed save,
                // so focus goes back to the first row. runCatching covers a requester that is not
                // attached yet.
                LaunchedEffect(Unit) { runCatching { first.requestFocus() } }
            }
        }
    }
}

/**
 * The row's focus state drives both the highlight and the text colours. The title and subtitle
 * each stay on one line and are cut with an ellipsis.
 */
@Composable
private fun AssignRow(title: String, sub: String, modifier: Modifier, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Column(
        modifier.fillMaxWidth()
            .onFocusChanged { focused = it.isFocused }
            .clip(Z.Shape.m)
            .background(if (focused) Z.primary else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
    ) {
        StreamUtils.Text(title, color = if (focused) Z.onSelect else Z.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis,
            style = Z.Type.titleS, noTranslate = true)
        StreamUtils.Text(sub, color = if (focused) Z.onSelect else Z.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis,
            style = Z.Type.bodyS, noTranslate = true)
    }
}
