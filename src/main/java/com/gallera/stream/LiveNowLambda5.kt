/*
 * Implements a two-argument function whose invoke runs one of thirty behaviors chosen by kind.
 * Each branch casts captured, p1 and p2 to the types it expects, and a mismatch throws
 * ClassCastException. Composition branches forward the Composer with updateChangedFlags(1).
 * Snapshot-change branches record invalidations or pick channels while holding a lock, then signal
 * outside it. The remaining branches compute alignments, overlap tests, saver output and list
 * keys, or run app callbacks that set ZapContext or count image-like keys. Side-effect branches
 * return Unit, and the others return the computed value.
 */
package com.gallera.stream

import android.app.RemoteAction
import android.graphics.RectF
import android.view.textclassifier.TextClassification
import androidx.collection.MutableScatterSet
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.gestures.`AbstractScrollableNode$setScrollSemanticsActions$1$1`
import androidx.compose.foundation.gestures.ScrollableNode
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.TextFieldCursorHandle
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuItem
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.ComposeNodeLifecycleCallback
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapRememberObserverHolder
import androidx.compose.runtime.MultiSubscriptionSnapshotFlowManager
import androidx.compose.runtime.RecomposeScopeImpl
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.SingleSubscriptionSnapshotFlowManager
import androidx.compose.runtime.State
import androidx.compose.runtime.collection.ScatterSetWrapper
import androidx.compose.runtime.composeRuntimeError
import androidx.compose.runtime.internal.RememberEventDispatcher
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.runtime.snapshots.ReaderKind
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.runtime.snapshots.StateObjectImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.ComposedModifier
import androidx.compose.ui.`ComposedModifierKt$$ExternalSyntheticLambda0`
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.materializeImpl
import androidx.compose.ui.node.`LayoutNode$$ExternalSyntheticLambda2`
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.DialogLayout
import androidx.compose.ui.window.PopupLayout
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch

class LiveNowLambda5(private val kind: Byte, i: Int, private val captured: Any?) : Function2<Any?, Any?, Any?> {

