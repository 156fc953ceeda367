/*
 * Draws either a load error panel or one pill of a three-pill picker, all bound to a single int
 * state. Bodies 1 to 3 each show a filter pill that is selected when the state equals -1, 0 or 1.
 * Each pill's click handler is a SportHubKt$$ExternalSyntheticLambda30 that writes that same
 * value. Body 0 shows an error panel whose retry handler increments the state through the same
 * class. Each body lets the composer skip when nothing changed and stores its handler in a
 * remembered slot on first composition.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.ParcelableSnapshotMutableIntState

/** Score page list items bound to a day/retry state; [switching_field] selects the item. */
class `SportHubKt$$ExternalSyntheticLambda5`(
    state: ParcelableSnapshotMutableIntState,
    b: Byte
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * 0 is the retry panel and 1 to 3 are the pills for -1, 0 and 1; any value above 3 falls into
     * the last pill.
     */
    @JvmField
    val switching_field: Byte = b

    @JvmField
    val state: ParcelableSnapshotMutableIntState = state

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?) {
        val policy = Composer.Empty
        when (switching_field.toInt()) {
            0 -> {
                val composer = composerArg as GapComposer
                val changedFlags = changedArg as Int
                // Skipped only when bit 4 is set and bit 0 is clear, for example with flags 16.
                if (composer.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
                    var onRetry = composer.rememberedValue()
                    // The handler is created only when the slot is empty and is then reused, so it
                    // keeps the state object captured first.
                    if (onRetry === policy) {
                        // Body 0 of that class increments the state, so each retry changes its
                        // value, for example from 0 to 1.
                        onRetry = `SportHubKt$$ExternalSyntheticLambda30`(state, 0.toByte())
                        composer.updateRememberedValue(onRetry)
                    }
                    val function = onRetry as () -> Unit
                    QrUiKt.HubEmpty(AIcon.Warning, "Daten konnten nicht geladen werden",
                        "ESPN antwortet gerade nicht. Bitte versuche es erneut.", "Erneut versuchen", null,
                        function, composer, 200118, 16)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val composer = composerArg as GapComposer
                val changedFlags = changedArg as Int
                if (composer.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
                    // With state -1 only this pill is selected, since each pill compares against a
                    // different value.
                    val selected = state.intValue == -1
                    var onClick = composer.rememberedValue()
                    if (onClick === policy) {
                        // Body 13 sets -1, the value this pill tests for, so its click makes it
                        // the selected pill.
                        onClick = `SportHubKt$$ExternalSyntheticLambda30`(state, 13.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    Afr.FilterPill("Gestern", selected, null, null, false, null, false, onClick as () -> Unit, composer,
                        12582918, 124)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val composer = composerArg as GapComposer
                val changedFlags = changedArg as Int
                if (composer.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
                    val selected = state.intValue == 0
                    var onClick = composer.rememberedValue()
                    if (onClick === policy) {
                        // Body 14 sets 0, matching the test above.
                        onClick = `SportHubKt$$ExternalSyntheticLambda30`(state, 14.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    Afr.FilterPill("Heute", selected, null, null, false, null, false, onClick as () -> Unit, composer,
                        12582918, 124)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val composer = composerArg as GapComposer
                val changedFlags = changedArg as Int
                if (composer.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
                    val selected = state.intValue == 1
                    var onClick = composer.rememberedValue()
                    if (onClick === policy) {
                        // Body 12 sets 1, matching the test above.
                        onClick = `SportHubKt$$ExternalSyntheticLambda30`(state, 12.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    Afr.FilterPill("Morgen", selected, null, null, false, null, false, onClick as () -> Unit, composer,
                        12582918, 124)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
