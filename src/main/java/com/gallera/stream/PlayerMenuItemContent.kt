/*
 * Draws one row of the player menu inside a lazy list: it takes the row index, looks up the entry
 * in items, keeps a click action in the composer's remembered slot and passes that action to
 * Mem.PPanelRow. Most constructor fields are never read here and are only handed to
 * PlayerMenuAction when the action is rebuilt.
 */
package com.gallera.stream

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.media3.exoplayer.ExoPlayer

import java.util.HashSet
import kotlinx.coroutines.Job

import kotlin.jvm.functions.Function4

// Ligne du menu du lecteur ; l'action n'est recréée que si l'entrée, l'index ou les dépendances changent.
class PlayerMenuItemContent(
    val items: List<MenuEntry>,
    val focusAt: Int,
    val panelFocus: FocusRequester,
    val context: Context,
    val liveTried: HashSet<String>,
    val player: ExoPlayer,
    val menuSel: MutableIntState,
    val lastPanel: MutableState<Panel>,
    val focusSeek: MutableState<Boolean>,
    val panelParent: MutableState<Panel>,
    val panel: MutableState<Panel>,
    val techOn: MutableState<Boolean>,
    val controls: MutableState<Boolean>,
    val zapSrc: MutableState<Job?>,
    val lastChId: MutableState<String?>,
    val cur: MutableState<PlayReq>,
    val channelErrorCode: MutableState<String?>,
    val errCard: MutableState<PlayError.Card?>,
    val retries: MutableIntState,
    val pError: MutableState<String?>,
    val readyOnce: MutableState<Boolean>,
    val showChannels: MutableState<Boolean>,
    val showCats: MutableState<Boolean>,
    val showGuide: MutableState<Boolean>,
    val bannerTick: MutableIntState,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, i: Int, composer: Composer, changed: Int) {
        var bits = changed
        // When the caller supplied no change bits for the scope or the index, the composer is
        // asked directly, and 4 or 32 is recorded for changed, 2 or 16 for unchanged.
        if ((changed and 6) == 0) bits = bits or (if (composer.changed(item)) 4 else 2)
        if ((bits and 48) == 0) bits = bits or (if (composer.changed(i)) 32 else 16)
        // These bits decide whether the row body runs or the whole group is skipped to its end.
        if (composer.shouldExecute((bits and 147) != 146, bits and 1)) {
            val it = items[i]; composer.startReplaceGroup(38049728)
            // True when the index flag equals 32, or when the flag leaves it unsettled and the
            // composer sees a new index.
            val indexChanged = (((bits and 0x70) xor 0x30) > 32 && composer.changed(i)) || (bits and 0x30) == 32
            val invalid = composer.changed(it) or indexChanged or composer.changedInstance(context) or
                composer.changedInstance(liveTried) or composer.changedInstance(player)
            var action = composer.rememberedValue()
            // The action is rebuilt on first composition or when the entry, the index, or the
            // context, liveTried or player instances change; the other state holders are not
            // compared.
            if (invalid || action === Composer.Empty) {
                action = PlayerMenuAction(i, it, context, player, menuSel, lastPanel, focusSeek, panelParent, panel, techOn, controls, zapSrc, lastChId, liveTried, cur, channelErrorCode, errCard, retries, pError, readyOnce, showChannels, showCats, showGuide, bannerTick)
                composer.updateRememberedValue(action)
            }
            // Only the row at focusAt gets the panel focus requester, so panel focus can land on
            // that row.
            Mem.PPanelRow(it.label, false, if (i == focusAt) Modifier.focusRequester(panelFocus) else Modifier, it.trailing, it.chevron, false, null, false, null, action as () -> Unit, composer, 48, 480)
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
