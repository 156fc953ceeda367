/*
 * Draws one search pill per list entry inside a lazy list. The bits argument carries change flags
 * for the item scope and index, and when nothing needs redrawing the previous output is kept.
 * Otherwise the entry is shown as a SearchPill. Its click action is kept across recompositions,
 * and it passes the entry to vodSearchHistRemember, writes it into query and calls focusPlayer.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

class VodSearchItemContent(
    private val items: List<*>,
    private val pillReq: FocusRequester,
    private val ctx: Context,
    private val tab: Int,
    private val query: MutableState<String>,
    private val hist: SnapshotStateList<String>,
    private val phoneReq: FocusRequester
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        bits: Int
    ) {
        var changedBits = bits
        // Unknown flags (bits and 6 equal 0) are resolved by asking the composer: scope becomes 4
        // if changed or 2 if not, and index becomes 32 or 16.
        if ((bits and 6) == 0) changedBits = (if (composer.changed(scope)) 4 else 2) or bits
        if ((bits and 48) == 0) changedBits = changedBits or (if (composer.changed(index)) 32 else 16)
        // With bits 0 and nothing changed, changedBits is 18, and 18 and 147 is 18, not 146, so
        // the body still runs.
        if (composer.shouldExecute((changedBits and 147) != 146, changedBits and 1)) {
            // Entries must be strings; anything else throws here.
            val q = items[index] as String
            composer.startReplaceGroup(-1573706557)
            val pillMod = Modifier
                .then(if (index == 0) Modifier.focusRequester(pillReq) else Modifier)
            val changed = composer.changed(q) or
                composer.changedInstance(ctx) or
                composer.changed(tab) or
                ((((changedBits and 14) xor 6) > 4 && composer.changed(scope)) || (changedBits and 6) == 4)
            var rememberedValue = composer.rememberedValue()
            // The click action is rebuilt when the entry, context, tab or item scope changed, or
            // when nothing has been stored yet.
            if (changed || rememberedValue == Composer.Companion.Empty) {
                val value = {
                    vodSearchHistRemember(ctx, tab, q)
                    query.value = q
                    focusPlayer(scope, hist, ctx, phoneReq)
                    Unit
                }
                composer.updateRememberedValue(value)
                rememberedValue = value
            }
            SearchPill(
                0xc30,
                16,
                composer,
                pillMod,
                null,
                q,
                rememberedValue as Function0<Unit>,
                true,
                false
            )
            composer.endReplaceGroup()
            return
        }
        composer.skipToGroupEnd()
    }
}
