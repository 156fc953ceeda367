/*
 * Picks one of two composable bodies by classId and reads the five untyped constructor fields as
 * different types in each branch. Both branches check captured values with changed or
 * changedInstance, reuse the composer's remembered callback unless an input changed or nothing was
 * stored yet, and then pass the callbacks to a child composable. Remembered slots are read in a
 * fixed sequence, so the order of rememberedValue calls must stay the same across recompositions.
 * p1 carries the content argument, p2 the composer and p3 the changed bitmask.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.core.os.LazyRow
import kotlinx.coroutines.CoroutineScope

// Two composable lambdas from MainActivity sharing one class, chosen by classId:
// 0 shows the detail screen for an item, any other value lays out a weighted lazy row.
class MainActivityLambda32(
    @JvmField val items: List<*>,
    @JvmField val contextOrIndex: Any,
    @JvmField val flagsOrFocus: Any,
    @JvmField val scope: CoroutineScope,
    @JvmField val stateOrBringIntoView: Any,
    @JvmField val stateOrFocus: Any,
    @JvmField val listOrFocus: Any,
    @JvmField val classId: Byte,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Compose calls this as a three-argument content lambda, and it always returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // The composer returns this sentinel for a slot that was never written, so comparing
        // against it detects the first composition.
        val empty = Composer.Companion.Empty
        when (classId.toInt()) {
            0 -> {
                val context = contextOrIndex as Context
                val flags = flagsOrFocus as BooleanArray
                val state = stateOrBringIntoView as MutableState<*>
                val state1 = stateOrFocus as MutableState<*>
                val list = listOrFocus as SnapshotStateList<*>
                val item = p1 as Item
                val composer = p2 as GapComposer
                val changed = p3 as Int
                // Uses non-short-circuit or, so every change check runs on each pass and the
                // sequence of compared values stays aligned between recompositions.
                val invalid = composer.changedInstance(context) or
                        composer.changedInstance(items) or
                        composer.changedInstance(flags)
                val invalid_ = composer.changedInstance(scope) or invalid or composer.changedInstance(item)
                // The season callback is rebuilt whenever context, items, flags, scope or item
                // changes, so it never closes over stale values.
                var onNavigateToSeason = composer.rememberedValue()
                if (invalid_ || onNavigateToSeason === empty) {
                    onNavigateToSeason = DetailScreenLambda11(item, flags, scope, context, items, state)
                    composer.updateRememberedValue(onNavigateToSeason)
                }
                // The next three callbacks capture only state1 and list and are stored once on
                // first composition, with no change checks; byte tags 2 and 3 pick different
                // behaviour within the same class.
                var onFirst = composer.rememberedValue()
                if (onFirst === empty) {
                    onFirst = MainActivityLambda29(2.toByte(), state1, list)
                    composer.updateRememberedValue(onFirst)
                }
                var onSecond = composer.rememberedValue()
                if (onSecond === empty) {
                    onSecond = MainActivityLambda29(3.toByte(), state1, list)
                    composer.updateRememberedValue(onSecond)
                }
                var onBack = composer.rememberedValue()
                if (onBack === empty) {
                    onBack = MainActivityLambda30(2.toByte(), state1, list)
                    composer.updateRememberedValue(onBack)
                }
                // The four literal arguments after onBack are fixed values; the mask keeps only
                // the caller's bits selected by 0xe and ORs in constant flags.
                DetailScreen(
                    item,
                    items,
                    onNavigateToSeason as Function3<*, *, *, *>,
                    onFirst as Function1<*, *>,
                    onSecond as Function1<*, *>,
                    onBack as Function0<*>,
                    false,
                    false,
                    null,
                    false,
                    composer,
                    (changed and 0xe) or 0x36c00, 960
                )
            }

            else -> {
                // In this branch the same fields hold an int state, three focus requesters and a
                // bring-into-view requester.
                val state = contextOrIndex as ParcelableSnapshotMutableIntState
                val requester = flagsOrFocus as FocusRequester
                val impl = stateOrBringIntoView as BringIntoViewRequester
                val requester1 = stateOrFocus as FocusRequester
                val requester2 = listOrFocus as FocusRequester
                val rowScope = p1 as RowScope
                val composer = p2 as GapComposer
                var changed = p3 as Int
                // When the caller left the rowScope bits unset, this records whether rowScope
                // changed, setting 4 if it did and 2 if not; for example, changed=0 with an
                // unchanged scope becomes 2.
                if (changed and 6 == 0) {
                    changed = changed or (if (composer.changed(rowScope)) 4 else 2)
                }
                // With changed=2 from above, 2 and 0x13 is 2, not 18, so the body runs; only a
                // mask whose 0x13 bits equal 18 leaves the decision to skip to the composer.
                if (composer.shouldExecute(changed and 0x13 != 18, changed and 1)) {
                    // A weight of 1 with fill=true gives the row the remaining space along the
                    // parent Row.
                    val modifier = with(rowScope) { Modifier.weight(1.0f, true) }
                    val arrangement = Arrangement.spacedBy(12.dp)
                    // Only the end edge gets content padding, and items sit 12.dp apart.
                    val padding = PaddingValues(end = 48.dp)
                    val changedInstance = composer.changedInstance(items) or
                            composer.changed(state) or
                            composer.changed(requester)
                    val changedInstance_ = composer.changedInstance(scope) or changedInstance or
                            composer.changedInstance(impl) or
                            composer.changed(requester1) or
                            composer.changed(requester2)
                    var rememberedValue = composer.rememberedValue()
                    if (changedInstance_ || rememberedValue === empty) {
                        // The LazyRow content builder captures the list, requesters, scope,
                        // bring-into-view requester and state, and is recreated when any of them
                        // changes.
                        rememberedValue = XtreamApiLambda0(
                            items, requester, scope, impl,
                            requester1, requester2, state, 4.toByte()
                        )
                        composer.updateRememberedValue(rememberedValue)
                    }
                    LazyRow(
                        modifier,
                        null, padding, arrangement, null, null,
                        false, null, rememberedValue as Function1<*, *>,
                        composer,
                        24960, 490
                    )
                } else {
                    // When inputs are unchanged, the previous row output stays in place and its
                    // group is skipped.
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
