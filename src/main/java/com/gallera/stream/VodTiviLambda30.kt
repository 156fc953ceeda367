/*
 * Composes a video browsing screen inside a box with constraints. It draws a backdrop first. Over
 * it sits a fixed-width stage column holding a header with action buttons, a category title or
 * empty notice, and a grid section. An animated overlay, a sort panel and an optional confirmation
 * menu are drawn on top. The single invoke method emits layout nodes directly through the
 * composer, so every startReusableNode must be closed by an endNode in nesting order, and every
 * replace group must be closed before its parent. Callbacks handed to children are cached in the
 * composer's remembered slots and rebuilt only when the inputs they capture change. Most mutable
 * state is passed as the same holders to several children, such as VodTiviLambda35 and
 * VodTiviLambda38, so they share it.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.SnapSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.CoroutineScope
import kotlin.text.`Regex$$ExternalSyntheticLambda0`

/** Renders the VOD browse screen layout for the current box constraints. */
class VodTiviLambda30(
    val kind: Kind,
    val scope: CoroutineScope,
    val videosState: State<*>,
    val gridState: LazyGridState,
    val map: HashMap<*, *>,
    val context: Context,
    val req: CatReq,
    val metaState: State<*>,
    val sidePadState: State<*>,
    val cat: VCat?,
    val item: Item?,
    val loadingState: MutableState<*>,
    val focusRequester: FocusRequester,
    val menuOpenState: MutableState<*>,
    val flag: Boolean,
    val clearMenuOpen: MutableState<*>,
    val sortVisible: MutableState<*>,
    val catIndex: ParcelableSnapshotMutableIntState,
    val catDbFlag: MutableState<*>,
    val focusFlagState: State<*>,
    val listState: LazyListState,
    val rowCount: Int,
    val query: String,
    val onSearch: (Any?) -> Any?,
    val searchFocus: FocusRequester,
    val searchActive: MutableState<*>,
    val offset: Float,
    val items: ArrayList<*>,
    val sortMode: Int,
    val onSortChange: (Any?) -> Any?,
    val sortFocus: FocusRequester,
    val sortFieldState: MutableState<*>,
    val paramMap: HashMap<*, *>,
    val sortKind: Kind,
    val flag2: Boolean,
    val dialogOpen: MutableState<*>,
    val headerFocus: MutableState<*>,
    val expanded: MutableState<*>,
    val selection: MutableState<*>,
    val visibleState: MutableState<*>,
    val catCounter: ParcelableSnapshotMutableIntState,
    val sortIndex: ParcelableSnapshotMutableIntState
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Called with the box scope, the composer and an Int of change flags, and always returns Unit,
     * whether it composes or skips. Any other argument types make the casts below throw
     * ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val box = p1 as BoxWithConstraintsScopeImpl
        val composer = p2 as GapComposer
        val empty = Composer.Empty
        val sideInset = 28
        var dirty = p3 as Int
        // When the bits under mask 6 are clear, the caller gave no change status for box, so it is
        // checked here: 4 marks it changed and 2 marks it unchanged. Example: incoming 0 with a
        // new box becomes 4.
        if (dirty and 6 == 0) {
            dirty = dirty or if (composer.changed(box)) 4 else 2
        }
        // The body may be skipped only when the bits under mask 0x13 equal 0x12, meaning box is
        // reported unchanged and the low bit is clear. Flags such as 0x14 or 0x13 force the body
        // to run. On a skip, the previously composed content is kept as is.
        if (!composer.shouldExecute(dirty and 0x13 != 0x12, dirty and 1)) {
            composer.skipToGroupEnd()
            return Unit
        }
        // The backdrop is emitted before the stage column, so everything after it paints over it.
        // A null meta passes a null backdrop.
        val meta = metaState.value as Meta?
        TvBackdrop(meta?.backdrop, composer, 0)
        val gap = ZapyId.zd(7)
        // This is the width left after the side inset on both edges. The stage below starts at
        // that inset and is forced to exactly this width, so the card maths and the real layout
        // agree.
        val availableWidth = box.maxWidth - ZapyId.zd(sideInset) * 2f
        box.maxWidth
        ZapyId.zd(sideInset)

        // Touch devices show one column less than remote-driven ones.
        composer.startReplaceGroup(652728626)
        val columns: Int
        if (!touch) {
            composer.endReplaceGroup()
            columns = 7
        } else {
            composer.endReplaceGroup()
            columns = 6
        }
        // Example: with availableWidth 904 and gap 7, seven columns give (904 − 6×7)/7 ≈ 123.1
        // each, and six give (904 − 5×7)/6 ≈ 144.8. Either way the cards plus gaps fill the stage
        // exactly.
        val cardWidth = (availableWidth - gap * (columns - 1)) / columns

        // requiredWidth ignores the incoming constraints, so the horizontal offset read from
        // sidePadState moves the column without changing its width. sidePush is applied to the
        // base modifier before padding and offset.
        val stageMod = sidePush(Modifier.fillMaxHeight(1f))
            .padding(start = ZapyId.zd(sideInset))
            .offset(x = sidePadState.value as Dp)
            .requiredWidth(availableWidth)
        val topStart = Alignment.TopStart
        val alignedStage = with(box) { stageMod.align(topStart) }

        // These node setters are shared by every node emitted below. Each node gets its measure
        // policy, composition locals, key hash, deactivation check and modifier, in this order.
        val nodeFactory = LayoutNode.Constructor
        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
        val setLocals = ComposeUiNode.SetResolvedCompositionLocals
        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
        val assertNotDeactivated = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
        val setModifier = ComposeUiNode.SetModifier

        // Main column
        val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
        val columnKeyHash = composer.compositeKeyHashCode.hashCode()
        val columnLocals = composer.currentCompositionLocalMap
        val columnModifier = composer.materializeModifier(alignedStage)
        // Opens the stage column. It stays open until the endNode after the grid section, so the
        // header box, the title, the empty notice and the grid become its children in that order.
        // While inserting, a new node is created; otherwise the existing node is reused and only
        // its properties are updated.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
        Updater<ComposeUiNode>(composer).set(columnKeyHash, setKeyHash)
        Updater<ComposeUiNode>(composer).reconcile(assertNotDeactivated)
        Updater<ComposeUiNode>(composer).set(columnModifier, setModifier)

        // Header box
        val heroMod = Modifier.fillMaxWidth(1f).height(ZapyId.zd(330))
        // The header box has a fixed height. It holds TvHeader filling it and, when not loading,
        // the action row at its top end. It is closed by the endNode right after the loading
        // branch.
        val heroPolicy = maybeCachedBoxMeasurePolicy(topStart, false)
        val heroKeyHash = composer.compositeKeyHashCode.hashCode()
        val heroLocals = composer.currentCompositionLocalMap
        val heroModifier = composer.materializeModifier(heroMod)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(heroPolicy, setMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(heroLocals, setLocals)
        Updater<ComposeUiNode>(composer).set(heroKeyHash, setKeyHash)
        Updater<ComposeUiNode>(composer).reconcile(assertNotDeactivated)
        Updater<ComposeUiNode>(composer).set(heroModifier, setModifier)
        val boxScope = BoxScopeInstance
        val headerMeta = metaState.value as Meta?
        val fillMax = Modifier.fillMaxSize()
        TvHeader(
            item,
            headerMeta,
            fillMax.padding(top = ZapyId.zd(18), bottom = ZapyId.zd(8)),
            Dp(0f),
            composer,
            72
        )

        // The action row exists only while loadingState is false. The same flag makes the overlay
        // below visible, so the buttons are removed while the overlay is shown. Each branch uses
        // its own group key, which keeps their slots apart.
        if (!(loadingState.value as Boolean)) {
            composer.startReplaceGroup(1173848737)
            val actionMod = with(boxScope) { Modifier.align(Alignment.TopEnd) }
                .padding(top = ZapyId.zd(22))
            val actionGap = ZapyId.zd(16)
            val rowPolicy = rowMeasurePolicy(
                Arrangement.SpacedAligned(actionGap, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())),
                Alignment.Top,
                composer,
                0
            )
            val rowKeyHash = composer.compositeKeyHashCode.hashCode()
            val rowLocals = composer.currentCompositionLocalMap
            val rowModifier = composer.materializeModifier(actionMod)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
            Updater<ComposeUiNode>(composer).set(rowKeyHash, setKeyHash)
            Updater<ComposeUiNode>(composer).reconcile(assertNotDeactivated)
            Updater<ComposeUiNode>(composer).set(rowModifier, setModifier)

            // The menu callback is remembered with no keys. It keeps the menuOpenState it captured
            // on first composition for as long as this group lives.
            var onMenu = composer.rememberedValue()
            if (onMenu === empty) {
                onMenu = SidebarLambda4(menuOpenState, 19.toByte())
                composer.updateRememberedValue(onMenu)
            }
            TvIconButton(
                Modifier.focusRequester(focusRequester),
                false,
                onMenu as () -> Unit,
                ComposableSingletonsVodTivi.menuButtonIcon,
                composer,
                3504
            )

            // The inner box wraps only the second button. The two endNode calls at the end of the
            // branch close this box first, then the row.
            val innerPolicy = maybeCachedBoxMeasurePolicy(topStart, false)
            val innerKeyHash = composer.compositeKeyHashCode.hashCode()
            val innerLocals = composer.currentCompositionLocalMap
            val innerModifier = composer.materializeModifier(Modifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(innerPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(innerLocals, setLocals)
            Updater<ComposeUiNode>(composer).set(innerKeyHash, setKeyHash)
            Updater<ComposeUiNode>(composer).reconcile(assertNotDeactivated)
            Updater<ComposeUiNode>(composer).set(innerModifier, setModifier)

            // The action callback captures flag by value, so it is rebuilt when flag changes.
            // Without this, a cached callback would keep acting on the previous flag. Its icon
            // lambda is also built from flag.
            val flagChanged = composer.changed(flag)
            var onAction = composer.rememberedValue()
            if (flagChanged || onAction === empty) {
                onAction = VodTiviLambda34(0.toByte(), clearMenuOpen, sortVisible, flag)
                composer.updateRememberedValue(onAction)
            }
            TvIconButton(
                Modifier,
                true,
                onAction as () -> Unit,
                rememberComposableLambda(-471443908, VodBrowseActionIconLambda(0.toByte(), flag), composer),
                composer,
                3126
            )
            composer.endNode()
            composer.endNode()
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(1998106737)
            composer.endReplaceGroup()
        }
        // Closes the header box. The nodes that follow become direct children of the stage column.
        composer.endNode()

        // The position shown is one-based: catIndex 0 shows 1, 4 shows 5, and any negative index
        // shows 0. The total is the current size of the list held in videosState.
        if (cat != null) {
            composer.startReplaceGroup(125662771)
            TvRowTitle(
                cat.label,
                cat.raw,
                true,
                if (catIndex.intValue >= 0) catIndex.intValue + 1 else 0,
                (videosState.value as List<*>).size,
                null,
                composer,
                384,
                32
            )
        } else {
            composer.startReplaceGroup(-431656309)
        }
        composer.endReplaceGroup()

        // The empty notice appears only for a category whose list is empty and which either has no
        // db or has catDbFlag false. With no category, neither the title nor this notice is
        // composed.
        if (cat != null && (videosState.value as List<*>).isEmpty() && (cat.db == null || !(catDbFlag.value as Boolean))) {
            composer.startReplaceGroup(-399246987)
            val onSurfaceVariant = Z.onSurfaceVariant
            val textStyle = ZapyId.app(Z.Type.bodyM)
            J.Text(
                "Keine Titel",
                Modifier.padding(top = ZapyId.zd(12)),
                onSurfaceVariant,
                0L,
                null,
                null,
                null,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                textStyle,
                false,
                composer, 6, 0, 196600
            )
        } else {
            composer.startReplaceGroup(-431656309)
        }
        composer.endReplaceGroup()

        // The grid section runs with TopPinSpec as the bring-into-view spec, so focus-driven
        // scrolling inside it uses that spec instead of the default. It receives the column count
        // and card width computed above, so its cards match the stage width.
        CompositionLocalProvider(
            LocalBringIntoViewSpec provides TopPinSpec,
            rememberComposableLambda(
                1534974359,
                VodTiviLambda35(
                    columns,
                    gridState,
                    videosState,
                    flag,
                    focusFlagState,
                    cardWidth,
                    map,
                    scope,
                    listState,
                    rowCount,
                    query,
                    cat,
                    onSearch,
                    loadingState,
                    searchFocus,
                    focusRequester,
                    searchActive,
                    catIndex
                ),
                composer
            ),
            composer, 56
        )
        // Closes the stage column. The overlay, sort panel and menu below are siblings drawn over
        // it inside the outer box.
        composer.endNode()

        val maxHeight = box.maxHeight
        val overlayVisible = loadingState.value as Boolean
        val enter: EnterTransition
        // When Look.motion is 0, the overlay appears with no transition and the exit specs below
        // snap. Otherwise it fades in over 233 ms while sliding in over 350 ms, both with the
        // shared enter easing.
        if (Look.motion == 0) {
            composer.startReplaceGroup(-380739823)
            composer.endReplaceGroup()
            enter = EnterTransition.None
        } else {
            composer.startReplaceGroup(-380738702)
            val enterEasing = ZAnim.enterEasing
            val fade = fadeIn(tween(durationMillis = 233, easing = enterEasing))
            val slideSpec = tween<IntOffset>(durationMillis = 350, easing = enterEasing)
            // The offset functions capture only a constant byte, so they are remembered once and
            // never rebuilt.
            var initialOffsetY = composer.rememberedValue()
            if (initialOffsetY === empty) {
                initialOffsetY = VodIndexLambda0(26.toByte())
                composer.updateRememberedValue(initialOffsetY)
            }
            enter = fade + slideInVertically(slideSpec, initialOffsetY as (Int) -> Int)
            composer.endReplaceGroup()
        }
        val easing = Z.Motion.easing
        val fadeSpec: FiniteAnimationSpec<Float> =
            if (Look.motion == 0) SnapSpec() else tween(durationMillis = 220, easing = easing)
        val fadeOutTransition = fadeOut(fadeSpec)
        val slideOutSpec: FiniteAnimationSpec<IntOffset> =
            if (Look.motion == 0) SnapSpec() else tween(durationMillis = 220, easing = easing)
        var targetOffsetY = composer.rememberedValue()
        if (targetOffsetY === empty) {
            targetOffsetY = VodIndexLambda0(27.toByte())
            composer.updateRememberedValue(targetOffsetY)
        }
        // Overlay visibility follows loadingState. The overlay's content gets the box's maxHeight
        // and the same list, grid, sort and focus holders that the grid uses, so both work on one
        // shared set of state.
        AnimatedVisibility(
            overlayVisible,
            fillMax,
            enter,
            fadeOutTransition + slideOutVertically(slideOutSpec, targetOffsetY as (Int) -> Int),
            null,
            rememberComposableLambda(
                93755317,
                VodTiviLambda38(
                    offset,
                    maxHeight,
                    items,
                    listState,
                    sortMode,
                    onSortChange,
                    sortFocus,
                    sortFieldState,
                    rowCount,
                    paramMap,
                    context,
                    sortKind,
                    videosState,
                    scope,
                    gridState,
                    map,
                    flag2,
                    searchFocus,
                    dialogOpen,
                    headerFocus,
                    expanded,
                    catIndex,
                    loadingState,
                    selection,
                    visibleState,
                    catCounter
                ),
                composer
            ),
            composer, 196656, 16
        )

        val isOpen = sortVisible.value as Boolean
        val currentIndex = sortIndex.intValue
        // The non-short-circuit or makes every changed check run on each pass. Compose keeps each
        // compared value in its own slot, so skipping a check would misalign the later slots. The
        // picker is rebuilt when kind, scope, the list state, the grid state or the map changes.
        val sortChanged = composer.changed(kind.ordinal) or composer.changedInstance(scope) or
            composer.changed(videosState) or composer.changed(gridState) or composer.changedInstance(map)
        var onSortPick = composer.rememberedValue()
        if (sortChanged || onSortPick === empty) {
            onSortPick = XtreamApiLambda0(kind, sortIndex, sortVisible, scope, gridState, videosState, map, 5.toByte())
            composer.updateRememberedValue(onSortPick)
        }
        // The bits under mask 0xe hold box's change status, and 4 means it changed. Callbacks that
        // capture box are rebuilt only then, and the same bits are forwarded to VodSortPanel as
        // its change flags.
        val boxChanged = dirty and 0xe
        var onSortDismiss = composer.rememberedValue()
        if (boxChanged == 4 || onSortDismiss === empty) {
            onSortDismiss = VodTiviLambda33(box, sortVisible, focusRequester, 2.toByte())
            composer.updateRememberedValue(onSortDismiss)
        }

        // The sort panel is composed on every pass, and isOpen tells it whether it is shown.
        // currentIndex is read from sortIndex here, so a change to sortIndex recomposes this
        // scope.
        VodSortPanel(box, isOpen, currentIndex, onSortPick as (Int) -> Unit, onSortDismiss as () -> Unit, composer, boxChanged)

        // The confirmation menu is composed only while clearMenuOpen is true. Its first entry runs
        // a callback built from context and req, which is rebuilt when either instance changes.
        // The second entry's callback is remembered once.
        if (clearMenuOpen.value as Boolean) {
            composer.startReplaceGroup(-380578240)
            val clearChanged = composer.changedInstance(context) or composer.changedInstance(req)
            var onClear = composer.rememberedValue()
            if (clearChanged || onClear === empty) {
                onClear = `Regex$$ExternalSyntheticLambda0`(context, req, 23.toByte())
                composer.updateRememberedValue(onClear)
            }
            val clearEntry = Pair("Effacer", onClear as () -> Unit)
            var onCancel = composer.rememberedValue()
            if (onCancel === empty) {
                onCancel = UltraUiLambda0(4.toByte())
                composer.updateRememberedValue(onCancel)
            }
            val entries = listOf(clearEntry, Pair("Annuler", onCancel as () -> Unit))
            var menuDismiss = composer.rememberedValue()
            // This dismiss callback captures box, clearMenuOpen and focusRequester, so, like
            // onSortDismiss, it is rebuilt when box changes. The sort panel's version captures
            // sortVisible instead of clearMenuOpen.
            if (boxChanged == 4 || menuDismiss === empty) {
                menuDismiss = VodTiviLambda33(box, clearMenuOpen, focusRequester, 0.toByte())
                composer.updateRememberedValue(menuDismiss)
            }
            GuideEditMenu("Effacer l'historique ?", entries, menuDismiss as () -> Unit, composer, 6)
        } else {
            composer.startReplaceGroup(1046556821)
        }
        // Closes whichever replace group the branch above opened. Both branches open exactly one
        // group, so a single close keeps the group nesting balanced.
        composer.endReplaceGroup()
        return Unit
    }
}
