/*
 * Packs the arguments of three different composable calls into five untyped slots plus an Int, and
 * kind records which call to make. Each public constructor fixes kind and decides which argument
 * goes into which slot. invoke casts the slots back in that same order and calls Mem.PMiniSeek,
 * FlowRow or CategoriesScreen with the GapComposer. Changing a constructor's slot order means
 * changing the matching casts in invoke.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import kotlin.Unit

/**
 * kind selects the branch in invoke: 0, 1, or any other value for the categories call.
 */
internal class PlayerControlsLambda13 private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val flags: Int,
) : Function2<Any?, Any?, Any?> {
    constructor(
        onClick: () -> Unit,
        onDem: () -> Unit,
        onTot: () -> Unit,
        onP10: () -> Unit,
        modifier: Modifier,
        flags: Int
    ) : this(0, onClick, onDem, onTot, onP10, modifier, flags) {

    }

    /**
     * The modifier goes into the fifth slot, and the two arrangements, the overflow and the
     * content fill the first four.
     */
    constructor(
        modifier: Modifier,
        horizontalArrangement: Arrangement.Horizontal,
        verticalArrangement: Arrangement.Vertical,
        overflow: FlowRowOverflow,
        content: ComposableLambdaImpl,
        flags: Int,
    ) : this(1, horizontalArrangement, verticalArrangement, overflow, content, modifier, flags)

    /**
     * The flags parameter is not stored here: key takes the Int slot, and onReload, req, content,
     * onToggle and onLoadMore fill the five slots in that order.
     */
    constructor(
        req: com.gallera.stream.CatReq,
        key: Int,
        content: Function3<*, *, *, *>,
        onToggle: (Any?) -> Unit,
        onReload: () -> Unit,
        onLoadMore: Function1<Any?, Unit>,
        flags: Int
    ) : this(2, onReload, req, content, onToggle, onLoadMore, key)

    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as GapComposer
        val unusedFlag = Unit

        when (kind) {
            0 -> {
                val onClick = first as () -> Unit
                val onDem = second as () -> Unit
                val onTot = third as () -> Unit
                val onP10 = fourth as () -> Unit
                val modifier = fifth as Modifier
                // The stored flags get their lowest bit set before updateChangedFlags, and the
                // FlowRow branch does the same.
                val changedFlags = Updater.updateChangedFlags(flags or 1)
                Mem.PMiniSeek(
                    onClick,
                    onDem,
                    onTot,
                    onP10,
                    modifier,
                    composer,
                    changedFlags
                )

                return unusedFlag
            }

            0x1 -> {
                val modifier = fifth as Modifier
                val horizontalArrangement = first as Arrangement.Horizontal
                val verticalArrangement = second as Arrangement.Vertical
                val overflow = third as FlowRowOverflow
                val content = fourth as ComposableLambdaImpl
                FlowRow(
                    modifier,
                    horizontalArrangement,
                    verticalArrangement,
                    overflow,
                    content,
                    composer,
                    Updater.updateChangedFlags(flags or 1)
                )
                return unusedFlag
            }
        }

        // The categories branch reads key back from flags and passes it as CategoriesScreen's
        // second argument. Its changed flags come from a fixed value, not from the stored Int.
        val req = second as com.gallera.stream.CatReq
        val content = third as Function3<*, *, *, *>
        val onToggle = fourth as Function1<Any?, Unit>
        val onReload = first as () -> Unit
        val onLoadMore = fifth as Function1<Any?, Unit>
        val changedFlags = Updater.updateChangedFlags(24961)
        com.gallera.stream
            .CategoriesScreen(
                req,
                flags,
                content,
                onToggle,
                onReload,
                onLoadMore,
                composer,
                changedFlags
            )

        return unusedFlag
    }
}
