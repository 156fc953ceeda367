/*
 * Stores the arguments for three composable calls in shared fields, and kind chooses among
 * Mem.PSeekTrack, ContextMenuItem and CatListRow when invoked with a GapComposer. Each public
 * constructor maps its parameters onto the fields in its own order. callback always receives a
 * function, while the three Any? fields carry callbacks, a string, colors or content depending on
 * kind. enabled also carries selected, and in kind 2 flags carries index. invoke casts each field
 * back by the mapping of the constructor that set kind, so both sides must change together.
 */
package com.gallera.stream

import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuItem
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import kotlin.Unit

internal class PlayerControlsLambda29 private constructor(
    private val kind: Int,
    private val modifier: Modifier,
    private val callback: () -> Unit,
    private val callback1: Any?,
    private val callback2: Any?,
    private val callback3: Any?,
    private val enabled: Boolean,
    private val flags: Int,
) : Function2<Any?, Any?, Any?> {
    constructor(
        modifier: Modifier,
        callback: () -> Unit,
        callback1: () -> Unit,
        callback2: () -> Unit,
        callback3: () -> Unit,
        enabled: Boolean,
        flags: Int
    ) : this(0, modifier, callback, callback1, callback2, callback3, enabled, flags)

    /**
     * title, colors and content go into callback1 to callback3, and selected is stored in enabled.
     */
    constructor(
        title: String,
        selected: Boolean,
        colors: ContextMenuColors,
        modifier: Modifier,
        content: (Any?, Any?, Any?) -> Unit,
        onClick: () -> Unit,
        flags: Int
    ) : this(1, modifier, onClick, title, colors, content, selected, flags) {

    }

    /**
     * The flags parameter is dropped: index takes the flags field, title lands in callback3, and
     * onSel and onP10 go into callback1 and callback2.
     */
    constructor(
        title: String,
        index: Int,
        selected: Boolean,
        modifier: Modifier,
        onClick: () -> Unit,
        onSel: () -> Unit,
        onP10: () -> Unit,
        flags: Int
    ) : this(2, modifier, onClick, onSel, onP10, title, selected, index) {

    }

    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as GapComposer
        val unusedFlag = Unit

        when (kind) {
            0 -> {
                val onSel = callback1 as () -> Unit
                val onP10 = callback2 as () -> Unit
                val onP30 = callback3 as () -> Unit
                val modifierFlags = flags
                // Kinds 0 and 1 both set the lowest bit of the stored flags before
                // updateChangedFlags.
                val changedFlags = Updater.updateChangedFlags(modifierFlags or 1)
                Mem.PSeekTrack(
                    modifier,
                    callback,
                    onSel,
                    onP10,
                    onP30,
                    enabled,
                    composer,
                    changedFlags
                )

                return unusedFlag
            }

            0x1 -> {
                val title = callback1 as String
                val colors = callback2 as ContextMenuColors
                val content = callback3 as Function3<*, *, *, *>
                val selected = enabled
                val modifierFlags = flags
                val changedFlags = Updater.updateChangedFlags(modifierFlags or 1)
                ContextMenuItem(
                    title,
                    selected,
                    colors,
                    modifier,
                    content,
                    callback,
                    composer,
                    changedFlags
                )

                return unusedFlag
            }
        }

        // For kind 2, flags holds index, which is passed as CatListRow's second argument. The
        // changed flags come from the constant 1 instead of the stored value.
        val title = callback3 as String
        val onSel = callback1 as () -> Unit
        val onP10 = callback2 as () -> Unit
        // onP30 here is the onClick that the third constructor stored in callback.
        val onP30 = callback
        val modifierFlags = flags
        val selected = enabled
        val changedFlags = Updater.updateChangedFlags(1)
        CatListRow(
            title,
            modifierFlags,
            selected,
            modifier,
            onP30,
            onSel,
            onP10,
            composer,
            changedFlags
        )

        return unusedFlag
    }
}
