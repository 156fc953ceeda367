/*
 * Re-invokes SportHubKt.HubOverview with the stored feed state, hub context and callback, so the
 * composer can call it again on recomposition. Both branches of the switch make the same call, so
 * the stored byte does not change the result. The flags argument comes from
 * Updater.updateChangedFlags with a fixed value.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

/** Recompose entry point for the hub overview. */
class `SportHubKt$$ExternalSyntheticLambda61`(
    state: SportFeed.State,
    ctx: HubCtx,
    function: Function0<Unit>,
    @Suppress("UNUSED_PARAMETER") i: Int,
    b: Byte
) : Function2<Any?, Any?, Unit> {
    @JvmField
    val switching_field: Byte = b

    @JvmField
    val state: SportFeed.State = state

    @JvmField
    val ctx: HubCtx = ctx

    @JvmField
    val function: Function0<Unit> = function

    override fun invoke(composerArg: Any?, changedArg: Any?) {
        val composer = composerArg as GapComposer
        when (switching_field.toInt()) {
            0 -> SportHubKt.HubOverview(state, ctx, function, composer, Updater.updateChangedFlags(385))
            else -> SportHubKt.HubOverview(state, ctx, function, composer, Updater.updateChangedFlags(385))
        }
    }
}
