/*
 * Re-invokes HubFavorites with the captured state and context, passing updateChangedFlags(1) as
 * the changed flags. Both classId branches make the same call.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

class SportLeagueLambda100(
    private val state: SportFeed.State,
    private val ctx: HubCtx,
    changed: Int,
    private val classId: Byte
) : Function2<GapComposer, Int, Unit> {

    override fun invoke(composer: GapComposer, changed: Int) {
        when (classId.toInt()) {
            0 -> HubFavorites(state, ctx, composer, Updater.updateChangedFlags(1))
            else -> HubFavorites(state, ctx, composer, Updater.updateChangedFlags(1))
        }
    }
}
