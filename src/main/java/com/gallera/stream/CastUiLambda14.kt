/*
 * Implements one two-argument callable whose byte classId picks among ten composable bodies, with
 * four untyped slots holding each body's arguments. The secondary constructors only move their
 * parameters into those slots and never store a flags value, so which slot a value lands in
 * depends on the constructor used. invoke takes the composer as its first argument and, in the
 * inline bodies, the changed bitmask as its second. Most branches pass the slots on to a named
 * composable. Branches 1, 7 and 8 build layout nodes directly through the composer's node,
 * remember and group calls.
 */
package com.gallera.stream

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.font.FontWeight
import androidx.core.os.BundleKt

/**
 * Composable bodies shared by several screens; [classId] selects which one runs.
 */
class CastUiLambda14 private constructor(
    val classId: Byte,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
) : (Any?, Any?) -> Any? {
    /**
     * Fixes classId to 1, the branch that wraps content in a box with a context menu.
     */
    constructor(
        modifier: Modifier,
        state: MutableState<*>,
        content: ComposableLambdaImpl,
        provider: BasicTextContextMenuProvider,
    ) : this(1.toByte(), modifier, state, content, provider)

    /**
     * The flags argument is not stored; only classId and the four slots are kept.
     */
    constructor(classId: Byte, flags: Int, first: Any?, second: Any?, third: Any?, fourth: Any?) : this(
        classId,
        first,
        second,
        third,
        fourth
    )

    /**
     * Takes fourth before third as parameters, but each is still stored in its own named slot.
     */
    constructor(first: Any?, second: Any?, fourth: Any?, third: Any?, classId: Byte) : this(
        classId,
        first,
        second,
        third,
        fourth
    )

    /**
     * The flags parameter is dropped, and fourth and third are stored in their named slots
     * whatever order they were passed in.
     */
    constructor(
        first: Any?,
        second: Any?,
        fourth: Function0<*>,
        third: Function<*>,
        flags: Int,
        classId: Byte,
    ) : this(classId, first, second, third, fourth)

    /**
     * Fixes classId to 4; the list goes into second and the map into first, and invoke reads them
     * back in that order for LiveTab.
     */
    constructor(second: List<*>, first: Map<*, *>, fourth: ArrayList<*>, third: Function1<*, *>, flags: Int) : this(
        4.toByte(),
        first,
        second,
        third,
        fourth
    )

    /**
     * p1 is always cast to GapComposer. p2 is read as the changed mask only in branches 1, 7 and
     * 8; the forwarding branches ignore it and pass a fixed mask from updateChangedFlags.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val rectangleShape = ColorKt.RectangleShape
        val companion = Modifier.Companion
        val empty = Composer.Empty
        val setModifier = ComposeUiNode.SetModifier
        val applyOnDeactivated = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        val setResolvedCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
        val nodeConstructor = LayoutNode.Constructor
        // Any classId outside 0 to 8, including a negative byte, falls through to the final
        // branch.
        return when (classId.toInt()) {
            0 -> {
                val composer = p1 as GapComposer
                // The slots are cast to the callee's parameter types here, so a wrong slot type
                // surfaces as a ClassCastException at call time.
                Afr.PersonScreen(
                    first as PersonRef,
                    second as List<*>,
                    third as Function1<*, *>,
                    fourth as Function0<*>,
                    composer,
                    Updater.updateChangedFlags(3457)
                )
                Unit
            }

            1 -> {
                val modifier = first as Modifier
                val state = second as MutableState<*>
                val content = third as ComposableLambdaImpl
                val provider = fourth as BasicTextContextMenuProvider
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // The first argument is false only when the low two bits of changed equal 2. For
                // example, changed = 2 gives 2 and 3 = 2, which is false, while changed = 0 gives
                // true. When shouldExecute returns false, skipToGroupEnd keeps the previous
                // output.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // rememberedValue yields Composer.Empty on the first pass, so the positioning
                    // callback over state is built and stored once, and later passes reuse that
                    // same instance in the modifier.
                    var onPositioned = composer.rememberedValue()
                    if (onPositioned === empty) {
                        onPositioned = CastUiLambda11(state, 6.toByte())
                        composer.updateRememberedValue(onPositioned)
                    }
                    val positioned = RulerKt.onGloballyPositioned(modifier, onPositioned as Function1<*, *>)
                    val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, true)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, positioned)
                    // startReusableNode opens the Box node. createNode runs while inserting for
                    // the first time, and useNode reuses the existing LayoutNode. The Updater
                    // calls then set the measure policy, locals, key hash and modifier, and the
                    // node stays open until end(true).
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, setMeasurePolicy)
                    Updater.set_impl(composer, locals, setResolvedCompositionLocals)
                    Updater.set_impl(composer, keyHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer, applyOnDeactivated)
                    Updater.set_impl(composer, materialized, setModifier)
                    // Children are composed inside the open box in this order: first content, then
                    // the context menu.
                    content.invoke(composer, 0)
                    // The dismiss callback is remembered in the same way and captures the same
                    // state object as the positioning callback.
                    var onDismiss = composer.rememberedValue()
                    if (onDismiss === empty) {
                        onDismiss = DnsUiLambda2(state, 7.toByte())
                        composer.updateRememberedValue(onDismiss)
                    }
                    provider.ContextMenu(onDismiss as Function0<*>, composer, 6)
                    // Closes the box node opened by startReusableNode.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            2 -> {
                val composer = p1 as GapComposer
                CategoriesScreenKt.CatTile(
                    first as String,
                    second as List<*>,
                    third as Modifier,
                    fourth as Function0<*>,
                    composer,
                    Updater.updateChangedFlags(1)
                )
                Unit
            }

            3 -> {
                val composer = p1 as GapComposer
                // The third and fourth slots are both zero-argument callbacks, passed in
                // fourth-then-third order.
                Mem.ReminderCard(
                    first as Reminder,
                    second as Modifier,
                    fourth as Function0<*>,
                    third as Function0<*>,
                    composer,
                    Updater.updateChangedFlags(385)
                )
                Unit
            }

            4 -> {
                val composer = p1 as GapComposer
                // Arguments are read from second, first, fourth and third, matching where the
                // classId-4 constructor placed them.
                Mem.LiveTab(
                    second as List<*>,
                    first as Map<*, *>,
                    fourth as ArrayList<*>,
                    third as Function1<*, *>,
                    composer,
                    Updater.updateChangedFlags(1)
                )
                Unit
            }

            5 -> {
                val composer = p1 as GapComposer
                Mem.PSkipPill(
                    first as String,
                    second as Modifier,
                    third as PIcon,
                    fourth as Function0<*>,
                    composer,
                    Updater.updateChangedFlags(1)
                )
                Unit
            }

            6 -> {
                val composer = p1 as GapComposer
                QrUiKt.SportPlayerPage(
                    first as SportData.League,
                    second as String,
                    third as String,
                    fourth as HubCtx,
                    composer,
                    Updater.updateChangedFlags(1)
                )
                Unit
            }

            7 -> {
                // In this branch fourth holds the close callback and third holds the state whose
                // value is the table list.
                val league = first as SportData.League
                val requester = second as FocusRequester
                val onClose = fourth as Function0<*>
                val tableState = third as State<*>
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The modifiers apply in this order: clip to a 16-radius rounded shape,
                    // background, a 1-wide border on the same shape, then J.dpx(16) padding.
                    // Because padding comes last, the border surrounds the padded content.
                    val clipped = ClipKt.clip(companion, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f))
                    val cardModifier = OffsetKt.padding_3ABfNKs(
                        ImageKt.border_xT4_qwU(
                            ImageKt.background_bw27NRU(clipped, Look.getBg_0d7_KjU(), rectangleShape),
                            1.0f,
                            ColorKt.Color(872415231),
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f)
                        ),
                        J.dpx(16)
                    )
                    val spacing = J.dpx(8)
                    // The column's children are stacked with J.dpx(8) gaps and aligned to the
                    // start.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(spacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())),
                        Alignment.Start,
                        composer,
                        0
                    )
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, cardModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, locals, setResolvedCompositionLocals)
                    Updater.set_impl(composer, keyHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer, applyOnDeactivated)
                    Updater.set_impl(composer, materialized, setModifier)
                    // Header row: title and close button
                    val headerModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    val vertical = Alignment.CenterVertically
                    // SpaceBetween puts the title at the start and the close button at the end of
                    // the full-width row.
                    val rowPolicy = RowKt.rowMeasurePolicy(OffsetKt.SpaceBetween, vertical, composer, 54)
                    val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowMaterialized = AbsoluteAlignment.materializeModifier(composer, headerModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, rowLocals, setResolvedCompositionLocals)
                    Updater.set_impl(composer, rowKeyHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer, applyOnDeactivated)
                    Updater.set_impl(composer, rowMaterialized, setModifier)
                    // The title is the league name followed by the table suffix.
                    J.Text_IbK3jfQ(
                        league.name + " \u2013 Tabelle", null, Color.White, J.spx(20), null, FontWeight.Bold, null,
                        0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 196992, 12582912, 131026
                    )
                    // The focus requester is attached to the close button, so holding the
                    // requester lets focus be moved there.
                    QrUiKt.TableClose(FocusTraversalKt.focusRequester(companion, requester), onClose, composer, 0)
                    // Closes the header row node; the column stays open for the table part.
                    composer.end(true)
                    // The table value has three cases: null shows a loading text, an empty list
                    // shows a no-table text, and any other list shows a header row and a scrolling
                    // list. Each case opens a replace group with its own key, so switching cases
                    // replaces the old content rather than reusing unrelated slots.
                    val table = tableState.value as List<*>?
                    if (table == null) {
                        composer.startReplaceGroup(150909122)
                        J.Text_IbK3jfQ(
                            "Lade\u2026", null, UiKt.Muted, J.spx(16), null, null, null, 0L, null, 0L, 0, false, 0,
                            0, null, null, false, composer, 390, 0, 262130
                        )
                        composer.end(false)
                    } else if (table.isEmpty()) {
                        composer.startReplaceGroup(150911797)
                        J.Text_IbK3jfQ(
                            "Keine Tabelle verf\u00fcgbar.", null, UiKt.Muted, J.spx(16), null, null, null, 0L,
                            null, 0L, 0, false, 0, 0, null, null, false, composer, 390, 0, 262130
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(383392126)
                        // Column header labels are passed positionally before the list rows.
                        QrUiKt.TRow("#", null, "Team", "Sp", "S", "U", "N", "TD", "Pkt", true, composer, 920350134)
                        // The list is bounded to J.dpx(300) in height and J.dpx(560) in width.
                        val listModifier = SizeKt.width_3ABfNKs(SizeKt.height_3ABfNKs(companion, J.dpx(300)), J.dpx(560))
                        // changedInstance compares by identity, so the row builder is rebuilt when
                        // a different list object arrives.
                        val tableChanged = composer.changedInstance(table)
                        var listContent = composer.rememberedValue()
                        if (tableChanged || listContent === empty) {
                            listContent = VodTiviLambda6(table, 4.toByte())
                            composer.updateRememberedValue(listContent)
                        }
                        BundleKt.LazyColumn(
                            listModifier, null, null, null, null, null, false, null,
                            listContent as Function1<*, *>, composer, 0, 510
                        )
                        composer.end(false)
                    }
                    // Closes the card column node.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            8 -> {
                // In this branch third holds the pick callback and fourth holds the focus
                // requester.
                val game = first as SportData.Game
                val channels = second as List<*>
                val requester = fourth as FocusRequester
                val onPick = third as Function1<*, *>
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The card is built as in branch 7, except that the border colour is Tok.Line.
                    val clipped = ClipKt.clip(companion, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f))
                    val cardModifier = OffsetKt.padding_3ABfNKs(
                        ImageKt.border_xT4_qwU(
                            ImageKt.background_bw27NRU(clipped, Look.getBg_0d7_KjU(), rectangleShape),
                            1.0f,
                            Tok.Line,
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f)
                        ),
                        J.dpx(16)
                    )
                    val spacing = J.dpx(8)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(spacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())),
                        Alignment.Start,
                        composer,
                        0
                    )
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, cardModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, locals, setResolvedCompositionLocals)
                    Updater.set_impl(composer, keyHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer, applyOnDeactivated)
                    Updater.set_impl(composer, materialized, setModifier)
                    J.Text_IbK3jfQ(
                        "Sender zuordnen", null, Tok.TextHi, J.spx(20), null, FontWeight.Bold, null, 0L, null, 0L,
                        0, false, 0, 0, null, null, false, composer, 196998, 0, 262098
                    )
                    // A solo game shows its own title. Otherwise the subtitle is "home – away", so
                    // teams A and B give "A – B".
                    val subtitle = if (game.solo) game.title else game.home.name + " \u2013 " + game.away.name
                    val muted = UiKt.Muted
                    J.Text_IbK3jfQ(
                        subtitle, null, muted, J.spx(14), null, null, null, 0L, null, 0L, 2, false, 1, 0, null,
                        null, true, composer, 384, 12586032, 120818
                    )
                    // With no channels, the message is shown and receives the focus requester.
                    // Otherwise an empty replace group is opened, so both paths have the same
                    // group shape and share the end(false) below.
                    if (channels.isEmpty()) {
                        composer.startReplaceGroup(-924406633)
                        val textSize = J.spx(15)
                        J.Text_IbK3jfQ(
                            "Keine Sender in der Playlist.",
                            FocusTraversalKt.focusRequester(companion, requester), muted, textSize, null, null, null,
                            0L, null, 0L, 0, false, 0, 0, null, null, false, composer, 390, 0, 262128
                        )
                    } else {
                        composer.startReplaceGroup(-933677462)
                    }
                    composer.end(false)
                    // The LazyColumn is emitted even when channels is empty. It is bounded to
                    // J.dpx(420) in height and J.dpx(520) in width, with J.dpx(4) gaps between
                    // items.
                    val listModifier = SizeKt.width_3ABfNKs(SizeKt.height_3ABfNKs(companion, J.dpx(420)), J.dpx(520))
                    val itemSpacing = J.dpx(4)
                    val arrangement = Arrangement.SpacedAligned(
                        itemSpacing,
                        `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())
                    )
                    // Using or instead of || makes both checks run on every pass. Each changed
                    // call reads and updates its own slot in the composer, so short-circuiting
                    // would shift the slot layout.
                    val inputsChanged = composer.changedInstance(channels) or composer.changed(onPick)
                    var listContent = composer.rememberedValue()
                    if (inputsChanged || listContent === empty) {
                        // The item builder captures channels, onPick and the requester, but only
                        // channels and onPick are part of the rebuild check.
                        listContent = UiLambda7(channels, onPick, requester, 9.toByte())
                        composer.updateRememberedValue(listContent)
                    }
                    BundleKt.LazyColumn(
                        listModifier, null, null, arrangement, null, null, false, null,
                        listContent as Function1<*, *>, composer, 0, 494
                    )
                    // Closes the card column node.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            else -> {
                val composer = p1 as GapComposer
                // The fourth slot is passed as the zero-argument callback and the third as the
                // one-argument callback.
                QrUiKt.ChannelPicker(
                    first as SportData.Game,
                    second as List<*>,
                    fourth as Function0<*>,
                    third as Function1<*, *>,
                    composer,
                    Updater.updateChangedFlags(385)
                )
                Unit
            }
        }
    }
}
