/*
 * Composes the browse screen inside a BoxWithConstraints scope: a horizontal row of items at the
 * top, a detail screen that slides in from below, and a hint in the corner. A remembered Boolean,
 * here named mute, is the one switch for the detail view. It sets the target of an animated 0..1
 * scale, enables the back handler, and is cleared again by both the back and the close paths
 * through BrowseFocusLambda. The focused index and the focused item live in remembered states that
 * BrowseFocusEffect and BrowseLazyRowLambda read and write. The animated scale feeds
 * BrowseOffsetLambda, which moves the detail box and the top bar in opposite directions. Row sizes
 * are derived again from maxWidth and maxHeight whenever the scope's constraints change.
 */
package com.gallera.stream

import androidx.compose.animation.core.AnimateAsStateKt
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.SnapSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.sp
import androidx.core.os.BundleKt
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`

import coil.`ImageLoader$Builder$$ExternalSyntheticLambda2`

import kotlinx.coroutines.CoroutineScope

/**
 * Holds what the content needs from its caller: the starting index, the items and channels lists,
 * the focus requester, the BrowseState, three callbacks, and the LazyListState. That one list
 * state is handed to both CenterFollow and the LazyRow, so the two share a single scroll position.
 */
class BrowseContentLambda(
    @JvmField val index: Int,
    @JvmField val items: List<Item>,
    @JvmField val requester: FocusRequester,
    @JvmField val state: BrowseState,
    @JvmField val channels: List<Item>,
    @JvmField val onDetail: (Item, Boolean, String, Item?) -> Unit,
    @JvmField val onPlay: (Item) -> Unit,
    @JvmField val onFavorite: (Item) -> Unit,
    @JvmField val listState: LazyListState
) : Function3<BoxWithConstraintsScopeImpl, GapComposer, Int, Unit> {
    /**
     * Runs as the content of a BoxWithConstraints, so dim supplies maxWidth and maxHeight; changed
     * carries the caller's change bits for dim together with the skip flag.
     */
    override fun invoke(dim: BoxWithConstraintsScopeImpl, composer: GapComposer, changed: Int) {
        var p = changed
        val centerVertically = Alignment.CenterVertically
        val topStart = Alignment.TopStart
        // When the caller has not said whether dim changed (the two bits under mask 6 both clear),
        // compare it here and record 4 for changed or 2 for unchanged.
        if ((p and 6) == 0) {
            p = p or if (composer.changed(dim)) 4 else 2
        }
        // Recompose the body unless dim is known to be unchanged and skipping is allowed; in that
        // case the else branch skips the whole group.
        if (composer.shouldExecute((p and 0x13) != 18, p and 1)) {
            // A kinoPerRow of zero or less falls back to eight columns.
            val cols = if (General.kinoPerRow > 0) General.kinoPerRow else 8
            // Poster height: 1.5 times the column width, at most 40% of the height, at least 160
            val width = Dp((dim.maxWidth.value - rowPadX * 2.0f - J.dpx(20).value * (cols - 1)) / cols * 1.5f)
            // With maxHeight 600 the cap is 240, so a value of 300 from the width becomes 240.
            val fitted = minOf(width, Dp(dim.maxHeight.value * 0.4f))
            val minHeight = J.dpx(160)
            // The floor is applied after the height cap and so wins over it; on a very short
            // screen the row can take more than 40% of the height.
            val logoH: Float = (if (fitted < minHeight) minHeight else fitted).value
            // Dividing by 1.5 gives back the column width when neither clamp applied (300 / 1.5 =
            // 200) and otherwise follows the clamped value; this is the size handed to
            // BrowseLazyRowLambda.
            val posterH: Float = logoH / 1.5f
            // infoTopY is both the height of the top bar and the distance the bar moves up once
            // the detail is fully open.
            val infoTopY: Float = J.dpx(56).value + logoH
            // At scale 0 the detail box is pushed down by heroTopMax, which is a fixed margin less
            // than the bar's height, so it starts that margin above the bar's lower edge.
            val heroTopMax: Float = infoTopY - J.dpx(24).value
            // Keyed on index: a new starting index replaces the stored focus state, while an
            // unchanged index reuses the state from the previous composition.
            val indexChanged = composer.changed(index)
            val rememberedIndex = composer.rememberedValue()
            val empty = Composer.Empty
            // Focus index, clamped to the list and remembered per index
            val scaleTarget = (if (indexChanged || rememberedIndex === empty)
                `NetworkType$EnumUnboxingLocalUtility`.m(state.focused.coerceIn(0, Math.max(items.size - 1, 0)), composer)
            else rememberedIndex) as ParcelableSnapshotMutableIntState
            // Remembered once and never rekeyed, so the open flag survives recompositions; it
            // starts false, meaning the detail view is closed.
            var rememberedMute = composer.rememberedValue()
            if (rememberedMute === empty) {
                rememberedMute = mutableStateOf(false)
                composer.updateRememberedValue(rememberedMute)
            }
            @Suppress("UNCHECKED_CAST")
            val mute = rememberedMute as MutableState<Boolean>
            val target = if (mute.value) 1.0f else 0.0f
            // Animates toward 1 while the flag is true and toward 0 otherwise. Look.motion 0 snaps
            // at once, 1 uses a 300 ms tween and any other value 480 ms, both tweens with
            // FastOutSlowInEasing.
            val scale = AnimateAsStateKt.animateFloatAsState(
                target,
                if (Look.motion == 0) SnapSpec() else tween(if (Look.motion == 1) 300 else 480, easing = FastOutSlowInEasing),
                "cin", composer, 3072, 20
            )
            // A coroutine scope for this composition, created once and shared by the back and
            // close callbacks below.
            var rememberedScope = composer.rememberedValue()
            if (rememberedScope === empty) {
                rememberedScope = Updater.createCompositionCoroutineScope(composer)
                composer.updateRememberedValue(rememberedScope)
            }
            val scope = rememberedScope as CoroutineScope
            // Holds the item the detail view shows. Null means no detail content is composed;
            // BrowseFocusEffect and BrowseLazyRowLambda both receive this same state.
            var rememberedItem = composer.rememberedValue()
            if (rememberedItem === empty) {
                rememberedItem = mutableStateOf<Item?>(null)
                composer.updateRememberedValue(rememberedItem)
            }
            @Suppress("UNCHECKED_CAST")
            val focusItem = rememberedItem as MutableState<Item?>
            val focusKey: Int = scaleTarget.intValue
            // The effect block is rebuilt when the items instance or the focus state object
            // changes. LaunchedEffect restarts, cancelling the previous run, whenever the focus
            // index value or the items change.
            val effectChanged = composer.changedInstance(items) or composer.changed(scaleTarget)
            var rememberedEffect = composer.rememberedValue()
            if (effectChanged || rememberedEffect === empty) {
                rememberedEffect = BrowseFocusEffect(items, mute, scaleTarget, focusItem, null)
                composer.updateRememberedValue(rememberedEffect)
            }
            Updater.LaunchedEffect(focusKey, items, rememberedEffect as Function2<*, *, *>, composer)
            // The back handler is enabled only while the flag is true; pressing back then runs
            // BrowseFocusLambda kind 0, which clears the flag and launches its follow-up on scope.
            val detailOpen = mute.value
            val backChanged = composer.changedInstance(scope) or composer.changed(requester)
            var rememberedBack = composer.rememberedValue()
            if (backChanged || rememberedBack === empty) {
                rememberedBack = BrowseFocusLambda(scope, mute, requester, 0)
                composer.updateRememberedValue(rememberedBack)
            }
            BundleKt.BackHandler(detailOpen, rememberedBack as Function0<*>, composer, 0, 0)
            var detailItem: Item? = focusItem.value
            val setModifier = ComposeUiNode.SetModifier
            val applyOnDeactivated = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            val constructor = LayoutNode.Constructor
            // Each startReplaceGroup here is matched by an end(false) on the same path. The two
            // branches use different keys, so switching between them replaces the slot contents
            // instead of reusing them.
            if (detailItem == null) {
                composer.startReplaceGroup(-744115510)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-744115509)
                // Keyed on the item id, so values remembered inside, such as the produced detail,
                // belong to that item and are not carried over to another one.
                composer.startMovableGroup(335032047, detailItem.id)
                // Items without epsDb are shown as they are; items with it are loaded again before
                // showing.
                if (!detailItem.epsDb) {
                    composer.startReplaceGroup(335036646)
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(335042055)
                    val itemId = detailItem.id
                    val pl = detailItem.pl
                    val loaderChanged = composer.changedInstance(detailItem)
                    var rememberedLoader = composer.rememberedValue()
                    if (loaderChanged || rememberedLoader === empty) {
                        rememberedLoader = DetailItemLoader(detailItem, null, 1)
                        composer.updateRememberedValue(rememberedLoader)
                    }
                    // produceState starts at null and restarts for a new id or pl. Until
                    // DetailItemLoader delivers a value, detailItem stays null and the detail box
                    // is not composed.
                    detailItem = Updater.produceState(null, itemId, pl, rememberedLoader as Function2<*, *, *>, composer, 6).value as Item?
                    composer.end(false)
                }
                if (detailItem == null) {
                    composer.startReplaceGroup(1796419768)
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(1796419769)
                    val fill = Modifier.fillMaxSize()
                    val heroChanged = composer.changed(heroTopMax) or composer.changed(scale)
                    var rememberedHeroOffset = composer.rememberedValue()
                    // Rebuilt when heroTopMax or the scale state changes. The offset lambda is
                    // read during placement, so animation frames move the box without recomposing
                    // it.
                    if (heroChanged || rememberedHeroOffset === empty) {
                        rememberedHeroOffset = BrowseOffsetLambda(heroTopMax, scale, 0)
                        composer.updateRememberedValue(rememberedHeroOffset)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val heroModifier = fill.offset(rememberedHeroOffset as (Density) -> IntOffset)
                    var rememberedFocusChanged = composer.rememberedValue()
                    // Has no keys, so it is created once with the flag; it is attached as the
                    // focus-change handler of the whole detail box.
                    if (rememberedFocusChanged === empty) {
                        rememberedFocusChanged = StateFocusLambda(mute, 10)
                        composer.updateRememberedValue(rememberedFocusChanged)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val focusModifier = heroModifier.onFocusChanged(rememberedFocusChanged as (FocusState) -> Unit)
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, focusModifier)
                    // Opens the detail Box's layout node, a new one when inserting and the
                    // existing one otherwise. Measure policy, locals, the key hash step and the
                    // modifier are then applied in that order before any child is emitted.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, locals, setLocals)
                    `OperationKt$$ExternalSyntheticLambda0`.m(keyHash, composer, setCompositeKeyHash, composer, applyOnDeactivated)
                    Updater.set_impl(composer, materialized, setModifier)
                    // DetailScreen receives the same flag twice, once for its visible argument and
                    // once for its active one.
                    val detailVisible = mute.value
                    val detailActive = mute.value
                    // Rebuilt when onDetail or the shown item changes, so the action always
                    // targets the item currently in the detail.
                    val callbackChanged = composer.changed(onDetail) or composer.changedInstance(detailItem)
                    var rememberedCallback = composer.rememberedValue()
                    if (callbackChanged || rememberedCallback === empty) {
                        rememberedCallback = ItemCallbackLambda(onDetail, detailItem, 7)
                        composer.updateRememberedValue(rememberedCallback)
                    }
                    val onAction = rememberedCallback as Function3<*, *, *, *>
                    var rememberedSecondary = composer.rememberedValue()
                    // Has no keys, so the same instance is reused for the life of this
                    // composition.
                    if (rememberedSecondary === empty) {
                        rememberedSecondary = `ImageLoader$Builder$$ExternalSyntheticLambda2`(15)
                        composer.updateRememberedValue(rememberedSecondary)
                    }
                    val onSecondary = rememberedSecondary as Function0<*>
                    val closeChanged = composer.changedInstance(scope) or composer.changed(requester)
                    var rememberedClose = composer.rememberedValue()
                    if (closeChanged || rememberedClose === empty) {
                        // Close uses kind 1 of BrowseFocusLambda: it clears the flag like back
                        // does, but launches NameDialogAction with 3 instead of 2.
                        rememberedClose = BrowseFocusLambda(scope, mute, requester, 1)
                        composer.updateRememberedValue(rememberedClose)
                    }
                    val onClose = rememberedClose as Function0<*>
                    DetailScreen(detailItem, channels, onAction, onPlay, onFavorite, onSecondary, true, detailVisible,
                        onClose, detailActive, composer, 1769472, 0)
                    // Closes the detail Box node, then the replace group of the non-null branch.
                    composer.end(true)
                    composer.end(false)
                }
                // Closes the movable item group and then the outer replace group started for a
                // non-null item.
                composer.end(false)
                composer.end(false)
            }
            val progress = scale.value
            val rectangle = RectangleShape
            // Hint in the bottom-right corner while the detail view is not fully shown
            if (progress < 0.99f) {
                // The 0.99 cut removes the hint during the last frames of opening instead of
                // waiting for exactly 1; when closed the scale rests at 0 and the hint is present.
                composer.startReplaceGroup(-742963704)
                // BottomEnd comes from the BoxWithConstraints scope, so the hint is placed against
                // the whole content area, then inset by the padding.
                val hintPosition = with(dim) { Modifier.align(Alignment.BottomEnd) }
                    .padding(end = J.dpx(28), bottom = J.dpx(18))
                val scaleChanged = composer.changed(scale)
                var rememberedLayer = composer.rememberedValue()
                if (scaleChanged || rememberedLayer === empty) {
                    // Rebuilt only when the scale state object changes; it holds the state itself,
                    // so it reads the current value whenever the layer is updated.
                    rememberedLayer = StateLayerLambda(scale, 1)
                    composer.updateRememberedValue(rememberedLayer)
                }
                @Suppress("UNCHECKED_CAST")
                val hintClip = hintPosition.graphicsLayer(rememberedLayer as GraphicsLayerScope.() -> Unit)
                    .clip(RoundedCornerShape(J.dpx(20)))
                // The background is Look.bg at 80% opacity, painted after the rounded clip so the
                // rounded shape shows.
                val hintModifier = hintClip.background(Look.bg.copy(alpha = 0.8f), rectangle)
                    .padding(horizontal = J.dpx(16), vertical = J.dpx(6))
                val rowPolicy = RowKt.rowMeasurePolicy(
                    Arrangement.SpacedAligned(J.dpx(8), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3)),
                    centerVertically, composer, 48
                )
                val keyHash = composer.compositeKeyHashCode.hashCode()
                val locals = composer.currentCompositionLocalScope()
                val materialized = AbsoluteAlignment.materializeModifier(composer, hintModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                Updater.set_impl(composer, locals, setLocals)
                `OperationKt$$ExternalSyntheticLambda0`.m(keyHash, composer, setCompositeKeyHash, composer, applyOnDeactivated)
                Updater.set_impl(composer, materialized, setModifier)
                Afr.IconLabel(AIcon.Down, "Runter f\u00fcr Details und Abspielen", Muted, 14.sp, null, 16.0f, 0L, null,
                    false, 1, null, composer, 805506486, 1488)
                composer.end(true)
            } else {
                // The empty branch uses its own group key; the end(false) below closes whichever
                // group was started.
                composer.startReplaceGroup(-765130564)
            }
            composer.end(false)
            // The top bar is as tall as infoTopY and painted with opaque Look.bg; it is emitted
            // after the detail box, so it draws over it where the two overlap.
            val barModifier = Modifier.fillMaxWidth(1.0f).height(Dp(infoTopY))
            val barChanged = composer.changed(infoTopY) or composer.changed(scale)
            var rememberedBarOffset = composer.rememberedValue()
            if (barChanged || rememberedBarOffset === empty) {
                // Kind 1 moves the bar up by scale times infoTopY, so at scale 1 it has moved up
                // by its whole height.
                rememberedBarOffset = BrowseOffsetLambda(infoTopY, scale, 1)
                composer.updateRememberedValue(rememberedBarOffset)
            }
            @Suppress("UNCHECKED_CAST")
            val barOffset = barModifier.offset(rememberedBarOffset as (Density) -> IntOffset)
            val barBackground = barOffset.background(Look.bg, rectangle)
            val barPolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false)
            val barKeyHash = composer.compositeKeyHashCode.hashCode()
            val barLocals = composer.currentCompositionLocalScope()
            val barMaterialized = AbsoluteAlignment.materializeModifier(composer, barBackground)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, barPolicy, setMeasurePolicy)
            Updater.set_impl(composer, barLocals, setLocals)
            `OperationKt$$ExternalSyntheticLambda0`.m(barKeyHash, composer, setCompositeKeyHash, composer, applyOnDeactivated)
            Updater.set_impl(composer, barMaterialized, setModifier)
            // CenterFollow receives the shared list state and the current focus index.
            CenterFollow(listState, scaleTarget.intValue, composer, 0)
            val fill = Modifier.fillMaxSize()
            val innerPolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false)
            val innerKeyHash = composer.compositeKeyHashCode.hashCode()
            val innerLocals = composer.currentCompositionLocalScope()
            val innerMaterialized = AbsoluteAlignment.materializeModifier(composer, fill)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, innerPolicy, setMeasurePolicy)
            Updater.set_impl(composer, innerLocals, setLocals)
            `OperationKt$$ExternalSyntheticLambda0`.m(innerKeyHash, composer, setCompositeKeyHash, composer, applyOnDeactivated)
            Updater.set_impl(composer, innerMaterialized, setModifier)
            // This gap and rowPadX are the same values subtracted in the width calculation above;
            // changing one without the other makes more or fewer than cols columns fit.
            val rowSpacing = Arrangement.SpacedAligned(J.dpx(20), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3))
            val padX = Dp(rowPadX)
            val padY = J.dpx(20)
            val contentPadding = PaddingValues(padX, padY, padX, padY)
            // Rebuilt when items, the focus state, BrowseState, the requester or posterH change.
            // focusItem and the flag are remembered once, so their instances never change and need
            // no check.
            val rowChanged = composer.changedInstance(items) or composer.changed(scaleTarget) or
                composer.changedInstance(state) or composer.changed(requester) or composer.changed(posterH)
            var rememberedRow = composer.rememberedValue()
            if (rowChanged || rememberedRow === empty) {
                rememberedRow = BrowseLazyRowLambda(items, scaleTarget, state, requester, posterH, focusItem, mute)
                composer.updateRememberedValue(rememberedRow)
            }
            BundleKt.LazyRow(fill, listState, contentPadding, rowSpacing, centerVertically, null, false, null,
                rememberedRow as Function1<*, *>, composer, 196614, 456)
            // Closes the inner Box node and then the top bar node.
            composer.end(true)
            composer.end(true)
        } else {
            // Nothing changed and skipping is allowed, so the content from the previous
            // composition stays as it is.
            composer.skipToGroupEnd()
        }
    }
}
