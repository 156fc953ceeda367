/*
 * Packs a byte selector and up to three captured values into one no-argument callable; invoke()
 * switches on kind and casts first, second and third to whatever that branch expects. Branches
 * range from focus, keyboard, bring-into-view, lazy list and movable-content handling to graphics
 * layer updates and many screen actions for favorites, browsing, playback, channel lists and sport
 * navigation. Each branch casts its fields without checking, so the constructor arguments must
 * match the chosen kind or the cast throws when invoked. Only the GapComposer constructor fills
 * reference, which kind 4 reads.
 */
package com.gallera.stream

import android.content.Context
import android.view.View
import androidx.collection.MutableScatterMap
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.ContentInViewNode
import androidx.compose.foundation.gestures.UpdatableAnimationState
import androidx.compose.foundation.internal.throwIllegalStateException
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.runtime.DerivedSnapshotState
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.composer.gapbuffer.GapAnchor
import androidx.compose.runtime.composer.gapbuffer.SlotReader
import androidx.compose.runtime.composer.gapbuffer.SlotWriter
import androidx.compose.runtime.composer.gapbuffer.changelist.ChangeList
import androidx.compose.runtime.composer.gapbuffer.changelist.OperationErrorContext
import androidx.compose.runtime.internal.AtomicInt
import androidx.compose.runtime.internal.AwaiterQueue
import androidx.compose.runtime.tooling.ComposeStackTrace
import androidx.compose.runtime.tooling.ComposeStackTraceFrame
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.layout.VerticalRuler
import androidx.compose.ui.node.LookaheadCapablePlaceable
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.roundToIntRect
import androidx.core.os.buildTrace
import androidx.customview.poolingcontainer.PoolingContainerListener
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.HtmlUtils
import androidx.room.RoomOpenHelper
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import okhttp3.Request

/**
 * Every call runs exactly one branch of invoke(), picked by kind; the instance holds no other
 * mutable state apart from reference.
 */
class `UiKt$$ExternalSyntheticLambda6` : () -> Any? {
    /**
     * Selects the branch in invoke(); values 0 to 28 have their own branch and every other value,
     * negative bytes included, falls into the else branch.
     */
    @JvmField
    val kind: Byte

    /**
     * Meaning of first, second and third depends entirely on kind; the constructors taking a
     * MutableState always put that state into second, whatever its position in the parameter list.
     */
    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Any?

    private var reference: MovableContentStateReference? = null

    /**
     * Only constructor that sets reference; kind 4 casts reference to a non-null
     * MovableContentStateReference, so kind 4 built through any other constructor would fail at
     * that cast.
     */
    constructor(
        gapComposer: GapComposer,
        changeList: ChangeList,
        slotReader: SlotReader,
        reference: MovableContentStateReference
    ) {
        // This constructor always sets kind 4 and stores the composer, change list, reader and reference.
        kind = 4
        first = gapComposer
        second = changeList
        third = slotReader
        this.reference = reference
    }

