/*
 * Runs one of four actions chosen by class0, with six untyped fields that each branch casts to its
 * own types. Branch 2 opens recent items. Branch 1 updates a SaveableHolder and re-registers it
 * when needed. Branch 0 resets navigation state. Any other value, which the second constructor
 * sets as 3, bumps a counter and schedules a delayed player task.
 */
package com.gallera.stream

import android.content.Context
import android.os.Handler
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.exoplayer.ExoPlayer
import androidx.work.impl.`Schedulers$$ExternalSyntheticLambda1`

class MainActivityLambda28 : Function0<Unit> {
    private val  key0: Any?
    private val  key1: Any?
    private val  type0: Any?
    private val  key2: Any?
    private val  type1: Any?
    private val  value: Any?
    private val  class0: Byte

    /**
     * The caller supplies class0, and the field contents must match the casts of that branch.
     */
    constructor(key0: Any?, key1: Any?, type0: Any?, key2: Any?, type1: Any?, value: Any?, class0: Byte) {
        this.key0 = key0
        this.key1 = key1
        this.type0 = type0
        this.key2 = key2
        this.type1 = type1
        this.value = value
        this.class0 = class0
    }

    override fun invoke() {
        when (class0.toInt()) {
            2 -> {
                openRecent(key0 as List<Item>, key1 as MutableState<Any?>, type0 as MutableState<Any?>, key2 as MutableState<Any?>, type1 as MutableState<Any?>, value as MutableState<Any?>)
            }
            1 -> {
                val holder = key0 as SaveableHolder<Any?>
                val registry = type0 as SaveableStateRegistry?
                val key = key2 as String
                var changed = false
                // The registry is compared by reference, while the key is compared with equals.
                if (holder.registry !== registry) {
                    holder.registry = registry
                    changed = true
                }
                if (holder.key != key) {
                    holder.key = key
                    changed = true
                }
                // The saver, value and inputs are overwritten on every call, whether or not
                // anything changed.
                holder.saver = key1 as Saver<Any?, Any>
                holder.value = type1
                holder.inputs = value as Array<Any?>
                val entry = holder.entry
                // A changed registry or key needs a fresh registration.
                if (entry != null && changed) {
                    // The old entry is unregistered and cleared before register() creates a new
                    // one, so only one registration is active.
                    entry.unregister()
                    holder.entry = null
                    holder.register()
                }
            }
            0 -> {
                val list = key0 as SnapshotStateList<*>
                // The timestamp is taken before any state is cleared.
                AppNav.autoLiveAt = System.currentTimeMillis()
                (key1 as MutableState<Any?>).value = null
                (type0 as MutableState<Any?>).value = null
                // The list is emptied between the state resets, and the last state is set to true
                // after all the nulls.
                list.clear()
                (key2 as MutableState<Any?>).value = null
                (type1 as MutableState<Any?>).value = null
                (value as MutableState<Any?>).value = true
            }
            else -> {
                val handler = key0 as Handler
                val counter = key2 as ParcelableSnapshotMutableIntState
                // The counter goes up immediately, not after the delay.
                counter.intValue = counter.intValue + 1
                // The task runs 400 ms later on the handler, using the player, context and both
                // states.
                handler.postDelayed(`Schedulers$$ExternalSyntheticLambda1`(type1 as ExoPlayer, value as Context, key1 as MutableState<Any?>, type0 as MutableState<Any?>, 1), 400L)
            }
        }
    }

    /**
     * The arguments are remapped: state1 goes to key1, state2 to type0, counter to key2, player to
     * type1 and context to value.
     */
    constructor(handler: Handler, counter: ParcelableSnapshotMutableIntState, player: ExoPlayer, context: Context, state1: MutableState<Any?>, state2: MutableState<Any?>) {
        key0 = handler
        key1 = state1
        // A class0 of 3 matches no explicit case, so invoke takes the else branch.
        class0 = 3
        type0 = state2
        key2 = counter
        type1 = player
        value = context
    }

}
