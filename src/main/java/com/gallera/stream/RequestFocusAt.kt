package com.gallera.stream

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusTargetModifierNode
import kotlin.jvm.internal.Ref

/** Requests focus on the node in [direction] and stores the outcome in [result]. */
internal class RequestFocusAt(private val direction: FocusDirection, private val result: Ref.ObjectRef<Boolean>) : Function1<FocusTargetModifierNode,Boolean> {
    override fun invoke(node: FocusTargetModifierNode): Boolean {
        val r = node.requestFocus(direction)
        // The outcome is both stored and returned; on repeated calls, result keeps only the latest
        // node's answer.
        result.element = r
        return r
    }
}
