/*
 * Modal dialog listing one category's live channels so each can be enabled, disabled or moved up
 * or down. Reading LiveEdit.version ties the channel list and each row's effective state to that
 * value, so both are recomputed whenever it differs. The arrow buttons pass the category id, the
 * channel id, a direction and the displayed id order to LiveEdit.moveChannel. The toggle goes
 * through CategoriesManagerKtCategoryChannelsDialogAction.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight

@Composable
fun CategoryChannelsDialog(context: Context, row: CatRow, index: Int, onDismiss: () -> Unit) {
    // observe l'ordre pour re-rendre à chaque re-ordonnancement.
    val v = LiveEdit.version
    val chs = remember(v, row.id) {
        // Keeps only LIVE channels of this group. A negative index means all playlists; otherwise
        // only channels whose playlist index equals it are kept. LiveEdit then puts them in order.
        LiveEdit.orderChannels(row.id, PlaylistStore.rawChannels.filter {
            it.kind == Kind.LIVE && it.group == row.id && (index < 0 || PlaylistStore.plIndex(it) == index)
        })
    }
    // Ids in the current display order. The arrow buttons move a channel one place within it
    // (LiveEdit.moveChannel).
    val ids = chs.map { it.id }
    val triggerFocus = remember { FocusRequester() }
    // Runs once when the dialog enters composition and requests focus through the requester
    // attached to the Up buttons.
    LaunchedEffect(Unit) { triggerFocus.requestFocus() }
    Box(Modifier.fillMaxSize().background(AppColors.scrim), Alignment.Center) {
        Column(Modifier.widthIn(min = u(760), max = u(1000))
            .clip(RoundedCornerShape(u(28))).background(AppColors.surfaceLow).padding(u(36)),
            verticalArrangement = Arrangement.spacedBy(u(14))) {
            Text("Chaînes · ${row.label}", color = TextColors.Text, fontSize = usp(34), fontWeight = FontWeight.Bold, maxLines = 2, marquee = true)
            Text("Désactivée = chaîne masquée partout. ▲ ▼ changent sa place dans la catégorie.", color = TextColors.Text3, fontSize = usp(22), maxLines = 3)
            // Height is capped at 600 units, so long categories scroll inside the dialog instead
            // of stretching it.
            LazyColumn(Modifier.heightIn(max = u(600)), verticalArrangement = Arrangement.spacedBy(u(8))) {
                itemsIndexed(chs, key = { _, c -> c.id }) { i, c ->
                    val eff = remember(v, c.id) { LiveEdit.effective(c.id, context) }
                    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(u(9999))).background(if (eff.enabled) AppColors.surfaceHigh else AppColors.surfaceLowest).border(u(1), AppColors.outlineV, RoundedCornerShape(u(9999))).padding(start = u(10), end = u(14), top = u(6), bottom = u(6)), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(u(10))) {
                        UChannelLogo(c, Modifier.size(u(52)).clip(RoundedCornerShape(u(9999))).background(AppColors.surfaceHighest), u(28))
                        Text(eff.name, color = if (eff.enabled) TextColors.Text else TextColors.Text3, fontSize = usp(22), fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f), maxLines = 1)
                        // Direction -1 moves the channel up and the next button's +1 moves it
                        // down. Each click passes a new ArrayList copied from the order shown, not
                        // the list itself.
                        UBtn(AIcon.Up, u(46), 0.28f, 0.32f, { LiveEdit.moveChannel(context, row.id, c.id, -1, ArrayList(ids)) }, Modifier.focusRequester(triggerFocus))
                        UBtn(AIcon.Down, u(46), 0.28f, 0.32f, { LiveEdit.moveChannel(context, row.id, c.id, 1, ArrayList(ids)) }, Modifier)
                        // The toggle's new checked value is ignored. The action is built from the
                        // current eff.enabled and invoked at once.
                        UToggle(eff.enabled, { _ -> CategoriesManagerKtCategoryChannelsDialogAction(eff.enabled, context, c)() }, Modifier)
                    }
                }
            }
            // Only this button calls onDismiss; the scrim behind the dialog has no click handler.
            USurface(onDismiss, Modifier.height(u(64)), 32, AppColors.primary) { Box(Modifier.padding(horizontal = u(44)), Alignment.Center) { Text("Fermer", color = AppColors.onSelect, fontSize = usp(20), fontWeight = FontWeight.Bold, maxLines = 1) } }
        }
    }
}
