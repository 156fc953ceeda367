/*
 * Composes a people section from two captured strings, choosing between TvPeople and
 * CategoriesScreenKt.VodPeople by `$r8$classId`.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

class VodTiviKtExternalSyntheticLambda50(
    @JvmField val `$r8$classId`: Byte,
    changed: Int,
    @JvmField val `f$0`: String,
    @JvmField val `f$1`: String
) : Function2<GapComposer, Int, Unit> {

    override fun invoke(composer: GapComposer, changed: Int) {
        // 0 selects TvPeople and every other value selects VodPeople. Both pass fixed flags built
        // from 7, never the incoming changed value.
        when (`$r8$classId`.toInt()) {
            0 -> VodTiviKt.TvPeople(`f$0`, `f$1`, composer, Updater.updateChangedFlags(7))
            else -> CategoriesScreenKt.VodPeople(`f$0`, `f$1`, composer, Updater.updateChangedFlags(7))
        }
    }
}
