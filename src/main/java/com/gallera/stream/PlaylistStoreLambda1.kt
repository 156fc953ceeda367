/*
 * A single Function1 picks one of six behaviours by classId, and every branch uses the shared ref
 * as its output slot. Branch 0 reads a Reader line by line through a 64 KiB buffer. It hands those
 * lines to M3uParser.parseLines together with the set held in ref and a check bound to
 * PlaylistStore.job. The other branches are traversal callbacks that record a matching node in ref
 * and return a value that tells the traversal whether to go on.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction
import java.io.BufferedReader
import java.io.Reader
import kotlin.jvm.internal.Ref

internal class PlaylistStoreLambda1(
    private val ref: Ref.ObjectRef<Any?>,
    private val classId: Byte
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0.toByte() -> {
        // Zeilenweise parsen; die Prüfung bricht bei Abbruch, angeforderter Sprachauswahl oder vollem Heap ab.
        val r = BufferedReader(p1 as Reader, 64 * 1024)
        
        // useLines closes the reader when parseLines returns or throws, so the lazy line sequence
        // must be used up inside this block.
        return r.useLines { lines ->
            com.gallera.stream.M3uParser.parseLines(
                lines, ref.element as Set<String>, com.gallera.stream.PlaylistStoreLambda11(com.gallera.stream.PlaylistStore.job, true)
            )
        }
    
            }
            1.toByte() -> {
        val connection = p1 as androidx.compose.foundation.GestureConnection
        // A waiting connection is stored in ref and gets false, and every other state gets true.
        if (connection.gestureState == "waiting") ref.element = connection
        return connection.gestureState != "waiting"
    
            }
            2.toByte() -> {
        val node = p1 as androidx.compose.ui.node.TraversableNode
        val prefetchState = (node as androidx.compose.foundation.lazy.layout.TraversablePrefetchStateNode).prefetchState
        // The list is created only for the first node and appended to after that, so ref stays
        // null if no node is visited.
        ref.element = (ref.element as MutableList<LazyLayoutPrefetchState>?)?.apply { add(prefetchState) } ?: mutableListOf(prefetchState)
        return TraverseDescendantsAction.SkipSubtreeAndContinueTraversal
    
            }
            3.toByte() -> {
        val node = p1 as androidx.compose.ui.node.TraversableNode
        // An attached node is stored and gets false, and a detached one gets true.
        if ((node as androidx.compose.ui.Modifier.Node).node.isAttached) ref.element = node
        return !(node as androidx.compose.ui.Modifier.Node).node.isAttached
    
            }
            4.toByte() -> {
        val node = p1 as androidx.compose.ui.input.pointer.HoverIconModifierNode
        // Only the first node with the cursor in bounds is kept, because later matches find ref
        // already set.
        if (ref.element == null && node.cursorInBoundsOfNode) {
            ref.element = node
        }
        return true
    
            }
            else -> {
        // Each call overwrites ref, so it ends up holding the last node visited.
        ref.element = p1 as androidx.compose.ui.focus.FocusTargetNode
        return true
    
            }
        }
        
    }
}
