/*
 * Renders one of four Compose bodies from captured arguments. The primary constructor stores up to
 * four values, a Function0 and a further callback, and invoke casts them back to the types that
 * the branch chosen by classId needs. Branches 0 to 2 forward to TvEpisode, Mem.ArchivePanel and
 * PlayerScreen with fixed changed flags. The last branch composes a settings view by hand: a
 * choice picker while choiceState holds a request, otherwise a header row and the page chosen by
 * pageState. Every start of a group or node in that branch must be matched by an end in the same
 * order.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.font.FontWeight
import androidx.core.os.BundleCompat
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`

/**
 * Composable body shared by several screens; [classId] selects which content it renders.
 */
@Suppress("UNCHECKED_CAST")
class DetailScreenLambda6(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val action: Function0<Unit>,
    val callback: Function<*>,
    i: Int,
    val classId: Byte,
) : Function2<Any?, Any?, Unit> {

    /**
     * Settings variant: it fixes classId at 3, so invoke takes the else branch, and it passes
     * function as action and function1 as callback (later read as onDone).
     */
    constructor(
        choiceState: MutableState<*>,
        pageState: ParcelableSnapshotMutableIntState,
        extraState: MutableState<*>,
        context: Context,
        function: Function0<Unit>,
        function1: Function0<Unit>,
    ) : this(choiceState, pageState, extraState, context, function, function1, 0, 3)

    /**
     * Player variant: it fixes classId at 2 and swaps the two function arguments, so the Function0
     * function1 becomes action and the Function1 function becomes the callback read as onEpisode.
     */
    constructor(
        req: PlayReq,
        items: List<*>,
        extras: List<*>,
        item: Item,
        function: Function1<*, *>,
        function1: Function0<Unit>,
        i: Int,
    ) : this(req, items, extras, item, function1, function, i, 2)

    /**
     * In branches 0 to 2, rawChanged is not read; their changed value comes from
     * Updater.updateChangedFlags applied to a constant. Every cast throws ClassCastException if
     * the stored values do not match the branch that classId selects.
     */
    override fun invoke(rawComposer: Any?, rawChanged: Any?) {
        when (classId.toInt()) {
            0 -> {
                val episode = first as Episode
                val meta = second as EpMeta
                val pos = third as ResumeLogic.EpPos
                val modifier = fourth as Modifier
                val onClick = callback as Function0<Unit>
                val composer = rawComposer as GapComposer
                val updateChangedFlags = Updater.updateChangedFlags(1)
                // action and onClick fill separate parameters here, so swapping the fields would
                // swap which handler TvEpisode receives.
                TvEpisode(episode, meta, pos, modifier, action, onClick, composer, updateChangedFlags)
            }
            1 -> {
                val item = first as Item
                val list = second as List<*>
                val time = third as Long?
                val requester = fourth as FocusRequester
                val onSelect = callback as Function2<*, *, *>
                val composer = rawComposer as GapComposer
                val updateChangedFlags = Updater.updateChangedFlags(221255)
                Mem.ArchivePanel(item, list, time, requester, action, onSelect, composer, updateChangedFlags)
            }
            2 -> {
                val req = first as PlayReq
                val items = second as List<*>
                val extras = third as List<*>
                val item = fourth as Item
                // The callback field is typed only as Function<*>, so this cast is what lets it be
                // passed as PlayerScreen's Function1 argument; action takes the following
                // parameter slot.
                val onEpisode = callback as Function1<*, *>
                val composer = rawComposer as GapComposer
                val updateChangedFlags = Updater.updateChangedFlags(24577)
                PlayerScreen(req, items, extras, item, onEpisode, action, composer, updateChangedFlags)
            }
            else -> {
                // Settings branch: this is the only branch that reads rawChanged, using it to
                // decide whether composition can be skipped.
                val choiceState = first as MutableState<*>
                val pageState = second as ParcelableSnapshotMutableIntState
                val extraState = third as MutableState<*>
                val context = fourth as Context
                val onDone = callback as Function0<Unit>
                val composer = rawComposer as GapComposer
                val changed = rawChanged as Int
                val cats = CATS
                // If the low two bits of changed equal 2, the first argument is false and the
                // composer may skip: changed = 2 gives 2 and 3 = 2, so skipToGroupEnd runs when
                // nothing is invalid. changed = 1 gives 1, which forces the body to run.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // A non-null request replaces the normal page with a back link, a header and a
                    // choice list. A null request shows the category header and the current page.
                    val req = choiceState.value as ChoiceRequest?
                    if (req != null) {
                        composer.startReplaceGroup(-1667073384)
                        // pageState.intValue indexes CATS directly, so it must lie within CATS'
                        // bounds, or this throws IndexOutOfBoundsException; the same index is read
                        // again below.
                        val title = cats[pageState.intValue].title
                        // On first composition rememberedValue returns Composer.Empty, so the
                        // lambda is built once and stored. Remembered slots are matched by
                        // position, so these two lookups must stay in this order.
                        var backAction = composer.rememberedValue()
                        val empty = Composer.Empty
                        if (backAction === empty) {
                            // The back action and the choice action share the same three states
                            // and differ only in the classId byte passed (0 here, 3 below).
                            backAction = SettingsHubLambda1(pageState, extraState, choiceState, 0.toByte())
                            composer.updateRememberedValue(backAction)
                        }
                        CbBackLink(title, backAction as Function0<Unit>, composer, 48)
                        CbPageHeader(req.title, composer, 0)
                        var choiceAction = composer.rememberedValue()
                        if (choiceAction === empty) {
                            choiceAction = SettingsHubLambda1(pageState, extraState, choiceState, 3.toByte())
                            composer.updateRememberedValue(choiceAction)
                        }
                        CbChoiceList(req, choiceAction as Function0<Unit>, composer, 48)
                        // Closes the replace group opened for the choice branch; false because
                        // that group is not a node.
                        composer.end(false)
                    } else {
                        // Each branch of the request check opens its own replace group with a
                        // distinct key, so switching between them does not reuse the other
                        // branch's slots.
                        composer.startReplaceGroup(-1666815464)
                        val vertical = Alignment.CenterVertically
                        val companion = Modifier
                        // In the trailing mask 7, the first three padding values are marked as
                        // defaulted, so only the bottom padding of 20 takes effect.
                        val modifier = OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, 20.0f, 7)
                        val policy = RowKt.rowMeasurePolicy(OffsetKt.Start, vertical, composer, 48)
                        val hashCode = composer.compositeKeyHashCode.hashCode()
                        val map = composer.currentCompositionLocalScope()
                        val materialized = AbsoluteAlignment.materializeModifier(composer, modifier)
                        // Emits the Row's layout node: a new node is created only while inserting,
                        // otherwise the existing one is reused. Its measure policy, locals, key
                        // hash and modifier are then applied.
                        composer.startReusableNode()
                        val constructor = LayoutNode.Constructor
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                        // The row applies the key hash and the deactivated-node check directly
                        // through set_impl and reconcile_impl. The two nested nodes below pass the
                        // same arguments through the helper call instead.
                        Updater.set_impl(composer, policy, setMeasurePolicy)
                        val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                        Updater.set_impl(composer, map, setLocals)
                        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                        Updater.set_impl(composer, hashCode, setKeyHash)
                        val deactivatedAssertion = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
                        Updater.reconcile_impl(composer, deactivatedAssertion)
                        val setModifier = ComposeUiNode.SetModifier
                        Updater.set_impl(composer, materialized, setModifier)
                        // The icon badge, a 14-wide spacer and a column holding title and subtitle
                        // are laid out from left to right and vertically centred by the row
                        // policy.
                        CbIconBadge(cats[pageState.intValue].icon, 40.0f, composer, 48)
                        OffsetKt.Spacer(composer, SizeKt.`width_3ABfNKs`(companion, 14.0f))
                        val top = OffsetKt.Top
                        val horizontal = Alignment.Start
                        // The inner column stacks title and subtitle from the top and aligns them
                        // to the start.
                        val columnPolicy = ColumnKt.columnMeasurePolicy(top, horizontal, composer, 0)
                        val columnHash = composer.compositeKeyHashCode.hashCode()
                        val columnMap = composer.currentCompositionLocalScope()
                        val columnModifier = AbsoluteAlignment.materializeModifier(composer, companion)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                        Updater.set_impl(composer, columnMap, setLocals)
                        `OperationKt$$ExternalSyntheticLambda0`.m(columnHash, composer, setKeyHash, composer, deactivatedAssertion)
                        Updater.set_impl(composer, columnModifier, setModifier)
                        val title = cats[pageState.intValue].title
                        val titleSize = BundleCompat.getSp(24)
                        val weight = FontWeight.SemiBold
                        // The title is drawn at 24 sp in SemiBold; the subtitle below uses 13 sp
                        // with the dimmer colour.
                        Text(title, null, CB.Text, titleSize, null, weight, null, 0L, null, 0L, 0, false, 0, 0,
                            null, null, false, composer, 200064, 0, 262098)
                        val sub = cats[pageState.intValue].sub
                        val subSize = BundleCompat.getSp(13)
                        val subColor = CB.TextDim
                        // Mask 13 marks start, end and bottom as defaulted, so only a top padding
                        // of 1 applies above the subtitle.
                        Text(sub, OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 1.0f, 0.0f, 0.0f, 13),
                            subColor, subSize, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, false, composer,
                            3504, 0, 262128)
                        // The first end(true) closes the title column node and the second closes
                        // the header row node, so the page column that follows is a sibling of the
                        // row, not a child.
                        composer.end(true)
                        composer.end(true)
                        // The page column spaces its children 2 apart, with alignment supplied by
                        // the synthetic lambda, and reuses the start alignment of the inner
                        // column.
                        val pagePolicy = ColumnKt.columnMeasurePolicy(
                            Arrangement.SpacedAligned(2.0f, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())),
                            horizontal,
                            composer,
                            6,
                        )
                        val pageHash = composer.compositeKeyHashCode.hashCode()
                        val pageMap = composer.currentCompositionLocalScope()
                        val pageModifier = AbsoluteAlignment.materializeModifier(composer, companion)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, pagePolicy, setMeasurePolicy)
                        Updater.set_impl(composer, pageMap, setLocals)
                        `OperationKt$$ExternalSyntheticLambda0`.m(pageHash, composer, setKeyHash, composer, deactivatedAssertion)
                        Updater.set_impl(composer, pageModifier, setModifier)
                        // Each page gets its own replace group key, so changing pageState discards
                        // the old page's slots instead of matching them against the new page.
                        // Values 1 to 10 and 12 have their own pages, while 0, 11 and any other
                        // value fall to AboutPage.
                        when (pageState.intValue) {
                            1 -> {
                                composer.startReplaceGroup(-115564711)
                                RegionPage(context, composer, 0)
                                composer.end(false)
                            }
                            2 -> {
                                composer.startReplaceGroup(-115563145)
                                ViewPage(context, composer, 0)
                                composer.end(false)
                            }
                            3 -> {
                                composer.startReplaceGroup(-115561639)
                                PlayerPage(context, composer, 0)
                                composer.end(false)
                            }
                            4 -> {
                                composer.startReplaceGroup(-115560072)
                                AudioPage(context, composer, 0)
                                composer.end(false)
                            }
                            5 -> {
                                composer.startReplaceGroup(-115558531)
                                LiveManagePage(context, composer, 0)
                                composer.end(false)
                            }
                            6 -> {
                                composer.startReplaceGroup(-115556841)
                                LivePage(context, composer, 0)
                                composer.end(false)
                            }
                            7 -> {
                                composer.startReplaceGroup(-115555318)
                                // Only PlaylistPage receives both action and onDone, and DiagPage
                                // receives onDone alone. The other pages get only the context.
                                PlaylistPage(context, action, onDone, composer, 0)
                                composer.end(false)
                            }
                            8 -> {
                                composer.startReplaceGroup(-115553222)
                                ApiKeysPage(context, composer, 0)
                                composer.end(false)
                            }
                            9 -> {
                                composer.startReplaceGroup(-115551622)
                                StoragePage(context, composer, 0)
                                composer.end(false)
                            }
                            10 -> {
                                composer.startReplaceGroup(-115549985)
                                DiagPage(context, onDone, composer, 0)
                                composer.end(false)
                            }
                            12 -> {
                                composer.startReplaceGroup(-115548198)
                                HistoryPage(context, composer, 0)
                                composer.end(false)
                            }
                            else -> {
                                composer.startReplaceGroup(-115546504)
                                AboutPage(context, composer, 0)
                                composer.end(false)
                            }
                        }
                        // end(true) closes the page column node, then end(false) closes the
                        // replace group opened for the no-request branch.
                        composer.end(true)
                        composer.end(false)
                    }
                } else {
                    // Reached only when shouldExecute allows skipping; the previously composed
                    // content is kept as it is.
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
