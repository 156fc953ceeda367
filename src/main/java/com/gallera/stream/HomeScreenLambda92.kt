/*
 * Renders a titled home-screen row through HomeScreenKt.ItemsRow, with variant picking the title
 * and the content. The options are a title built from a "Serien · " or "Filme · " prefix and
 * title, the last 40 items in reverse under "Neu hinzugefügt", the full list as "Top bewertet", or
 * the full list under title alone. Each branch caches an onMore action made by HomeScreenLambda3
 * from onOpenCategory, title, items and a branch code. That action is rebuilt when any of those
 * three inputs change.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`

class HomeScreenLambda92(
    @JvmField val title: String,
    @JvmField val items: List<Any?>,
    @JvmField val item: Int,
    @JvmField val getItemClick: (Any?) -> Unit,
    @JvmField val onOpenCategory: (Any?) -> Unit,
    // Selects which home-screen row this instance renders.
    @JvmField val variant: Byte,
) : (LazyItemScopeImpl, GapComposer, Int) -> Unit {

    /**
     * Holds the same state as the primary constructor; only the parameter order differs, with
     * title fifth, so callers using that order can build the instance.
     */
    constructor(
        items: List<Any?>,
        item: Int,
        getItemClick: (Any?) -> Unit,
        onOpenCategory: (Any?) -> Unit,
        title: String,
        variant: Byte,
    ) : this(title, items, item, getItemClick, onOpenCategory, variant)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(itemScope: LazyItemScopeImpl, composer: GapComposer, changed: Int) {
        // Empty marks a remembered slot that has never been written, so the first composition
        // always builds onMore.
        val empty = Composer.Companion.Empty
        when (variant.toInt()) {
            0 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The shown title is derived from the "Serien · " prefix and title, while the
                    // remembered action receives the bare title.
                    val rowTitle = `OperationKt$$ExternalSyntheticLambda0`.m("Serien · ", title)
                    // The non-short-circuit or runs all three changed checks on every pass, so the
                    // composer's recorded comparisons stay aligned. Title is a key because
                    // HomeScreenLambda3 captures it.
                    val invalid = composer.changed(onOpenCategory) or composer.changed(title) or
                        composer.changedInstance(items)
                    var onMore = composer.rememberedValue()
                    if (invalid || onMore === empty) {
                        // Each variant passes its own code to HomeScreenLambda3: 3, 7, 2, 1 or 0.
                        onMore = HomeScreenLambda3(onOpenCategory, title, items, 3.toByte())
                        composer.updateRememberedValue(onMore)
                    }
                    HomeScreenKt.ItemsRow(rowTitle, items, item, getItemClick, 0, null, null,
                        onMore as () -> Unit, composer, 0, 240)
                } else {
                    // skipToGroupEnd keeps the row's previous output when nothing relevant
                    // changed.
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Example: 100 items give indexes 99 down to 60, while onMore still gets the
                    // whole list.
                    val rowItems = items.takeLast(40).reversed()
                    val invalid = composer.changed(onOpenCategory) or composer.changed(title) or
                        composer.changedInstance(items)
                    var onMore = composer.rememberedValue()
                    if (invalid || onMore === empty) {
                        onMore = HomeScreenLambda3(onOpenCategory, title, items, 7.toByte())
                        composer.updateRememberedValue(onMore)
                    }
                    HomeScreenKt.ItemsRow("Neu hinzugefügt", rowItems, item, getItemClick, 0, null, null,
                        onMore as () -> Unit, composer, 6, 240)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val invalid = composer.changed(onOpenCategory) or composer.changed(title) or
                        composer.changedInstance(items)
                    var onMore = composer.rememberedValue()
                    if (invalid || onMore === empty) {
                        onMore = HomeScreenLambda3(onOpenCategory, title, items, 2.toByte())
                        composer.updateRememberedValue(onMore)
                    }
                    HomeScreenKt.ItemsRow("Top bewertet", items, item, getItemClick, 0, null, null,
                        onMore as () -> Unit, composer, 6, 240)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val invalid = composer.changed(onOpenCategory) or composer.changed(title) or
                        composer.changedInstance(items)
                    var onMore = composer.rememberedValue()
                    if (invalid || onMore === empty) {
                        onMore = HomeScreenLambda3(onOpenCategory, title, items, 1.toByte())
                        composer.updateRememberedValue(onMore)
                    }
                    // Variant 3 shows title unchanged and the list untouched.
                    HomeScreenKt.ItemsRow(title, items, item, getItemClick, 0, null, null,
                        onMore as () -> Unit, composer, 0, 240)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Any variant outside 0 to 3 renders the row whose title is built from the "Filme
                // · " prefix, using branch code 0.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val rowTitle = `OperationKt$$ExternalSyntheticLambda0`.m("Filme · ", title)
                    val invalid = composer.changed(onOpenCategory) or composer.changed(title) or
                        composer.changedInstance(items)
                    var onMore = composer.rememberedValue()
                    if (invalid || onMore === empty) {
                        onMore = HomeScreenLambda3(onOpenCategory, title, items, 0.toByte())
                        composer.updateRememberedValue(onMore)
                    }
                    HomeScreenKt.ItemsRow(rowTitle, items, item, getItemClick, 0, null, null,
                        onMore as () -> Unit, composer, 0, 240)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
