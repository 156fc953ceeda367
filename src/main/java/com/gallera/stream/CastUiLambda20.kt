/*
 * Composes one row of a lazy list for an item index, in one of three layouts picked by classId: a
 * poster card from a grid state list, a leader row, or a standings row. Each branch casts the
 * three captured values differently, so first, second and third must match the classId. Each
 * branch updates the Compose changed flags for the index and skips the body when Compose reports
 * nothing to redo. Otherwise it remembers a click callback keyed on its inputs and then emits the
 * row.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import kotlin.text.`Regex$$ExternalSyntheticLambda0`

class CastUiLambda20(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val classId: Byte
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    /**
     * Reorders the arguments so the callback lands in first, the group in second and the highlight
     * id in third. It sets classId 2, which reaches the else branch that reads them in exactly
     * that order.
     */
    constructor(group: SportStandings.Group, s: String?, function: Function1<Any?, Any?>) : this(function, group, s, 2.toByte())

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any {
        when (classId.toInt()) {
            0 -> {
                val onItemClick = first as Function1<Any?, Any?>
                val requester = second as FocusRequester
                val gridItems = third as MutableState<*>
                p1 as LazyItemScope
                val itemIndex = p2 as Int
                val composer = p3 as Composer
                var changed = p4 as Int

                // When the caller left the index bits of the flags at zero (uncertain), this
                // records 32 if the index differs from the last composition and 16 if it is the
                // same.
                if ((changed and 0x30) == 0) {
                    changed = changed or (if (composer.changed(itemIndex)) 32 else 16)
                }
                // The body runs unless the masked flags equal 144 (bits 0x10 and 0x80 set, lowest
                // bit clear); the lowest bit is passed as the force flag. For example, changed 0
                // with an unchanged index becomes 16, and 16 and 0x91 is 16, not 144, so the row
                // is still composed.
                if (composer.shouldExecute((changed and 0x91) != 144, changed and 1)) {
                    // The current list is read from the state on each run, so an index beyond its
                    // present size throws.
                    val item = (gridItems.value as List<*>)[itemIndex] as Item
                    val invalid = composer.changed(onItemClick) or composer.changedInstance(item)
                    var onClick = composer.rememberedValue()
                    // The click lambda is rebuilt only when the callback or item changed or
                    // nothing was stored yet, so recompositions otherwise reuse one CastUiLambda4
                    // instance.
                    if (invalid || onClick === Composer.Empty) {
                        onClick = CastUiLambda4(0.toByte(), item, onItemClick)
                        composer.updateRememberedValue(onClick)
                    }
                    val modifier: Modifier = Modifier
                    // Only the first card takes the focus requester
                    ComponentsKt.PosterCard(
                        item,
                        onClick as Function0<Unit>,
                        modifier.width(150.dp)
                            .then(if (itemIndex == 0) modifier.focusRequester(requester) else modifier),
                        null, null, 0, false, false, false, false, false, null, composer, 0, 0, 16376
                    )
                } else {
                    // Leaves the content composed earlier for this group in place.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val leaders = first as List<*>
                val ctx = second as HubCtx
                val league = third as SportData.League
                p1 as LazyItemScope
                val rowIndex = p2 as Int
                val composer = p3 as Composer
                var changed = p4 as Int

                if ((changed and 0x30) == 0) {
                    changed = changed or (if (composer.changed(rowIndex)) 32 else 16)
                }
                if (composer.shouldExecute((changed and 0x91) != 144, changed and 1)) {
                    // The leader is taken by position from the list captured at construction, not
                    // from observable state.
                    val leader = leaders[rowIndex] as SportLeaders.Leader
                    val invalid = composer.changed(leader) or composer.changedInstance(ctx) or composer.changed(league)
                    var onClick = composer.rememberedValue()
                    // Rebuilt whenever the leader, ctx or league changes, so the click handler
                    // never holds a stale one of the three.
                    if (invalid || onClick === Composer.Empty) {
                        onClick = UiLambda6(leader, ctx, league, 27.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    QrUiKt.FRow(
                        onClick as Function0<Unit>,
                        null,
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            1789850327,
                            SportLeagueLambda84(rowIndex, leader),
                            composer
                        ),
                        composer,
                        0x6000,
                        14
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val onRowClick = first as Function1<Any?, Any?>
                val group = second as SportStandings.Group
                val highlightTeamId = third as String?
                p1 as LazyItemScope
                val rowIndex = p2 as Int
                val composer = p3 as Composer
                var changed = p4 as Int

                if ((changed and 0x30) == 0) {
                    changed = changed or (if (composer.changed(rowIndex)) 32 else 16)
                }
                if (composer.shouldExecute((changed and 0x91) != 144, changed and 1)) {
                    val row = group.rows[rowIndex] as SportStandings.Row
                    // A null or blank id highlights no row; otherwise only a row whose team id
                    // equals it exactly is highlighted, e.g. id "t7" marks the row with team id
                    // "t7" and no other.
                    val isHighlighted = highlightTeamId != null && !highlightTeamId.isBlank() && row.team.id == highlightTeamId
                    val invalid = composer.changed(onRowClick) or composer.changedInstance(row)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composer.Empty) {
                        // Captures the row callback and the row, and is rebuilt when either
                        // changes.
                        onClick = `Regex$$ExternalSyntheticLambda0`(onRowClick, row, 22.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    QrUiKt.FRow(
                        onClick as Function0<Unit>,
                        null,
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            125337937,
                            SportUiLambda46(0.toByte(), row, isHighlighted),
                            composer
                        ),
                        composer,
                        0x6000,
                        14
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
