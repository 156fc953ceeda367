/*
 * Renders one lazy-list item as the Hero section. It reads the current snapshot list and passes
 * two click and focus callbacks that are cached across recompositions. The callbacks are rebuilt
 * only when their inputs change.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

class HomeScreenLambda94(
    private val snapshotList: SnapshotStateList<*>,
    private val width: Float,
    private val onSelect: (Any?) -> Unit,
    private val onBack: (Any?) -> Unit,
    private val content: ComposableLambdaImpl,
    private val list: List<*>,
    private val index: Int,
    private val scope: CoroutineScope,
) : Function3<LazyItemScopeImpl, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScopeImpl, composer: Composer, changed: Int) {
        // The composer decides whether this item must run again. If not, the previous output is
        // kept.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            // Copying the snapshot list gives Hero a fixed list for this pass.
            val items = snapshotList.toList()
            val onUpEndChanged = composer.changedInstance(list) or composer.changed(index)
            // Remembered slots are read in call order, so this read and the one below must keep
            // their order on every composition.
            var onUpEnd = composer.rememberedValue()
            // The callback is rebuilt when the list or index changes, or on the first composition
            // when the slot is still empty.
            if (onUpEndChanged || onUpEnd === Composer.Empty) {
                onUpEnd = HomeScreenLambda16(list, index, 0.toByte())
                composer.updateRememberedValue(onUpEnd)
            }
            // This check also includes the scope, because the callback built below captures it.
            val onFocusChanged =
                composer.changedInstance(scope) or composer.changedInstance(list) or composer.changed(index)
            var onFocus = composer.rememberedValue()
            if (onFocusChanged || onFocus === Composer.Empty) {
                onFocus = PlayErrorLambda1(scope, list, index)
                composer.updateRememberedValue(onFocus)
            }
            HomeScreenKt.Hero(
                items,
                width,
                false,
                onSelect,
                onBack,
                content,
                onUpEnd as () -> Unit,
                onFocus as () -> Unit,
                composer,
                196992
            )
        } else {
            // Skipping keeps the group's earlier content in place without running the body.
            composer.skipToGroupEnd()
        }
    }
}
