/*
 * The private constructor stores a tag, two generic slots, a flag and a function, and each public
 * constructor fills them in its own order. On restart, invoke builds one mask from the saved
 * changed bits. It then casts the slots back to the types the tagged composable expects and calls
 * that composable with the stored flag.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/** Recomposition callback; [classId] 0 restarts [MatchCard], any other value [ToggleRow]. */
class SportUiKtLambda51 private constructor(
    private val classId: Byte,
    private val first: Any?,
    private val second: Any?,
    private val flag: Boolean,
    private val function: Any?,
    private val changed: Int,
) : Function2<GapComposer, Int, Unit> {
    /**
     * This form tags itself 0 and keeps the whole changed mask.
     */
    constructor(
        game: SportData.Game,
        z: Boolean,
        modifier: Modifier,
        function0: Function0<Unit>,
        i: Int,
    ) : this(0, game, modifier, z, function0, i)

    /**
     * Tags itself 1: the two strings go into first and second, and the Boolean callback goes into
     * function, matching what the ToggleRow branch casts them to.
     */
    constructor(
        str: String,
        str2: String,
        z: Boolean,
        function1: Function1<Boolean, Unit>,
        i: Int,
    ) : this(1, str, str2, z, function1, i)

     override fun invoke(
        composer: GapComposer,
        num: Int,
    ) {
        // Bit 0 is set before the mask is updated for
        // the restart.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        when(classId.toInt()) {
            // Each as cast checks only the outer type, so a slot holding the wrong class throws
            // ClassCastException here; type arguments such as Function0<Unit> are not checked
            // until the value is used.
            0 -> MatchCard(
                first as SportData.Game,
                flag,
                second as Modifier,
                function as Function0<Unit>,
                composer,
                updateChangedFlags
            )
            else -> ToggleRow(
                first as String,
                second as String,
                flag,
                function as Function1<Boolean, Unit>,
                composer,
                updateChangedFlags
            )
        }
    }
}
