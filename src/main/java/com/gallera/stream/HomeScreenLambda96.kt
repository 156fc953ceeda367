/*
 * Renders a lazy-list item as a titled row of popular movies or series. The movies flag picks the
 * title. It also goes into a focus callback that is cached across recompositions and rebuilt only
 * when the callback, flag or items change.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateList

class HomeScreenLambda96(
    private val movies: Boolean,
    private val items: List<*>,
    private val index: Int,
    private val onSelect: (Any?) -> Unit,
    private val heroItems: SnapshotStateList<*>,
    private val onFocus: (Any?) -> Unit,
) : Function3<LazyItemScopeImpl, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScopeImpl, composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            val title = if (movies) "Beliebte Filme" else "Beliebte Serien"
            // The row is always given the header's focus target.
            val header = HeaderFocus.bell
            // A content focus target is passed only while there are hero items. An empty hero list
            // gives null.
            val content = if (heroItems.isNotEmpty()) HeroFocus.second else null
            val onFocus1 = onFocus
            // The flag and items are checked because the cached callback captures both of them
            // together with onFocus.
            val onFocusChanged =
                composer.changed(onFocus1) or composer.changed(movies) or composer.changedInstance(items)
            var onFocus2 = composer.rememberedValue()
            // An empty slot means first composition, so the callback is created even when nothing
            // has changed.
            if (onFocusChanged || onFocus2 === Composer.Empty) {
                onFocus2 = VodTiviLambda34(onFocus1, movies, items)
                composer.updateRememberedValue(onFocus2)
            }
            HomeScreenKt.ItemsRow(
                title,
                items,
                index,
                onSelect,
                0,
                header,
                content,
                onFocus2 as () -> Unit,
                composer,
                0,
                48
            )
        } else {
            // When the composer reports no change, the row from the previous pass is kept.
            composer.skipToGroupEnd()
        }
    }
}
