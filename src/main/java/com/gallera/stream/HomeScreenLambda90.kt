/*
 * Renders one of five fixed home-screen rows through HomeScreenKt.ItemsRow, chosen by variant: new
 * series, the top ten of the day, new films, top-rated films, or, for any other value, top-rated
 * series. Every branch follows the same pattern: skip if the composer allows it, otherwise shape
 * items for display. It then remembers an onMore action built from onOpenCategory, items and a
 * per-branch code, and passes the title, the shaped items, item, getItemClick and that action on.
 * onMore always receives the full items list, not the trimmed one shown in the row.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer

class HomeScreenLambda90(
    @JvmField val items: List<Any?>,
    @JvmField val item: Int,
    @JvmField val getItemClick: (Any?) -> Unit,
    @JvmField val onOpenCategory: (Any?) -> Unit,
    // Selects which home-screen row this instance renders.
    @JvmField val variant: Byte,
) : (LazyItemScopeImpl, GapComposer, Int) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(itemScope: LazyItemScopeImpl, composer: GapComposer, changed: Int) {
        // Empty is what rememberedValue returns for a slot with nothing stored yet, which forces
        // the first build of onMore.
        val empty = Composer.Companion.Empty
        when (variant.toInt()) {
            0 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The last 40 entries, last first: with 55 items this shows indexes 54 down to
                    // 15. Fewer than 40 items are all shown, reversed.
                    val rowItems = items.takeLast(40).reversed()
                    // The non-short-circuit or evaluates both changed checks on every pass, so the
                    // composer's comparison records stay in step; a change in either one rebuilds
                    // onMore.
                    val invalid = composer.changed(onOpenCategory) or composer.changedInstance(items)
                    var onMore = composer.rememberedValue()
                    if (invalid || onMore === empty) {
                        onMore = HomeScreenLambda2(onOpenCategory, items, 4.toByte())
                        composer.updateRememberedValue(onMore)
                    }
                    HomeScreenKt.ItemsRow("Neu hinzugefügt · Serien", rowItems, item, getItemClick, 0, null, null,
                        onMore as () -> Unit, composer, 6, 240)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // At most the first 10 entries. This branch is the only one passing 2 instead
                    // of 0 as the fifth argument, and it also uses different trailing flags.
                    val trimmed = items.take(10)
                    val invalid = composer.changed(onOpenCategory) or composer.changedInstance(items)
                    var onMore = composer.rememberedValue()
                    if (invalid || onMore === empty) {
                        onMore = HomeScreenLambda2(onOpenCategory, items, 0.toByte())
                        composer.updateRememberedValue(onMore)
                    }
                    HomeScreenKt.ItemsRow("Top 10 heute", trimmed, item, getItemClick, 2, null, null,
                        onMore as () -> Unit, composer, 196614, 208)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val rowItems = items.takeLast(40).reversed()
                    val invalid = composer.changed(onOpenCategory) or composer.changedInstance(items)
                    var onMore = composer.rememberedValue()
                    if (invalid || onMore === empty) {
                        onMore = HomeScreenLambda2(onOpenCategory, items, 1.toByte())
                        composer.updateRememberedValue(onMore)
                    }
                    HomeScreenKt.ItemsRow("Neu hinzugefügt · Filme", rowItems, item, getItemClick, 0, null, null,
                        onMore as () -> Unit, composer, 6, 240)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val invalid = composer.changed(onOpenCategory) or composer.changedInstance(items)
                    var onMore = composer.rememberedValue()
                    if (invalid || onMore === empty) {
                        onMore = HomeScreenLambda2(onOpenCategory, items, 2.toByte())
                        composer.updateRememberedValue(onMore)
                    }
                    // The top-rated branches pass items whole and in order, with no trimming.
                    HomeScreenKt.ItemsRow("Top bewertet · Filme", items, item, getItemClick, 0, null, null,
                        onMore as () -> Unit, composer, 6, 240)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val invalid = composer.changed(onOpenCategory) or composer.changedInstance(items)
                    var onMore = composer.rememberedValue()
                    if (invalid || onMore === empty) {
                        onMore = HomeScreenLambda2(onOpenCategory, items, 3.toByte())
                        composer.updateRememberedValue(onMore)
                    }
                    // Any variant other than 0 to 3 lands here.
                    HomeScreenKt.ItemsRow("Top bewertet · Serien", items, item, getItemClick, 0, null, null,
                        onMore as () -> Unit, composer, 6, 240)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
