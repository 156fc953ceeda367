/*
 * Composes a vertical grid with a fixed column count, spacing taken from ZapyId.zd, and a large
 * bottom padding. The grid fills the width and takes a weight of 1 in its parent. Its item builder
 * is a VodTiviKtExternalSyntheticLambda5 holding the captured list and page state. That builder is
 * kept in the composer's remembered slot and rebuilt only when a tracked input changes. Scroll
 * position lives in the captured LazyGridState `f$2`, so it is held by the caller, not by this
 * grid.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.tracing.Trace
import kotlinx.coroutines.CoroutineScope

class VodTiviKtExternalSyntheticLambda53(
    @JvmField val `f$0`: Int,
    @JvmField val `f$2`: LazyGridState,
    @JvmField val `f$3`: List<*>,
    @JvmField val `f$4`: Float,
    @JvmField val `f$5`: HashMap<*, *>,
    @JvmField val `f$6`: Boolean,
    @JvmField val `f$7`: CoroutineScope,
    @JvmField val `f$8`: Boolean,
    @JvmField val `f$9`: String,
    @JvmField val `f$10`: Context,
    @JvmField val `f$11`: Int,
    @JvmField val `f$12`: Function1<*, *>,
    @JvmField val `f$13`: FocusRequester,
    @JvmField val `f$14`: FocusRequester,
    @JvmField val `f$15`: FocusRequester,
    @JvmField val `f$16`: FocusRequester,
    @JvmField val `f$17`: MutableState<*>,
    @JvmField val `f$18`: ParcelableSnapshotMutableIntState,
    @JvmField val `f$19`: MutableState<*>,
    @JvmField val `f$20`: SnapshotStateList<*>
) : Function2<GapComposer, Int, Unit> {

    override fun invoke(composer: GapComposer, changed: Int) {
        // The low bits of changed decide whether to compose or skip. On skip, skipToGroupEnd
        // leaves the grid from the previous composition in place.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            val columns = `f$0`
            // Compose's GridCells.Fixed rejects a count of zero or less, so `f$0` must be
            // positive.
            val cells = GridCells.Fixed(columns)
            val padding = PaddingValues(top = ZapyId.zd(4), bottom = 400.dp)
            val horizontalSpacing = Arrangement.SpacedAligned(
                ZapyId.zd(7), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())
            )
            val verticalSpacing = Arrangement.SpacedAligned(
                ZapyId.zd(7), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())
            )
            // LayoutWeightElement(1f, true) makes the grid take the remaining space of its parent
            // Row or Column and fill it.
            val modifier = Modifier.fillMaxWidth(1.0f).then(LayoutWeightElement(1.0f, true))
            // Rebuild the grid content only when one of the captured values changed.
            val invalid = composer.changedInstance(`f$3`) or
                composer.changed(`f$4`) or
                composer.changedInstance(`f$5`) or
                composer.changed(columns) or
                composer.changed(`f$6`) or
                composer.changedInstance(`f$7`) or
                composer.changed(`f$8`) or
                composer.changed(`f$9`) or
                composer.changedInstance(`f$10`) or
                composer.changed(`f$11`) or
                composer.changed(`f$12`)
            var content = composer.rememberedValue()
            // Composer.Empty means nothing is remembered yet, which happens on the first
            // composition.
            if (invalid || content === Composer.Empty) {
                // Arguments follow Lambda5's constructor order, so the HashMap `f$5` goes after
                // `f$12` rather than in its field position.
                val lambda = VodTiviKtExternalSyntheticLambda5(
                    `f$3`, `f$4`, columns, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`, `f$12`, `f$5`,
                    `f$13`, `f$14`, `f$15`, `f$16`, `f$17`, `f$18`, `f$19`, `f$20`
                )
                composer.updateRememberedValue(lambda)
                content = lambda
            }
            Trace.LazyVerticalGrid(
                cells, modifier, `f$2`, padding, verticalSpacing, horizontalSpacing, null, false, null,
                content as Function1<*, *>, composer, 384, 912
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
