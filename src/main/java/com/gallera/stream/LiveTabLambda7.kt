/*
 * Serves three uses from one class, chosen by kind, which is fixed by the constructor used. Each
 * constructor stores its arguments in the generic slots subject, holder, target, primary,
 * secondary and tertiary, plus flag, and invoke casts them back. Kind 0 redraws a channel row,
 * kind 1 redraws a guide category row, and kind 2 handles a drag on a level bar. The changed
 * argument of the first two constructors is dropped, so the redraw flags in invoke are fixed
 * values.
 */
package com.gallera.stream

import android.content.Context
import android.media.AudioManager
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.media3.common.Player

// Shared body of a channel row, a guide category row and a level bar drag; kind selects which.
class LiveTabLambda7 private constructor(
    val kind: Byte,
    val subject: Any?,
    val holder: Any?,
    val target: Any?,
    val primary: Any?,
    val flag: Boolean,
    val secondary: Any?,
    val tertiary: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * function3 is stored in target, and in kind 1 invoke passes it last again, so GuideCatRow
     * gets the four callbacks in their constructor order.
     */
    constructor(
        cat: GuideCat, flag: Boolean, modifier: Modifier, function: Function0<Unit>, function1: Function0<Unit>,
        function2: Function0<Unit>, function3: Function0<Unit>, changed: Int
    ) : this(1, cat, modifier, function3, function, flag, function1, function2)

    constructor(
        item: Item, modifier: Modifier, list: ChList?, function: Function0<Unit>, flag: Boolean,
        function1: Function0<Unit>, function2: Function0<Unit>, changed: Int
    ) : this(0, item, modifier, list, function, flag, function1, function2)

    /**
     * Kind 2 puts the context in subject, the audio manager in holder and the player in target.
     */
    constructor(
        flag: Boolean, context: Context, manager: AudioManager, player: Player, state: MutableState<*>,
        state1: ParcelableSnapshotMutableFloatState, state2: ParcelableSnapshotMutableFloatState
    ) : this(2, context, manager, player, state, flag, state1, state2)

    /**
     * p1 is a composer for kinds 0 and 1 and a PointerInputChange for kind 2; p2 is never read.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind.toInt()) {
            0 -> {
                val composer = p1 as GapComposer
                // Uses a fixed flag value rather than the changed value given to the constructor.
                val updateChangedFlags = Updater.updateChangedFlags(1)
                Mem.ChannelLine(
                    subject as Item, holder as Modifier, target as ChList?, primary as Function0<Unit>, flag,
                    secondary as Function0<Unit>, tertiary as Function0<Unit>, composer, updateChangedFlags
                )
            }
            1 -> {
                val composer = p1 as GapComposer
                val updateChangedFlags = Updater.updateChangedFlags(196609)
                PlayerGuideKt.GuideCatRow(
                    subject as GuideCat, flag, holder as Modifier, primary as Function0<Unit>,
                    secondary as Function0<Unit>, tertiary as Function0<Unit>, target as Function0<Unit>,
                    composer, updateChangedFlags
                )
            }
            else -> {
                val change = p1 as PointerInputChange
                // Consumes the change so other pointer handlers see it as handled before the level
                // is set.
                change.consume()
                // Only the vertical position is passed on; the horizontal position is ignored.
                val y = change.position.y
                Mem.`PlayerLevelBar$set`(
                    flag, subject as Context, holder as AudioManager, target as Player, primary as MutableState<*>,
                    secondary as ParcelableSnapshotMutableFloatState, tertiary as ParcelableSnapshotMutableFloatState, y
                )
            }
        }
        return Unit
    }
}
