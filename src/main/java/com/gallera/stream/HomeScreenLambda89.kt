/*
 * Renders the hero entry of a lazy list by passing the current contents of state, the width and
 * the caller's click callbacks to HomeScreenKt.Hero_Uww_Ezs. Two no-argument actions are cached in
 * the composer's remembered slots and rebuilt only when their inputs change, so recomposition
 * reuses the same instances.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotId_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

class HomeScreenLambda89(
    @JvmField val state: SnapshotStateList<Any?>,
    @JvmField val width: Float,
    @JvmField val onItemClick: (Any?) -> Unit,
    @JvmField val onHeroClick: (Any?) -> Unit,
    @JvmField val contHi: ComposableLambdaImpl,
    @JvmField val items: List<Any?>,
    @JvmField val scope: CoroutineScope,
) : (LazyItemScopeImpl, GapComposer, Int) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(itemScope: LazyItemScopeImpl, composer: GapComposer, changed: Int) {
        // When shouldExecute is false the group is skipped and its previous output kept.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            val heroItems = SnapshotId_jvmKt.getReadable(state).list
            val empty = Composer.Companion.Empty
            val itemsChanged = composer.changedInstance(items)
            // Remembered slots are positional, so this slot must be read before the second one on
            // every pass. Empty means nothing has been stored yet.
            var first = composer.rememberedValue()
            if (itemsChanged || first === empty) {
                first = HomeScreenLambda13(items, 0.toByte())
                composer.updateRememberedValue(first)
            }
            val firstAction = first as () -> Unit
            // The non-short-circuit or runs both changed checks every time, which keeps the
            // composer's recorded comparisons aligned across recompositions.
            val scopeChanged = composer.changedInstance(scope) or composer.changedInstance(items)
            var second = composer.rememberedValue()
            if (scopeChanged || second === empty) {
                second = DnsUiLambda17(scope, items, 28.toByte())
                composer.updateRememberedValue(second)
            }
            val secondAction = second as () -> Unit
            HomeScreenKt.Hero_Uww_Ezs(heroItems, width, true, onItemClick, onHeroClick, contHi, firstAction,
                secondAction, composer, 196992)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
