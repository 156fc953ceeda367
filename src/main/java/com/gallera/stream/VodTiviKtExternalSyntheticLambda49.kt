/*
 * Re-invokes TvHeader__jt2gSs with the captured item, meta, modifier and float, drawing into the
 * composer it is handed.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class VodTiviKtExternalSyntheticLambda49(
    @JvmField val `f$0`: Item,
    @JvmField val `f$1`: Meta,
    @JvmField val `f$2`: Modifier,
    @JvmField val `f$3`: Float,
    @JvmField val `f$4`: Int
) : Function2<GapComposer, Int, Unit> {

    override fun invoke(composer: GapComposer, changed: Int) {
        // The composer's own changed argument is ignored; the captured `f$4` with its lowest bit
        // forced on is used instead.
        val updateChangedFlags = Updater.updateChangedFlags(`f$4` or 1)
        VodTiviKt.TvHeader__jt2gSs(`f$0`, `f$1`, `f$2`, `f$3`, composer, updateChangedFlags)
    }
}
