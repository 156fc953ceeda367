/*
 * Re-invokes one of four game composables with the stored game and context, so the composer can
 * run it again on recomposition. Every branch casts the first argument to GapComposer and passes a
 * fixed flags value built by Updater.updateChangedFlags. Values 0 to 2 pick the featured panel,
 * the upcoming row and the match center, and every value above 2 selects the watch page.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

/** Recompose entry points for game pages; [switching_field] selects the composable. */
class `SportHubKt$$ExternalSyntheticLambda35`(
    game: SportData.Game,
    ctx: HubCtx,
    @Suppress("UNUSED_PARAMETER") i: Int,
    b: Byte
) : Function2<Any?, Any?, Unit> {
    @JvmField
    val switching_field: Byte = b

    @JvmField
    val game: SportData.Game = game

    @JvmField
    val ctx: HubCtx = ctx

    override fun invoke(composerArg: Any?, changedArg: Any?) {
        val composer = composerArg as GapComposer
        when (switching_field.toInt()) {
            0 -> SportHubKt.FeaturedPanel(game, ctx, composer, Updater.updateChangedFlags(1))
            1 -> QrUiKt.UpcomingRow(game, ctx, composer, Updater.updateChangedFlags(1))
            2 -> SportMatchKt.MatchCenterPage(game, ctx, composer, Updater.updateChangedFlags(1))
            else -> QrUiKt.WatchPage(game, ctx, composer, Updater.updateChangedFlags(1))
        }
    }
}
