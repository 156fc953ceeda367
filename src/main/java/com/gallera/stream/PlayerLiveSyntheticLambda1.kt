/*
 * Holds the arguments of a LiveInfoBlock call. When invoked with a Composer, it calls
 * LiveInfoBlock again with those same arguments and that composer, so the block can be re-run
 * without its caller.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/** Restarts [LiveInfoBlock] with the arguments it was first called with. */
class PlayerLiveSyntheticLambda1(
    private val item: Item,
    private val text: String,
    private val index: Int,
    private val entries: List<*>,
    private val modifier: Modifier,
    private val extras: List<*>,
    private val count: Int,
    private val onSelect: Function1<*, *>,
    changed: Int,
    private val defaults: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        LiveInfoBlock(item, text, index, entries, modifier, extras, count, onSelect, composer, updateChangedFlags(9), defaults)
    }
}
