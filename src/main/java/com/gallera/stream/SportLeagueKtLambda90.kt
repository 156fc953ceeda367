/*
 * Composable content chosen by the classId fixed at construction: 0 renders the teams hub and
 * every other value renders the leagues hub, each given the stored HubCtx and the current
 * composer.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import kotlin.jvm.functions.Function2

class SportLeagueKtLambda90(
    private val ctx: HubCtx,
    i: Int,
    private val classId: Byte,
) : Function2<GapComposer, Int, Unit> {

    override fun invoke(composer: GapComposer, itemHash: Int) {
        when (this.classId.toInt()) {
            0 -> QrUiKt.HubTeams(this.ctx, composer, Updater.updateChangedFlags(1))
            else -> QrUiKt.HubLeagues(this.ctx, composer, Updater.updateChangedFlags(1))
        }
    }
}
