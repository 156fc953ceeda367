/*
 * Replays one PosterInfo__jt2gSs call with the captured item, meta, selection, scale and modifier,
 * taking the composer from invoke's first argument; the Int constructor argument is discarded.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class HomePartsKtExternalSyntheticLambda2(
    private val item: Item,
    private val meta: Meta,
    private val selected: Boolean,
    private val scale: Float,
    private val modifier: Modifier,
    unused: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        val updateChangedFlags = Updater.updateChangedFlags(1)
        PosterInfo__jt2gSs(item, meta, selected, scale, modifier, composer, updateChangedFlags)
        return Unit
    }
}