    /**
     * The unchecked casts of generic types such as MutableState<Boolean> or function types are not
     * verified at runtime, so a wrong element type only surfaces later where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind.toInt()) {
            // Starts editing: marks the state true once, then moves focus and shows the keyboard.
            0 -> {
                val softwareKeyboardController = first as SoftwareKeyboardController?
                val mutableState = second as MutableState<Boolean>
                val focusRequester = third as FocusRequester
                // The flag and J.editing are written only on the false-to-true transition, so
                // repeated calls leave them untouched.
                if (!mutableState.value) {
                    mutableState.value = true
                    J.editing = true
                }
                // Any exception from requestFocus is swallowed, so the keyboard is still shown
                // even if focus could not be moved.
                try {
                    focusRequester.requestFocus()
                } catch (e: Throwable) {
                }
                // The keyboard controller is nullable; with null, only state and focus are
                // updated.
                if (softwareKeyboardController != null) {
                    softwareKeyboardController.show()
                }
                return Unit
            }
            // Settles pending bring-into-view requests and then recomputes the scroll target for
            // the running animation.
            1 -> {
                val contentInViewNode = first as ContentInViewNode
                val updatableAnimationState = second as UpdatableAnimationState
                val bringIntoViewSpec = third as BringIntoViewSpec
                val unit = Unit
                val requests = contentInViewNode.bringIntoViewRequests
                // Resume every pending request whose bounds are already fully visible, newest first.
                while (true) {
                    // Requests are taken from the end of beyondBoundsItems, so the most recently
                    // added request is checked first.
                    val items = requests.beyondBoundsItems
                    if (items.size == 0) {
                        break
                    }
                    // A request whose bounds come back null is treated as satisfied and resumed,
                    // because the break below needs a non-null rectangle.
                    val bounds = (items.last() as ContentInViewNode.Request).currentBounds.invoke() as Rect?
                    if (bounds != null && !with(contentInViewNode) { bounds.isMaxVisible() }) {
                        // Stops at the first request still not fully visible, leaving it and every
                        // older request queued for the next pass.
                        break
                    }
                    (items.removeAt(items.size - 1) as ContentInViewNode.Request).continuation
                        .resumeWith(Result.success(unit))
                }
                // Once the focused child's rectangle is fully visible, focus tracking is switched
                // off so later deltas no longer follow it.
                if (contentInViewNode.trackingFocusedChild) {
                    val focusedRect = contentInViewNode.getFocusedRect.invoke() as Rect?
                    if (focusedRect != null && with(contentInViewNode) { focusedRect.isMaxVisible() }) {
                        contentInViewNode.trackingFocusedChild = false
                    }
                }
                // The new delta becomes the animation's target value, computed with a zero
                // container size.
                updatableAnimationState.value = contentInViewNode.calculateScrollDelta(bringIntoViewSpec, IntSize.Zero)
                return unit
            }
            // Builds a fresh item provider from the current interval content and the list's
            // nearest visible range.
            2 -> {
                val derivedSnapshotState = first as DerivedSnapshotState<*>
                val lazyListState = second as LazyListState
                val lazyItemScopeImpl = third as LazyItemScopeImpl
                val lazyListIntervalContent = derivedSnapshotState.value as LazyListIntervalContent
                // The key-to-index helper is built from the range currently held in
                // nearestRangeState and the same interval content handed to the provider, so both
                // describe one snapshot.
                val keyIndexMap = RoomOpenHelper(
                    lazyListState.scrollPosition.nearestRangeState.value as IntRange,
                    lazyListIntervalContent
                )
                return LazyListItemProviderImpl(lazyListState, lazyListIntervalContent, lazyItemScopeImpl, keyIndexMap)
            }
            // Returns the rectangle to bring into view, in the responder's local coordinates after
            // its relocation offset, or null when none is available.
            3 -> {
                val bringIntoViewResponderNode = first as BringIntoViewResponderNode
                val localRect = localRect(
                    bringIntoViewResponderNode,
                    second as NodeCoordinator,
                    third as () -> Rect?
                )
                // A null local rectangle ends the request early without touching the responder.
                if (localRect == null) {
                    return null
                }
                val responder = bringIntoViewResponderNode.responder
                // IntSize(-1, -1) is the viewport value this check rejects; reaching it throws
                // with the message below instead of computing an offset.
                if (responder.viewportSize == IntSize(-1, -1)) {
                    throwIllegalStateException("Expected BringIntoViewRequester to not be used before parents are placed.")
                }
                // Shifts the rectangle by the negated relocation offset; for example an offset of
                // (0, 120) moves a rectangle at top 300 to top 180.
                return localRect.translate(
                    -responder.relocationOffset(localRect, responder.getViewportSizeOrZero(), 0L)
                )
            }
            // Composes movable content against another slot reader and change list while keeping
            // the composer's own state intact.
            4 -> {
                val gapComposer = first as GapComposer
                val changeList = second as ChangeList
                val newReader = third as SlotReader
                val changeListWriter = gapComposer.changeListWriter
                // Saved before any change so the outermost finally can put it back even if later
                // setup throws.
                val previousChangeList = changeListWriter.changeList
                // Runs the movable content against the given reader and change list, then restores the composer.
                try {
                    changeListWriter.changeList = changeList
                    val previousReader = gapComposer.reader
                    val nodeCountOverrides = gapComposer.nodeCountOverrides
                    val providerUpdates = gapComposer.providerUpdates
                    // Clearing these stops the outer composition's node count overrides and
                    // provider updates from leaking into the moved content; the saved values are
                    // restored in the finally below.
                    gapComposer.nodeCountOverrides = null
                    gapComposer.providerUpdates = null
                    try {
                        gapComposer.reader = newReader
                        val implicitRootStart = changeListWriter.implicitRootStart
                        try {
                            // Each setting is restored in the reverse order it was changed,
                            // through nested finally blocks, so an exception from the content
                            // lambda still leaves reader, overrides, provider updates,
                            // implicitRootStart and change list as they were.
                            changeListWriter.implicitRootStart = false
                            val movableReference = reference as MovableContentStateReference
                            gapComposer.invokeMovableContentLambda(movableReference.content, movableReference.locals)
                        } finally {
                            changeListWriter.implicitRootStart = implicitRootStart
                        }
                    } finally {
                        gapComposer.reader = previousReader
                        gapComposer.nodeCountOverrides = nodeCountOverrides
                        gapComposer.providerUpdates = providerUpdates
                    }
                } finally {
                    changeListWriter.changeList = previousChangeList
                }
                return Unit
            }
            // Builds a combined stack trace for an error raised while applying a change-list
            // operation.
            5 -> {
                val gapAnchor = first as GapAnchor?
                val slotWriter = second as SlotWriter
                val errorContext = third as OperationErrorContext
                // With an anchor, the writer first advances from its current group to the anchor's
                // group, so the trace starts at the group the operation refers to; without one it
                // starts where the writer already is.
                if (gapAnchor != null) {
                    slotWriter.advanceBy(slotWriter.anchorIndex(gapAnchor) - slotWriter.currentGroup)
                }
                val trace = buildTrace(slotWriter, null, slotWriter.currentGroup, null)
                val lastFrame = trace.lastOrNull() as ComposeStackTraceFrame?
                val groupOffset = lastFrame?.groupOffset
                // The operation trace is built using the group offset of the last composition
                // frame, which may be null.
                var operationTrace = errorContext.buildStackTrace(groupOffset)
                // Replaces the first operation frame with a copy keeping its group key but
                // carrying that offset; for example composition frames [A, B] with B's offset 7
                // and operation frames [X, Y] give [A, B, X with offset 7, Y].
                if (groupOffset != null && operationTrace.isNotEmpty()) {
                    val firstFrame = operationTrace.first() as ComposeStackTraceFrame
                    val rest = operationTrace.drop(1)
                    operationTrace = listOf(ComposeStackTraceFrame(firstFrame.groupKey, null, groupOffset)) + rest
                }
                return ComposeStackTrace(trace + operationTrace, errorContext.sourceInformationEnabled)
            }
            // Cancels the awaiter and then conditionally decrements a shared counter.
            6 -> {
                val awaiter = first as AwaiterQueue.Awaiter
                val builder = second as Request.Builder
                val intRef = third as Ref.IntRef
                awaiter.cancel()
                val counter: AtomicInteger = builder.headers as AtomicInt
                val expected = intRef.element
                // Decrements the counter only while bits 27-30 still hold the expected value.
                var current: Int
                // Retries until compareAndSet succeeds, so a concurrent update between get and set
                // never gets overwritten.
                do {
                    current = counter.get()
                } while (!counter.compareAndSet(
                        current,
                        if (((current ushr 27) and 0xf) == expected) current - 1 else current
                    )
                )
                return Unit
            }
            // Runs the ruler callback with a per-ruler scope cached on the placeable.
            7 -> {
                val function2 = first as (Any?, Any?) -> Any?
                val objectRef = second as Ref.ObjectRef<*>
                val verticalRuler = third as VerticalRuler
                val lookaheadCapablePlaceable = objectRef.element as LookaheadCapablePlaceable
                var rulerScopes = lookaheadCapablePlaceable._rulerScopes
                // The scope map is created lazily on first use and kept on the placeable, so later
                // calls reuse it.
                if (rulerScopes == null) {
                    rulerScopes = MutableScatterMap()
                    lookaheadCapablePlaceable._rulerScopes = rulerScopes
                }
                var scope = rulerScopes[verticalRuler]
                // One ResettableRulerScope exists per ruler; repeated calls with the same ruler
                // get the same scope object.
                if (scope == null) {
                    scope = LookaheadCapablePlaceable.ResettableRulerScope(lookaheadCapablePlaceable)
                    rulerScopes[verticalRuler] = scope
                }
                val resettableRulerScope = scope as LookaheadCapablePlaceable.ResettableRulerScope
                // Reset before every run so coordinatesAccessed only reflects the current
                // invocation of the callback.
                resettableRulerScope.coordinatesAccessed = false
                function2.invoke(resettableRulerScope, verticalRuler)
                return Unit
            }
            // Applies the layer block to the shared graphics layer scope and records shape, clip
            // and outline changes on the coordinator.
            8 -> {
                val function1 = first as (ReusableGraphicsLayerScope) -> Unit
                val nodeCoordinator = second as NodeCoordinator
                val booleanRef = third as Ref.BooleanRef
                // Rect.Zero stays the stored bounds whenever the outline has no bounds.
                var rect = Rect.Zero
                // The graphics layer scope is shared through the companion, so its values after
                // the block are read immediately, before anything else can run the block again.
                val graphicsLayerScope = NodeCoordinator.graphicsLayerScope
                function1.invoke(graphicsLayerScope)
                val sameShape = nodeCoordinator.lastShape == graphicsLayerScope.shape
                var clipChanged = false
                if (nodeCoordinator.lastClip != graphicsLayerScope.clip) {
                    clipChanged = true
                }
                val outline = graphicsLayerScope.shape.createOutline(
                    graphicsLayerScope.size,
                    graphicsLayerScope.layoutDirection,
                    graphicsLayerScope.graphicsDensity
                )
                graphicsLayerScope.outline = outline
                val sameBounds = nodeCoordinator.graphicsOutlineBoundsCache == outline.bounds
                // Tells the caller whether the outline bounds differ from the cached ones.
                booleanRef.element = !sameBounds
                // Cached values are only rewritten when shape, clip or outline bounds actually
                // changed.
                if (!sameShape || clipChanged || !sameBounds) {
                    nodeCoordinator.lastShape = graphicsLayerScope.shape
                    nodeCoordinator.lastClip = graphicsLayerScope.clip
                    nodeCoordinator.graphicsOutlineBoundsCache = graphicsLayerScope.outline?.bounds ?: rect
                    val outlineBounds = graphicsLayerScope.outline?.bounds
                    if (outlineBounds != null) {
                        // Rounds the outline bounds to whole pixels; for example bounds 0.4, 0.6,
                        // 10.5, 20.2 are stored as 0, 1, 11, 20 (depending on roundToIntRect's
                        // rounding).
                        val intRect = outlineBounds.roundToIntRect()
                        rect = Rect(
                            intRect.left.toFloat(),
                            intRect.top.toFloat(),
                            intRect.right.toFloat(),
                            intRect.bottom.toFloat()
                        )
                    }
                    nodeCoordinator.lastOutlineBounds = rect
                    // lastClip already holds the new clip here; semantics are invalidated only
                    // after the first block run, when the clip flipped or the shape changed while
                    // clipping is on.
                    if (nodeCoordinator.wasLayerBlockInvoked && (clipChanged || (nodeCoordinator.lastClip && !sameShape))) {
                        nodeCoordinator.layoutNode.invalidateSemantics()
                    }
                }
                // Set after the comparison so the very first invocation never triggers the
                // semantics invalidation above.
                nodeCoordinator.wasLayerBlockInvoked = true
                return Unit
            }
            // Detaches both listeners from the view; neither fires after this runs.
            9 -> {
                val view: View = first as AbstractComposeView
                val attachListener = second as View.OnAttachStateChangeListener
                val poolingListener = third as PoolingContainerListener
                view.removeOnAttachStateChangeListener(attachListener)
                HtmlUtils.getPoolingContainerListenerHolder(view).listeners.remove(poolingListener)
                return Unit
            }
            // Resets browse filters after trying to move focus.
            10 -> {
                val browseState = first as BrowseState
                val browseReq = second as BrowseReq
                val focusRequester = third as FocusRequester
                // A failing focus request is ignored so the filter reset below always happens.
                try {
                    focusRequester.requestFocus()
                } catch (e: Throwable) {
                }
                browseState.minRi = 0
                browseState.year = "Alle"
                browseState.genre = null
                browseState.country = null
                // Keeps the requested sort within 0 to 8; for example 12 becomes 8 and -1 becomes
                // 0.
                browseState.sort = browseReq.sort.coerceIn(0, 8)
                return Unit
            }
            11 -> {
                val str = first as String?
                val context = second as Context
                val item = third as Item
                // Nothing is opened when the string is null.
                if (str != null) {
                    openExternal(context, str, item.title)
                }
                return Unit
            }
            12 -> {
                val context = first as Context
                val item = second as Item
                val onResult = third as (String) -> Unit
                // The label is chosen after the toggle, from J.has(Library.favs, item), so it
                // reflects the item's new favorite state.
                Library.toggleFav(context, item)
                onResult.invoke(if (J.has(Library.favs, item)) "Favorit" else "Zu Favoriten")
                return Unit
            }
            13 -> {
                val context = first as Context
                val item = third as Item
                val metaState = second as State<*>
                // The meta value is read at call time and may be null.
                Trailer.open(context, item, metaState.value as Meta?)
                return Unit
            }
            14 -> {
                val onBrowse = first as (BrowseReq) -> Unit
                val item = second as Item
                val list = third as List<Nothing>
                // The request title is the literal prefix followed by the item's title, and the
                // given list is passed along unchanged.
                onBrowse.invoke(BrowseReq(8, "\u00c4hnlich wie " + item.title, list))
                return Unit
            }
            15 -> {
                val chList = first as ChList
                val listIdState = second as MutableState<Any?>
                val groupState = third as MutableState<Any?>
                // Selecting a channel list also resets the group selection to "ALL".
                listIdState.value = chList.id
                groupState.value = "ALL"
                return Unit
            }
            16 -> {
                val chList = first as ChList
                val context = third as Context
                (second as MutableState<Any?>).value =
                    NameAsk(chList.name, `LiveTabKt$$ExternalSyntheticLambda18`(context, chList, 15.toByte()))
                return Unit
            }
            17 -> {
                val item = first as Item
                val itemState = second as MutableState<Any?>
                val idState = third as MutableState<Any?>
                // Both states are set together so the item and its id stay in step.
                itemState.value = item
                idState.value = item.id
                return Unit
            }
            18 -> {
                val itemCallback = first as (Item) -> Unit
                val item = second as Item
                val resetCallback = third as (Any?) -> Unit
                // The item callback runs before the reset callback receives null.
                itemCallback.invoke(item)
                resetCallback.invoke(null)
                return Unit
            }
            19 -> {
                val mutableState = second as MutableState<Any?>
                val barKey = first as String
                val requesters = third as HashMap<String, FocusRequester>
                // The state is cleared before the focus request, and a failing request is
                // swallowed, so the state is cleared in every case.
                mutableState.value = null
                try {
                    barReq(barKey, requesters).requestFocus()
                } catch (e: Throwable) {
                }
                return Unit
            }
            20 -> {
                val player = first as ExoPlayer
                val firstState = second as MutableState<Boolean>
                val secondState = third as MutableState<Boolean>
                // Toggles playback: a playing player goes through userPause with both states,
                // otherwise playback resumes via playWhenReady.
                if (player.isPlaying) {
                    userPause(player, firstState, secondState)
                } else {
                    player.playWhenReady = true
                }
                return Unit
            }
            21 -> {
                val state = second as State<Boolean>
                val startState = first as MutableLongState
                val totalState = third as MutableLongState
                // For example state false, start -1 and total 5000 give false; start 0 with total
                // 5000 gives true; any total of 0 or less gives false.
                return (state.value || startState.longValue >= 0L) && totalState.longValue > 0L
            }
            22 -> {
                val panelState = second as MutableState<Any?>
                val otherPanelState = first as MutableState<Any?>
                val clearedState = third as MutableState<Any?>
                // Both panel states get Panel.NONE and the third state is cleared.
                val panel = Panel.NONE
                panelState.value = panel
                otherPanelState.value = panel
                clearedState.value = null
                return Unit
            }
            23 -> {
                val set = first as Set<*>
                val setState = second as MutableState<Any?>
                val flagState = third as MutableState<Any?>
                // Publishes the set and lowers the flag in the same call.
                setState.value = set
                flagState.value = false
                return Unit
            }
            24 -> {
                val context = first as Context
                val entry = second as Entry
                val counterState = third as MutableIntState
                val itemId = entry.itemId
                // Removes every entry with the same item id and persists only when at least one
                // was removed.
                if (WatchStore.entries.removeAll { it.itemId == itemId }) {
                    WatchStore.persist(context)
                }
                // Incremented even when nothing was removed, so observers of the counter see a
                // change on every call.
                counterState.intValue += 1
                return Unit
            }
            25 -> {
                val pairs = first as List<Pair<*, *>>
                val keysState = second as MutableState<Any?>
                val flagState = third as MutableState<Any?>
                // Keys are collected into a set, so duplicates collapse; for example pairs ("a",
                // 1) and ("a", 2) give {"a"}.
                val keys = pairs.map { it.first as String }
                keysState.value = keys.toSet()
                flagState.value = false
                return Unit
            }
            26 -> {
                val league = first as SportData.League?
                val hubCtx = second as HubCtx
                val team = third as SportData.Team
                // Navigation happens only with a known league; a null league makes the call do
                // nothing.
                if (league != null) {
                    hubCtx.nav.open(HubPage.Team(league, team))
                }
                return Unit
            }
            27 -> {
                val leader = first as SportLeaders.Leader
                val hubCtx = second as HubCtx
                val league = third as SportData.League
                // Leaders with a blank id are not opened.
                if (!leader.id.isBlank()) {
                    hubCtx.nav.open(HubPage.Player(league, leader.id, leader.name))
                }
                return Unit
            }
            28 -> {
                val league = first as SportData.League?
                val player = second as SportMatch.Player
                val hubCtx = third as HubCtx
                // Both a league and a non-blank player id are required before navigating.
                if (league != null && !player.id.isBlank()) {
                    hubCtx.nav.open(HubPage.Player(league, player.id, player.name))
                }
                return Unit
            }
            else -> {
                val context = first as Context
                val game = third as SportData.Game
                val mutableState = second as MutableState<Any?>
                SportFix.set(context, game, null)
                mutableState.value = null
                return Unit
            }
        }
    }

    /**
     * Stores state in second, although it is the first parameter.
     */
    constructor(state: MutableState<*>, first: Any?, third: Any?, kind: Byte) {
        this.kind = kind
        this.second = state
        this.first = first
        this.third = third
    }

    /**
     * Stores state in second, although it is the third parameter.
     */
    constructor(first: Any?, third: Any?, state: MutableState<*>, kind: Byte) {
        this.kind = kind
        this.first = first
        this.third = third
        this.second = state
    }

    /**
     * General form; reference stays null, so kind 4 cannot be used through this constructor.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Byte) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }
}
