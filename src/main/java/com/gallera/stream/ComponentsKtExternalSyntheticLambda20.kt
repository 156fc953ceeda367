/*
 * Calls RatingBadge again with the captured rating and color whenever it is invoked with a
 * composer.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

/** Recomposes RatingBadge with the captured rating and color. */
class `ComponentsKt$$ExternalSyntheticLambda20`(
    @JvmField val rating: Double,
    @JvmField val color: Long,
    changed: Int,
) : (Any?, Any?) -> Any? {

    override fun invoke(composer: Any?, flags: Any?): Any? {
        // The captured changed argument is not kept; a fixed mask of 1 is passed on instead.
        val updateChangedFlags = Updater.updateChangedFlags(1)
        ComponentsKt.RatingBadge_iJQMabo(rating, color, composer as GapComposer, updateChangedFlags)
        return Unit
    }
}
