/*
 * Draws one filter pill in a lazy list, for the day (index + 2) days ahead, labelled with weekday
 * and date in time zone f0; the shared int state f1 decides selection.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Lazy list item: a filter pill for the day that lies (index + 2) days from now.
class SportTabKtExternalSyntheticLambda49(val f0: TimeZone, val f1: ParcelableSnapshotMutableIntState) : (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?) {
        var dayOffset = index as Int
        val gapComposer = composer as GapComposer
        var flags = changed as Int
        // If the caller has not said whether the index changed (bits 0x30 clear), the composer is
        // asked: 32 means changed, 16 unchanged.
        if ((flags and 0x30) == 0) {
            flags = flags or (if (gapComposer.changed(dayOffset)) 32 else 16)
        }
        // The body is skipped only when the bits under mask 0x91 equal exactly 0x90.
        if (gapComposer.shouldExecute((flags and 0x91) != 144, flags and 1)) {
            dayOffset += 2
            val label = SimpleDateFormat("EEE d.M.", Locale.getDefault()).apply {
                timeZone = f0
            }.format(Date(System.currentTimeMillis() + dayOffset * 24L * 60L * 60L * 1000L))
            val selected = f1.intValue == dayOffset
            val keyChanged = gapComposer.changed(dayOffset)
            var onClick: Any? = gapComposer.rememberedValue()
            // The click lambda is rebuilt only when the offset changed or nothing was stored yet,
            // so recompositions reuse one instance.
            if (keyChanged || onClick == Composer.Empty) {
                onClick = VodTiviKtExternalSyntheticLambda17(dayOffset, f1, 6)
                gapComposer.updateRememberedValue(onClick)
            }
            Afr.FilterPill(label, selected, null, null, false, null, true, onClick as () -> Unit, gapComposer, 1572864, 60)
        } else {
            gapComposer.skipToGroupEnd()
        }
    }
}
