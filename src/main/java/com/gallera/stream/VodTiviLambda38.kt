/*
 * Composable content of an animated visibility block that emits one full-size Box layout node and
 * places inside it, in order, a translucent side panel, the main guide content, a sidebar, and an
 * edit menu while a category is being edited. Later children of a Box draw over earlier ones, so
 * the menu sits on top. The node is opened with startReusableNode and closed by endNode at the
 * end, and everything emitted between those calls becomes its child. Cached lambdas live in
 * remembered slots that are read by position. The order of rememberedValue calls must stay the
 * same on every pass, and the replace groups keep the conditional menu's slots apart from the
 * rest.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

class VodTiviLambda38(
    val extraWidth: Float,
    val totalWidth: Float,
    val items: ArrayList<Any?>,
    val listState: LazyListState,
    val columns: Int,
    val onMove: (Int) -> Unit,
    val requester: FocusRequester,
    val moveTarget: MutableState<MediaItem?>,
    val index: Int,
    val map: HashMap<String, ArrayList<Any?>>,
    val context: Context,
    val kind: Kind,
    val guideState: State<Any?>,
    val scope: CoroutineScope,
    val gridState: LazyGridState,
    val positions: HashMap<Int, Int>,
    val flag: Boolean,
    val panelRequester: FocusRequester,
    val activeCategory: MutableState<VCat?>,
    val editCategory: MutableState<VCat?>,
    val pickerState: MutableState<Any?>,
    val selectedIndex: ParcelableSnapshotMutableIntState,
    val focusedItem: MutableState<MediaItem?>,
    val pickedItem: MutableState<MediaItem?>,
    val pendingAction: MutableState<Function0<Unit>?>,
    val focusIndex: ParcelableSnapshotMutableIntState,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(
        visibilityScope: AnimatedVisibilityScope,
        composer: Composer,
        changed: Int,
    ) {
        // Full-size Box layout node holding the whole screen
        val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
        // The key hash, the composition locals and the materialized modifier are all read before
        // the node starts, because the updater writes them into that node.
        val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
        val localMap = composer.currentCompositionLocalMap
        val boxModifier = composer.materializeModifier(Modifier.fillMaxSize())
        composer.startReusableNode()
        // A new layout node is created only while inserting, that is on first composition.
        // Otherwise the existing node at this position is reused.
        if (composer.inserting) {
            composer.createNode(ComposeUiNode.Constructor)
        } else {
            composer.useNode()
        }
        val updater = Updater<ComposeUiNode>(composer)
        updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        updater.set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
        updater.reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
        updater.set(boxModifier, ComposeUiNode.SetModifier)
        // The panel width is 232 scaled units plus extraWidth, painted with the background colour
        // at 94% opacity.
        Box(Modifier.fillMaxHeight(1.0f).sidePush().width((Dimens.scaled(232) + extraWidth).dp).background(Look.bg.copy(alpha = 0.94f), RectangleShape), composer, 0)
        val gap = ZapyId.scaleDp(16) * 2.0f
        // Twice the scaled 16 is taken off as outer margins, and the rest is split into 14 parts.
        // For example, if scaleDp(16) returns 16 and totalWidth is 1920, the gap is 32 and
        // cellWidth is 1888 / 14 ≈ 134.86.
        val cellWidth = (totalWidth - gap) / 14.0f
        val version = VodOrder.version
        // The effect body is rebuilt only when the items list instance or the list state changes.
        // The effect itself restarts whenever VodOrder.version changes, which cancels the run in
        // progress.
        val invalidEnter = composer.changedInstance(items) or composer.changed(listState)
        var enterEffect = composer.rememberedValue()
        if (invalidEnter || enterEffect === Composer.Empty) {
            enterEffect = ZEnterEffect(items, listState, moveTarget)
            composer.updateRememberedValue(enterEffect)
        }
        @Suppress("UNCHECKED_CAST")
        LaunchedEffect(version, enterEffect as suspend CoroutineScope.() -> Unit, composer, 0)
        // Inside this provider, bring-into-view requests from the guide content use CenterSpec.
        CompositionLocalProvider(
            LocalBringIntoViewSpec provides CenterSpec,
            rememberComposableLambda(
                2050484527,
                true,
                VodTiviLambda65(extraWidth, listState, totalWidth, cellWidth, items, index, map, context, kind, guideState, scope, gridState, positions, flag, panelRequester, moveTarget, activeCategory, editCategory, pickerState, selectedIndex, focusedItem, requester, pickedItem),
                composer,
            ),
            composer,
            56,
        )
        // The sidebar is aligned to the vertical centre of the Box's start edge.
        val sidebarModifier = with(BoxScopeInstance) { Modifier.align(Alignment.CenterStart) }
        var onSidebarEvent = composer.rememberedValue()
        // This slot is remembered once with no keys, so it keeps the first pendingAction state
        // object it was given. Writes to that state stay visible because the state object is the
        // same.
        if (onSidebarEvent === Composer.Empty) {
            onSidebarEvent = UiLambda0(pendingAction, 10)
            composer.updateRememberedValue(onSidebarEvent)
        }
        @Suppress("UNCHECKED_CAST")
        Sidebar(columns, onMove, sidebarModifier, requester, onSidebarEvent as (Any?) -> Unit, composer, 27648)
        val category = editCategory.value
        // Empty and filled branches use different group keys, so when editCategory becomes null
        // the menu's remembered lambdas are dropped, and they are built fresh the next time a
        // category is set.
        if (category == null) {
            composer.startReplaceGroup(427880814)
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(427880815)
            val label = category.label
            val invalidMove = composer.changedInstance(category) or composer.changedInstance(context)
            var onMoveCategory = composer.rememberedValue()
            if (invalidMove || onMoveCategory === Composer.Empty) {
                // The move action is rebuilt when the category or context instance changes.
                onMoveCategory = VodTiviLambda23(category, context, moveTarget, 1)
                composer.updateRememberedValue(onMoveCategory)
            }
            @Suppress("UNCHECKED_CAST")
            val movePair = Pair("Déplacer", onMoveCategory as () -> Unit)
            // The kind is compared by ordinal, so only a change to a different enum constant
            // invalidates the hide action.
            val invalidHide = composer.changedInstance(context) or composer.changed(kind.ordinal) or
                composer.changedInstance(category)
            var onHide = composer.rememberedValue()
            if (invalidHide || onHide === Composer.Empty) {
                onHide = VodTiviLambda23(context, kind, category)
                composer.updateRememberedValue(onHide)
            }
            @Suppress("UNCHECKED_CAST")
            val hidePair = Pair("Cacher ce bouquet", onHide as () -> Unit)
            var onCancel = composer.rememberedValue()
            if (onCancel === Composer.Empty) {
                onCancel = UltraUiLambda0(5)
                composer.updateRememberedValue(onCancel)
            }
            @Suppress("UNCHECKED_CAST")
            val actions = listOf(movePair, hidePair, Pair("Annuler", onCancel as () -> Unit))
            var onDismiss = composer.rememberedValue()
            if (onDismiss === Composer.Empty) {
                // The dismiss handler is remembered without keys and captures the editCategory and
                // focusIndex state objects.
                onDismiss = VodTiviLambda70(editCategory, focusIndex, 0)
                composer.updateRememberedValue(onDismiss)
            }
            @Suppress("UNCHECKED_CAST")
            GuideEditMenu(label, actions, onDismiss as () -> Unit, composer, 384)
            composer.endReplaceGroup()
        }
        // This closes the Box node started above. It must pair with startReusableNode on every
        // path, including both menu branches.
        composer.endNode()
    }
}