    /**
     * This constructor takes its arguments in the opposite order and passes 0 for i, which the
     * primary constructor does not keep.
     */
    constructor(captured: Any?, kind: Byte) : this(kind, 0, captured)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind.toInt()) {
            0 -> {
                val selItem = captured as Item
                val composer = p1 as Composer
                // p2, which carries the caller's changed mask here, is ignored. The call passes
                // updateChangedFlags(1) instead, as do the other composition branches 1, 5, 21,
                // 23, 24, 26 and 27.
                LiveNowPanel(selItem, Modifier, composer, updateChangedFlags(1))
                return Unit
            }
            1 -> {
                val infiniteTransition = captured as InfiniteTransition
                val composer = p1 as Composer
                infiniteTransition.run(updateChangedFlags(1), composer)
                return Unit
            }
            2 -> {
                val scrollableNode = captured as ScrollableNode
                val num1 = p1 as Float
                val num2 = p2 as Float
                // The scroll runs later in the node's coroutine scope. true is returned at once,
                // so the semantics action reports success before the scroll has finished or even
                // started.
                scrollableNode.coroutineScope.launch(
                    block = `AbstractScrollableNode$setScrollSemanticsActions$1$1`(scrollableNode, num1, num2, null)
                        as suspend CoroutineScope.() -> Unit
                )
                return true
            }
            3 -> {
                val horizontal = captured as BiasAlignment.Horizontal
                val size = p1 as IntSize
                val layoutDirection = p2 as LayoutDirection
                // Only x is computed, by aligning zero-width content in size.width, and y is
                // always 0. Example: bias 1 in Ltr with width 100 gives (100 − 0)/2 × (1 + 1) =
                // 100, the right edge.
                return IntOffset(horizontal.align(0, size.width, layoutDirection), 0)
            }
            4 -> {
                val biasAlignment = captured as BiasAlignment
                val size = p1 as IntSize
                val layoutDirection = p2 as LayoutDirection
                // Aligns zero-size content inside size in both axes, so the result is the anchor
                // point for that alignment within the box.
                return biasAlignment.align(IntSize.Zero, size, layoutDirection)
            }
            5 -> {
                val textFieldSelectionManager = captured as TextFieldSelectionManager
                val composer = p1 as Composer
                TextFieldCursorHandle(textFieldSelectionManager, composer, updateChangedFlags(1))
                return Unit
            }
            6 -> {
                val textDragObserver = captured as TextDragObserver
                // Only the drag delta in p2 is used, and p1 is ignored.
                textDragObserver.onDrag(p2 as Offset)
                return Unit
            }
            7 -> {
                val textContextMenuItem = captured as TextContextMenuItem
                return textContextMenuItem.label
            }
            8 -> {
                val textClassification = captured as TextClassification
                val label: CharSequence? = textClassification.label
                // label may be null, and Kotlin's toString on a null CharSequence? yields the text
                // "null" rather than throwing.
                return label.toString()
            }
            9 -> {
                val remoteAction = captured as RemoteAction
                return remoteAction.title.toString()
            }
            10 -> {
                val longRef = captured as Ref.LongRef
                val pointerInputChange = p1 as PointerInputChange
                val offset = p2 as Offset
                // Consuming the change keeps other pointer handlers from acting on it. The offset
                // is kept as its packed Long, so the caller reads the latest position from longRef
                // after the gesture.
                pointerInputChange.consume()
                longRef.element = offset.packedValue
                return Unit
            }
            11 -> {
                val rememberEventDispatcher = captured as RememberEventDispatcher
                // The three type checks are independent, so a value matching several types is
                // handled by each. The releasing set is created lazily on the first lifecycle
                // callback. The callback is also appended to leaving.
                if (p2 is ComposeNodeLifecycleCallback) {
                    var releasing = rememberEventDispatcher.releasing
                    if (releasing == null) {
                        releasing = MutableScatterSet()
                        rememberEventDispatcher.releasing = releasing
                    }
                    releasing.plusAssign(p2)
                    rememberEventDispatcher.leaving.add(p2)
                }
                if (p2 is GapRememberObserverHolder) {
                    rememberEventDispatcher.forgetting(p2)
                }
                if (p2 is RecomposeScopeImpl) {
                    p2.release()
                }
                return Unit
            }
            12 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    throw NullPointerException()
                }
                // Reached only when shouldExecute returns false. The group's content is skipped
                // and nothing is emitted.
                composer.skipToGroupEnd()
                return Unit
            }
            13 -> {
                val multiSubscriptionSnapshotFlowManager = captured as MultiSubscriptionSnapshotFlowManager
                val set = p1 as Set<Any?>
                val channelsRef = Ref.ObjectRef<Any?>()
                // The scan of subscriptions and the sends happen under the output lock, so they
                // cannot interleave with other code that locks the same object. channelsRef stays
                // null unless the per-key lambda stores a list in it. Each channel in that list
                // then gets a non-blocking trySend(Unit), and a full or closed channel just drops
                // the signal.
                synchronized(multiSubscriptionSnapshotFlowManager.output) {
                    val collect = EpgSync_ExternalSyntheticLambda1(set, multiSubscriptionSnapshotFlowManager, channelsRef, 9)
                    multiSubscriptionSnapshotFlowManager.subscriptions.forEachKey { key ->
                        collect.invoke(key)
                    }
                    val channels = channelsRef.element as List<SendChannel<Unit>>?
                    if (channels != null) {
                        for (index in 0 until channels.size) {
                            channels[index].trySend(Unit)
                        }
                    }
                }
                return Unit
            }
            14 -> {
                val recomposer = captured as Recomposer
                val set = p1 as Set<Any?>
                var continuation: CancellableContinuation<Unit>? = null
                synchronized(recomposer.stateLock) {
                    // Changes are recorded only while the recomposer's state is Idle or later, and
                    // an earlier state drops this set entirely. In both loops a StateObjectImpl is
                    // skipped unless it was read in ReaderKind(1). Any other object is always
                    // added.
                    if (recomposer._state.value >= Recomposer.State.Idle) {
                        val snapshotInvalidations = recomposer.snapshotInvalidations
                        // A ScatterSetWrapper is iterated through its backing set without the
                        // generic iterator. The filtering rule is the same as in the else branch.
                        if (set is ScatterSetWrapper<*>) {
                            set.set.forEach { changed ->
                                if (changed !is StateObjectImpl || changed.isReadIn(ReaderKind(1))) {
                                    snapshotInvalidations.add(changed)
                                }
                            }
                        } else {
                            for (changed in set) {
                                if (changed is StateObjectImpl && !changed.isReadIn(ReaderKind(1))) {
                                    continue
                                }
                                snapshotInvalidations.add(changed)
                            }
                        }
                        // deriveStateLocked may hand back a waiting continuation. It is resumed
                        // only after the synchronized block ends, so the resumed code does not
                        // start while stateLock is held.
                        continuation = recomposer.deriveStateLocked()
                    }
                }
                continuation?.resumeWith(Result.success(Unit))
                return Unit
            }
            15 -> {
                val singleSubscriptionSnapshotFlowManager = captured as SingleSubscriptionSnapshotFlowManager
                val set = p1 as Set<Any?>
                var channel: SendChannel<Unit>? = null
                synchronized(singleSubscriptionSnapshotFlowManager.output) {
                    val watchSet = singleSubscriptionSnapshotFlowManager.watchSet
                    // With no watch set, only the single soleWatchedObject decides. Otherwise any
                    // overlap between the watch set and the changed set selects the subscribed
                    // channel. Sending happens after the lock is released.
                    if (watchSet == null) {
                        if (set.contains(singleSubscriptionSnapshotFlowManager.soleWatchedObject)) {
                            channel = singleSubscriptionSnapshotFlowManager.subscribedChannel
                        }
                    } else if (watchSet.any { set.contains(it) }) {
                        channel = singleSubscriptionSnapshotFlowManager.subscribedChannel
                    }
                }
                channel?.trySend(Unit)
                return Unit
            }
            16 -> {
                val composedModifierLambda = captured as `ComposedModifierKt$$ExternalSyntheticLambda0`
                composedModifierLambda.invoke(p1)
                return Unit
            }
            17 -> {
                val save = captured as Function2<Any?, Any?, Any?>
                val holder = p1 as SaveableHolder
                // save must return a List. When a registry exists, every non-null element must
                // pass canBeSaved, or the index and element are reported in the exception. Null
                // elements and a missing registry skip the check. An empty list becomes null, and
                // a non-empty one is copied. Example: [a, null] with a saveable a returns a new
                // ArrayList [a, null].
                val list = save.invoke(holder, p2) as List<*>
                for (index in 0 until list.size) {
                    val element = list[index]
                    if (element != null) {
                        val registry = holder.registry
                        if (registry != null && !registry.canBeSaved(element)) {
                            throw IllegalArgumentException("item at index " + index + " can't be saved: " + element)
                        }
                    }
                }
                return if (list.isNotEmpty()) ArrayList(list) else null
            }
            18 -> {
                val snapshotStateObserver = captured as SnapshotStateObserver
                val set = p1 as Set<Any?>
                val pendingChanges = snapshotStateObserver.pendingChanges
                // Lock-free merge of change sets. The first pending set is stored as is, a second
                // turns it into a list of both, and later ones are appended. If compareAndSet
                // fails because another thread replaced the value, the merge is rebuilt from the
                // new value. If the value is still old, only the compareAndSet is retried. Any
                // other stored type raises composeRuntimeError.
                retry@ while (true) {
                    val old = pendingChanges.get()
                    val merged: Any = when (old) {
                        null -> set
                        is Set<*> -> listOf(old, set)
                        is List<*> -> (old as Collection<Any?>) + listOf(set)
                        else -> composeRuntimeError("Unexpected notification")
                    }
                    while (!pendingChanges.compareAndSet(old, merged)) {
                        if (pendingChanges.get() !== old) {
                            continue@retry
                        }
                    }
                    // The change handling is handed to onChangedExecutor only when drainChanges
                    // returns true. Otherwise the queued changes just wait in pendingChanges.
                    if (snapshotStateObserver.drainChanges()) {
                        snapshotStateObserver.onChangedExecutor.invoke(
                            `LayoutNode$$ExternalSyntheticLambda2`(snapshotStateObserver, 21)
                        )
                    }
                    return Unit
                }
            }
            19 -> {
                val composer = captured as Composer
                val acc = p1 as Modifier
                var element: Modifier = p2 as Modifier.Element
                // Composed modifiers are built here by calling their factory with the composer and
                // 0 as changed flags. The result then goes through materializeImpl, so composed
                // modifiers nested in it are expanded too. Used as a fold step: [A, composed(B)]
                // yields A.then(materialized B).
                if (element is ComposedModifier) {
                    val factory = element.factory as Function3<Modifier, Composer, Int, Modifier>
                    element = materializeImpl(composer, factory.invoke(Modifier, composer, 0))
                }
                return acc.then(element)
            }
            20 -> {
                val abstractComposeView = captured as AbstractComposeView
                val composer = p1 as Composer
                val changed = p2 as Int
                // Unlike branch 21, this one honors the changed mask: it draws Content with 0
                // flags when execution is needed and skips the group otherwise.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    abstractComposeView.Content(0, composer)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            21 -> {
                val composeView = captured as ComposeView
                val composer = p1 as Composer
                composeView.Content(updateChangedFlags(1), composer)
                return Unit
            }
            22 -> {
                val strategy = captured as `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
                val rect = (p1 as RectF).toComposeRect()
                val rect2 = (p2 as RectF).toComposeRect()
                // A strategy whose `$r8$classId` is 17 tests whether the two rects overlap. Any
                // other strategy tests whether the first rect's center lies inside the second.
                val z = when (strategy.`$r8$classId`.toInt()) {
                    17 -> rect.overlaps(rect2)
                    else -> rect2.contains(rect.center)
                }
                return z
            }
            23 -> {
                val dialogLayout = captured as DialogLayout
                val composer = p1 as Composer
                dialogLayout.Content(updateChangedFlags(1), composer)
                return Unit
            }
            24 -> {
                val popupLayout = captured as PopupLayout
                val composer = p1 as Composer
                popupLayout.Content(updateChangedFlags(1), composer)
                return Unit
            }
            25 -> {
                val onOpen = captured as Function1<Item, Any?>
                val item = p1 as Item
                val list = p2 as List<Item>
                // ZapContext is set before onOpen runs, so anything onOpen reads from it sees the
                // new list and a null key.
                ZapContext.list = list
                ZapContext.key = null
                onOpen.invoke(item)
                return Unit
            }
            26 -> {
                val langAsk = captured as PlaylistStore.LangAsk
                val composer = p1 as Composer
                LangPicker(langAsk, composer, updateChangedFlags(1))
                return Unit
            }
            27 -> {
                val hubNav = captured as HubNav
                val composer = p1 as Composer
                HubFocusRestore(hubNav, composer, updateChangedFlags(1))
                return Unit
            }
            28 -> {
                val state = captured as State<*>
                val index = p1 as Int
                val item = p2 as Item
                // The state's value must be a List, or the cast throws. For a DbItemList the key
                // comes from m(index, "r"). Otherwise it is id and index joined by '#': id "abc"
                // at index 3 gives "abc#3", which stays unique for distinct indices.
                return if (state.value as List<*> is DbItemList) {
                    `OperationKt$$ExternalSyntheticLambda0`.m(index, "r")
                } else {
                    "${item.id}#$index"
                }
            }
            else -> {
                val counts = captured as HashMap<String, Int>
                val key = p1 as String
                val mapVal = p2 as String
                // Only keys containing one of these five words count, and matching is
                // case-sensitive, so "Logo" does not match.
                if (key.contains("icon", false)
                    || key.contains("cover", false)
                    || key.contains("image", false)
                    || key.contains("poster", false)
                    || key.contains("logo", false)
                ) {
                    // A value counts when it is non-blank and not the literal text "null". The
                    // first counted value for a key stores 1, and later ones are combined by the
                    // merge lambda. Blank or "null" values only ensure the key exists with 0, and
                    // an existing count is left as is. Example: "posterUrl" with "" on first sight
                    // gives 0.
                    if (!mapVal.isBlank() && mapVal != "null") {
                        counts.merge(key, 1, ImageDiag_ExternalSyntheticLambda0(1))
                    } else {
                        counts.putIfAbsent(key, 0)
                    }
                }
                return Unit
            }
        }
    }
}
