/*
 * Renders a sports match's watch panel in Compose as a three-argument composable body whose branch
 * is fixed by the constructor used. The channels-first constructor selects the panel branch, which
 * draws a HubPanel whose content is a new instance built with the game-first constructor, so the
 * header branch runs inside the panel. Below the panel comes either an empty hint or a lazy list
 * of channels. Both branches share the captured game, channel list, ctx, focus requester, context
 * and editing state. Click handlers are stored in composer slots, so recompositions reuse them
 * until their inputs change.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.core.os.BundleKt

/**
 * Match panel content: [classId] 0 draws the header with its action row,
 * any other value draws the panel with the channel list or an empty hint.
 */
class `SportWatchKt$$ExternalSyntheticLambda2` : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Set only by the constructors: the game-first one stores 0 and the channels-first one stores
     * 1, so argument order alone picks the branch in invoke.
     */
    val classId: Byte
    val game: SportData.Game
    val channels: List<*>
    val ctx: HubCtx
    val focusEdit: FocusRequester
    val context: Context
    /**
     * Read only by the edit pill's click handler.
     */
    val editing: MutableState<*>

    constructor(
        game: SportData.Game,
        channels: List<*>,
        ctx: HubCtx,
        focusEdit: FocusRequester,
        context: Context,
        editing: MutableState<*>
    ) {
        classId = 0
        this.game = game
        this.channels = channels
        this.ctx = ctx
        this.focusEdit = focusEdit
        this.context = context
        this.editing = editing
    }

    constructor(
        channels: List<*>,
        ctx: HubCtx,
        game: SportData.Game,
        focusEdit: FocusRequester,
        context: Context,
        editing: MutableState<*>
    ) {
        classId = 1
        this.channels = channels
        this.ctx = ctx
        this.game = game
        this.focusEdit = focusEdit
        this.context = context
        this.editing = editing
    }

    /**
     * p2 is the composer and p3 the change mask; p1 is read only by the panel branch, where it is
     * the column scope. Both branches return Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val unit = Unit
        val empty = Composer.Empty
        when (classId.toInt()) {
            0 -> {
                val composer = p2 as GapComposer
                val changed = p3 as Int
                // Masking with 0x11 keeps the force bit and bit 16: a mask of 0 or 17 gives a true
                // first argument, while exactly 16 gives false and leaves the decision to the
                // force bit passed second; a skip keeps the last output through skipToGroupEnd.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val game = game
                    QrUiKt.MatchHeader(game, 90, composer, 48)
                    val vertical = Alignment.CenterVertically
                    val spacing = J.dpx(12)
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.SpacedAligned(
                            spacing,
                            `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())
                        ),
                        vertical, composer, 48
                    )
                    // The key hash, composition locals and materialized modifier are read before
                    // the node starts, then written into it below together with the row measure
                    // policy.
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val companion = Modifier.Companion
                    val modifier = AbsoluteAlignment.materializeModifier(composer, companion)
                    composer.startReusableNode()
                    // On first composition a new layout node is created; on later passes the node
                    // at this position is reused, and the Updater calls write only values that
                    // changed.
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, locals, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, keyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                    val channels = channels
                    val noChannels = channels.isEmpty()
                    val ctx = ctx
                    // Both paths open a replace group with their own key, and the shared
                    // end(false) closes it, so the slot layout stays balanced whether or not the
                    // watch button is shown; the button appears only when at least one channel
                    // exists.
                    if (!noChannels) {
                        composer.startReplaceGroup(-1464958932)
                        val changedAny = composer.changedInstance(ctx) or composer.changedInstance(game)
                        var watchLive = composer.rememberedValue()
                        // The handler is rebuilt when ctx or game is a different instance than at
                        // the last pass, or on the first pass when the slot still holds
                        // Composer.Empty; otherwise the stored one is reused.
                        if (changedAny || watchLive === empty) {
                            watchLive = `SportHubKt$$ExternalSyntheticLambda33`(6.toByte(), ctx, game)
                            composer.updateRememberedValue(watchLive)
                        }
                        HomePartsKt.HeroButton(
                            46, 28086, composer, companion, AIcon.Play, "Live ansehen",
                            watchLive as Function0<*>, true
                        )
                    } else {
                        composer.startReplaceGroup(1825026497)
                    }
                    composer.end(false)
                    // With an empty list the pill offers a first assignment; otherwise it offers
                    // to pick another channel.
                    val editLabel = if (channels.isEmpty()) "Sender zuordnen" else "Anderen Sender w\u00e4hlen"
                    // Binds the edit pill to focusEdit, so code holding that requester can move
                    // focus onto it.
                    val editModifier = FocusTraversalKt.focusRequester(companion, focusEdit)
                    var editAction = composer.rememberedValue()
                    // Unlike the other handlers, this one has no change check: it is built once at
                    // this position and then kept.
                    if (editAction === empty) {
                        editAction = `SidebarKt$$ExternalSyntheticLambda4`(editing, 17.toByte())
                        composer.updateRememberedValue(editAction)
                    }
                    Afr.FilterPill(
                        editLabel, false, editModifier, null, false, AIcon.Edit, false,
                        editAction as Function0<*>, composer, 12779568, 88
                    )
                    // A stored manual fix for this game allows automatic re-assignment.
                    if (SportFix.map.containsKey(SportFix.key(game))) {
                        composer.startReplaceGroup(-1464949001)
                        val autoModifier = Mem.trackFocus(composer, companion)
                        val context = context
                        // Rebuilt when context or game changes instance, or on first use.
                        val changedAny = composer.changedInstance(context) or composer.changedInstance(game)
                        var autoAssign = composer.rememberedValue()
                        if (changedAny || autoAssign === empty) {
                            autoAssign = `SportMatchKt$$ExternalSyntheticLambda8`(context, game, 1.toByte())
                            composer.updateRememberedValue(autoAssign)
                        }
                        Afr.FilterPill(
                            "Automatisch zuordnen", false, autoModifier, null, false, AIcon.Refresh, false,
                            autoAssign as Function0<*>, composer, 196662, 88
                        )
                    } else {
                        composer.startReplaceGroup(1825026497)
                    }
                    composer.end(false)
                    val infoModifier = Mem.trackFocus(composer, companion)
                    val changedAny = composer.changedInstance(ctx) or composer.changedInstance(game)
                    var moreInfo = composer.rememberedValue()
                    if (changedAny || moreInfo === empty) {
                        moreInfo = `SportHubKt$$ExternalSyntheticLambda33`(7.toByte(), ctx, game)
                        composer.updateRememberedValue(moreInfo)
                    }
                    Afr.FilterPill(
                        "Mehr Infos", false, infoModifier, null, false, AIcon.Info, false,
                        moreInfo as Function0<*>, composer, 196662, 88
                    )
                    // Closes the row node opened by startReusableNode; MatchHeader was emitted
                    // before the row, outside it.
                    composer.end(true)
                } else {
                    // Nothing the header reads has changed, so the previous output stays.
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val scope = p1 as ColumnScopeInstance
                val composer = p2 as GapComposer
                var changed = p3 as Int
                // Scope bits left at 0 by the caller are filled from composer.changed(scope): 4
                // when the scope differs from last time, 2 when it is the same.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(scope)) 4 else 2
                }
                // Example: a mask of 18 gives 18 and leaves the run to the force bit, while 20
                // gives 16 and runs the body.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    val companion = Modifier.Companion
                    val channels = channels
                    val ctx = ctx
                    // The panel content is a fresh instance built with the game-first constructor,
                    // so it takes branch 0; rememberComposableLambda keeps one lambda for this key
                    // and updates it with that instance on each pass.
                    QrUiKt.HubPanel(
                        SizeKt.fillMaxWidth(companion, 1.0f),
                        Expect_jvmKt.rememberComposableLambda(
                            -263645979,
                            `SportWatchKt$$ExternalSyntheticLambda2`(game, channels, ctx, focusEdit, context, editing),
                            composer
                        ),
                        composer, 54
                    )
                    // An empty list shows the hint instead of the list; each case has its own
                    // replace group closed by end(false).
                    if (channels.isEmpty()) {
                        composer.startReplaceGroup(-1106805608)
                        QrUiKt.HubEmpty(
                            AIcon.Live, "Kein passender Sender gefunden",
                            "ESPN liefert keine Streams. Gesucht wird in deinem TV-Guide und in deinen Sendernamen. Du kannst den Sender auch selbst zuordnen; die App merkt sich das f\u00fcr dieses Spiel.",
                            null, null, null, composer, 438, 56
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1106795901)
                        // weight makes the list take the column height left after the panel.
                        val listModifier = ColumnScopeInstance.`weight$default`(
                            scope,
                            SizeKt.fillMaxWidth(companion, 1.0f)
                        )
                        // Padding is set only at the bottom, J.dpx(30); the other three sides stay
                        // 0.
                        val padding = OffsetKt.`PaddingValues_a9UjIt4$default`(0.0f, 0.0f, 0.0f, J.dpx(30), 7)
                        val spacing = J.dpx(4)
                        val arrangement = Arrangement.SpacedAligned(
                            spacing,
                            `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())
                        )
                        val changedAny = composer.changedInstance(channels) or composer.changedInstance(ctx)
                        var listContent = composer.rememberedValue()
                        // Rebuilt when channels or ctx change instance, so a new channel list
                        // reaches the LazyColumn on the next pass.
                        if (changedAny || listContent === empty) {
                            listContent = `SportHubKt$$ExternalSyntheticLambda18`(channels, ctx, 1.toByte())
                            composer.updateRememberedValue(listContent)
                        }
                        BundleKt.LazyColumn(
                            listModifier, null, padding, arrangement, null, null, false, null,
                            listContent as Function1<*, *>, composer, 0, 490
                        )
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
