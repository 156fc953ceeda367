/*
 * Reruns MatchStatus with the stored game and flag when Compose restarts this scope, passing the
 * saved changed mask with bit 0 set; the Int given to invoke is not read.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import kotlin.jvm.functions.Function2

/** Recomposition callback that restarts [MatchStatus]. */
class SportUiKtLambda47(
    private val game: SportData.Game,
    private val flag: Boolean,
    private val changed: Int, defaults: Int,
) : Function2<GapComposer, Int, Unit> {
    /**
     * Only the low 8 bits survive the round trip: 0–127 come back as given, while 200 comes back
     * as -56.
     */
    private val defaults: Byte = defaults.toByte()

     override fun invoke(
        composer: GapComposer,
        p1: Int,
    ) {
        MatchStatus(game, flag, composer, Updater.updateChangedFlags(changed or 1), defaults.toInt())
    }
}
