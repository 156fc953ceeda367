/*
 * Renders one of two Compose item bodies through a single three-argument invoke, chosen by the
 * stored byte. Both bodies share the focus requester and the state. The first shows a favorites
 * filter pill: its focus properties come from the requester and its click handler is built from
 * the state. The second lays out one history pill per saved search query, and the first of these
 * pills takes the requester. Each body asks the composer whether it must run and otherwise skips
 * to the group end, and callbacks are cached in the composer's remembered slots so recomposition
 * can reuse them.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.FlowRowScopeInstance
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester

/** Sport hub item lambdas sharing a focus requester and a state; [switching_field] selects the body. */
class `SportHubKt$$ExternalSyntheticLambda3`(
    requester: FocusRequester,
    state: MutableState<*>,
    b: Byte
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Value 0 selects the favorites pill, and every other value selects the search history pills.
     */
    @JvmField
    val switching_field: Byte = b

    @JvmField
    val requester: FocusRequester = requester

    @JvmField
    val state: MutableState<*> = state

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?) {
        // Composer.Empty marks a remembered slot that has never been written, so comparing against
        // it detects the first composition.
        val policy = Composer.Empty
        when (switching_field.toInt()) {
            0 -> {
                val composer = composerArg as GapComposer
                val changedFlags = changedArg as Int
                // The first argument is false only when bit 4 (16) is set and bit 0 is clear. In
                // that case the composer may skip the body and run skipToGroupEnd instead.
                if (composer.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
                    // Both this read and the icon choice below cast state.value to Boolean, so a
                    // non-Boolean value throws ClassCastException.
                    val favoritesOnly = state.value as Boolean
                    val modifier = Mem.trackFocus(composer, Modifier)
                    val changed = composer.changed(requester)
                    var focusAction = composer.rememberedValue()
                    // The focus lambda is rebuilt when the requester differs from the last
                    // composition or the slot is still empty; otherwise the cached one is reused.
                    if (changed || focusAction === policy) {
                        focusAction = `NavKt$$ExternalSyntheticLambda0`(requester, 4.toByte())
                        composer.updateRememberedValue(focusAction)
                    }
                    val focusModifier = modifier.focusProperties(focusAction as FocusProperties.() -> Unit)
                    val icon = if (state.value as Boolean) AIcon.Star else AIcon.StarOutline
                    var onToggle = composer.rememberedValue()
                    // Unlike the focus lambda, the toggle is built only when the slot is empty, so
                    // it keeps the state object captured on the first composition.
                    if (onToggle === policy) {
                        onToggle = `SidebarKt$$ExternalSyntheticLambda4`(state, 4.toByte())
                        composer.updateRememberedValue(onToggle)
                    }
                    Afr.FilterPill("Nur Favoriten", favoritesOnly, focusModifier, null, false, icon, false,
                        onToggle as () -> Unit, composer, 12582918, 88)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val instance = scope as FlowRowScopeInstance
                val composer = composerArg as GapComposer
                val changedFlags = changedArg as Int
                // When bits 1 and 2 of the incoming flags are both clear, the scope's change
                // status is filled in: for example, flags 0 become 4 if the composer reports the
                // scope changed, else 2.
                val flags = if ((changedFlags and 6) == 0) {
                    changedFlags or (if (composer.changed(instance)) 4 else 2)
                } else {
                    changedFlags
                }
                // The composer may skip only when bits 1 and 4 are set and bit 0 is clear, for
                // example with flags 18.
                if (composer.shouldExecute((flags and 0x13) != 18, flags and 1)) {
                    // An empty history composes nothing inside this group.
                    AppSettings.searchHistory.forEachIndexed { index, query ->
                        // Only the first history entry takes the focus requester.
                        val modifier = if (index == 0) Modifier.focusRequester(requester) else Modifier
                        // The click handler is rebuilt when this query changed or when bits 1 to 3
                        // of the flags equal 4, which the step above sets when the scope changed.
                        val itemChanged = composer.changed(query) or ((flags and 0xe) == 4)
                        var onClick = composer.rememberedValue()
                        if (itemChanged || onClick === policy) {
                            onClick = `VodTiviKt$$ExternalSyntheticLambda45`(query, instance, state)
                            composer.updateRememberedValue(onClick)
                        }
                        val function = onClick as () -> Unit
                        ComponentsKt.PillButton(199680, 20, composer, modifier, AIcon.History, query, function, false,
                            true)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
