/*
 * Renders a lazy-list item as either the "Meine Liste" row or the "Zuletzt geschaut" row, chosen
 * by the variant. Both rows get the same items, selection handler and a cached focus callback
 * built from onFocus, the string and the list.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer

class HomeScreenLambda99(
    private val items: ArrayList<*>,
    private val index: Int,
    private val onSelect: (Any?) -> Unit,
    private val onFocus: (Any?) -> Unit,
    private val s: String,
    private val variant: Byte,
) : Function3<LazyItemScopeImpl, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScopeImpl, composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            val onFocus1 = onFocus
            val list = items
            // The callback below captures exactly these three values, so any change to them forces
            // a rebuild.
            val onFocusChanged = composer.changed(onFocus1) or composer.changed(s) or composer.changedInstance(list)
            var onFocus2 = composer.rememberedValue()
            if (onFocusChanged || onFocus2 === Composer.Empty) {
                onFocus2 = HomeScreenLambda4(
                    onFocus1,
                    s,
                    list,
                    if (variant.toInt() == 0) 1.toByte() else 0.toByte()
                )
                composer.updateRememberedValue(onFocus2)
            }
            // Variant 0 gives "Meine Liste", and any other value gives "Zuletzt geschaut". The two
            // calls differ only in their title.
            when (variant.toInt()) {
                0 -> HomeScreenKt.ItemsRow(
                    "Meine Liste",
                    list,
                    index,
                    onSelect,
                    0,
                    null,
                    null,
                    onFocus2 as () -> Unit,
                    composer,
                    6,
                    240
                )
                else -> HomeScreenKt.ItemsRow(
                    "Zuletzt geschaut",
                    list,
                    index,
                    onSelect,
                    0,
                    null,
                    null,
                    onFocus2 as () -> Unit,
                    composer,
                    6,
                    240
                )
            }
        } else {
            // Skipping keeps whichever row was composed before.
            composer.skipToGroupEnd()
        }
    }
}
