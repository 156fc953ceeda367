/*
 * A no-argument callback that, only when cur is true, records episode index j in both
 * epFocusIdx[0] and focusedIdx.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableIntState

import kotlin.jvm.functions.Function0

class EpisodeFocusAction(private val cur: Boolean, private val epFocusIdx: IntArray, private val j: Int, private val focusedIdx: MutableIntState) : Function0<Unit> {
    override fun invoke() {

        if (cur) { epFocusIdx[0] = j; focusedIdx.intValue = j; }
    }

}
