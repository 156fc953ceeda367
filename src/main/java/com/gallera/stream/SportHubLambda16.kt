/*
 * With id 0 it shows the news row for list; with any other id it shows a "Wichtige Ereignisse"
 * heading followed by one horizontal row per event. Both branches check the change flags first and
 * skip to the end of their group when nothing needs to be emitted again. Each event row is emitted
 * by hand as a layout node: the composer starts or reuses a node, the row's measure policy,
 * composition locals, key hash and modifier are set on it, the three children are drawn, and the
 * node is closed.
 */
package com.gallera.stream

import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.font.FontWeight
import com.android.tools.r8.RecordTag

/**
 * Hub news row (id 0) or the list of key match events (any other id).
 */
class SportHubLambda16(private val list: ArrayList<*>, private val id: Byte) : Function3<Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        when (id.toInt()) {
            0 -> {
                val composer = o1 as GapComposer
                val changed = o2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The whole list is passed to HubNewsRow without being cut.
                    QrUiKt.HubNewsRow(list, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = o1 as GapComposer
                val changed = o2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The heading is drawn even when list is empty, and in that case no rows
                    // follow it.
                    UiTools.Text_IbK3jfQ("Wichtige Ereignisse", null, Tok.TextHi, UiTools.spx(18), null, FontWeight.Bold, null,
                        0L, null, 0L, 0, false, 0, 0, null, null, false, composer, 196998, 0, 262098)
                    // At most seven events, each as a row of time, mark and text
                    for (ev in list.take(7) as List<SportMatch.Ev>) {
                        val vertical = Alignment.CenterVertically
                        val spacing = UiTools.dpx(8)
                        // Children are placed 8 dp apart and centred vertically; the policy is
                        // computed again for each event inside the loop.
                        val measurePolicy = RowKt.rowMeasurePolicy(
                            Arrangement.SpacedAligned(spacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3)),
                            vertical, composer, 48
                        )
                        // The composite key hash and the current composition locals are captured
                        // here and then written onto the node below.
                        val keyHash = composer.compositeKeyHashCode.hashCode()
                        val locals = composer.currentCompositionLocalScope()
                        val companion = Modifier.Companion
                        val modifier = AbsoluteAlignment.materializeModifier(composer, companion)
                        // On the first composition the composer is inserting and must create a new
                        // LayoutNode; on later passes the existing node at this position is
                        // reused, and the setters below write only values that differ from what
                        // the node already holds.
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(LayoutNode.Constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                        Updater.set_impl(composer, locals, ComposeUiNode.SetResolvedCompositionLocals)
                        Updater.set_impl(composer, keyHash, ComposeUiNode.SetCompositeKeyHash)
                        Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                        Updater.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                        // The time comes first in the row, drawn bold in the second accent colour.
                        UiTools.Text_IbK3jfQ(ev.time, RecordTag.m(60, companion), Look.getAccent2_0d7_KjU(), UiTools.spx(15), null,
                            FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 196608, 12582912, 131024)
                        // The mark for the event's type sits between the time and the text.
                        QrUiKt.EventMark(ev.type, composer, 0)
                        UiTools.Text_IbK3jfQ(ev.text, null, Tok.TextMid, UiTools.spx(15), null, null, null, 0L, null, 0L,
                            2, false, 1, 0, null, null, true, composer, 384, 12586032, 120818)
                        // This closes the node opened by startReusableNode; every turn of the loop
                        // must pair one start with one end, or the composer's group structure
                        // falls out of step.
                        composer.end(true)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
