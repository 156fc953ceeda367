/*
 * Calls PlayerGuideKt.Guide again with every argument it was built with, so the whole guide can be
 * recomposed after its first call. Three flag words travel with those arguments. The low word is
 * stored as given, while the high and default words are narrowed when stored and widened back to
 * Int before the call.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester

class PlayerGuideLambda46(
    val items: List<EpgEntry>,
    val query: String,
    val focusRequester: FocusRequester,
    val onBack: () -> Unit,
    val onItemSelected: (Any?, Any?) -> Unit,
    val channels: List<Item>,
    val onChannelSelected: (Item, Boolean) -> Unit,
    val isFullscreen: Boolean,
    val onRefresh: () -> Unit,
    val onDateChange: (Long?) -> Unit,
    val showHeader: Boolean,
    val onTimeChange: (Long?) -> Unit,
    val changedFlags: Int,
    changedFlagsHigh: Int,
    defaultFlags: Int,
) : Function2<GapComposer, Int, Unit> {
    /**
     * toByte keeps only the low 8 bits, so 0x1FF is stored as -1 and reaches Guide as -1.
     */
    val changedFlagsHigh: Byte = changedFlagsHigh.toByte()
    /**
     * toShort keeps the low 16 bits, so values outside -32768..32767 wrap around.
     */
    val defaultFlags: Short = defaultFlags.toShort()

    override fun invoke(composer: GapComposer, changed: Int) {
        // Bit 0 is forced on in the first flag word only; the high word is passed through as
        // stored.
        PlayerGuideKt.Guide(
            items,
            query,
            focusRequester,
            onBack,
            onItemSelected,
            channels,
            onChannelSelected,
            isFullscreen,
            onRefresh,
            onDateChange,
            showHeader,
            onTimeChange,
            composer,
            Updater.updateChangedFlags(changedFlags or 1),
            Updater.updateChangedFlags(changedFlagsHigh.toInt()),
            defaultFlags.toInt(),
        )
    }
}
