/*
 * Supplies the composable bodies for two screens behind one Function2, and classId, set by
 * whichever constructor built the instance, picks which one runs. With classId 0 it finds the
 * current channel in the channel list and shows the list in a lazy column that starts two rows
 * above that channel, handing row building to a remembered XtreamApiLambda2. Any other classId
 * lays out a scrolling, width-capped column node by hand and provides the first focus slot, a
 * choice handler and the pane scroll state to the DetailScreenLambda6 content. Both bodies skip
 * their work and jump to the group end when the composer reports nothing to redo.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyListStateKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.core.os.BundleKt
import kotlinx.coroutines.CoroutineScope

class PlayerArchiveLambda0 : Function2<Any?, Any?, Any?> {
    // Selects which of the two composable bodies this instance runs.
    val classId: Byte
    /**
     * These fields are shared slots: each one holds a different value depending on classId. Reads
     * must use the casts in the matching branch of invoke, and casting with the other branch's
     * type fails with a ClassCastException.
     */
    val itemsOrScope: Any?
    val selectedOrScroll: Any?
    val focusOrRail: Any?
    val callback: Function0<*>
    val itemOrSlot: Any?
    val requesterOrContext: Any?
    val requesterOrCallback: Any?
    val firstState: MutableState<*>
    val secondState: MutableState<*>

    /**
     * Builds the channel-list body (classId 0). The three FocusRequesters go into focusOrRail,
     * requesterOrContext and requesterOrCallback in that order, and invoke reads them back as
     * listState, daysState and channelsState.
     */
    constructor(archiveMaps: MutableState<*>, archiveBusy: MutableState<*>, listState: FocusRequester, daysState: FocusRequester, channelsState: FocusRequester, currentChannel: Item?, singleItem: Item?, channelList: List<Item>, onClose: Function0<*>) {
        classId = 0
        itemsOrScope = channelList
        selectedOrScroll = currentChannel
        focusOrRail = listState
        callback = onClose
        itemOrSlot = singleItem
        requesterOrContext = daysState
        requesterOrCallback = channelsState
        firstState = archiveMaps
        secondState = archiveBusy
    }

    /**
     * Builds the settings body (classId 1). callback keeps onCheckForUpdates and
     * requesterOrCallback keeps onOpenPlayerSettings, and both are handed on to
     * DetailScreenLambda6.
     */
    constructor(scope: CoroutineScope, scrollState: ScrollState, firstSlot: FirstFocusSlot, railFocused: ParcelableSnapshotMutableIntState, channelListState: MutableState<*>, showChannelList: MutableState<*>, appContext: Context, onCheckForUpdates: Function0<*>, onOpenPlayerSettings: Function0<*>) {
        classId = 1
        itemsOrScope = scope
        selectedOrScroll = scrollState
        itemOrSlot = firstSlot
        focusOrRail = railFocused
        firstState = channelListState
        secondState = showChannelList
        requesterOrContext = appContext
        callback = onCheckForUpdates
        requesterOrCallback = onOpenPlayerSettings
    }

    /**
     * The composer calls this with the Composer as p1 and the changed-bit mask as p2. Any classId
     * other than 0 runs the settings body, and the result is always Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        when (classId.toInt()) {
            0 -> {
                val channelList = itemsOrScope as List<*>
                val currentChannel = selectedOrScroll as Item?
                val listState = focusOrRail as FocusRequester
                val singleItem = itemOrSlot as Item?
                val daysState = requesterOrContext as FocusRequester
                val channelsState = requesterOrCallback as FocusRequester
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // The body runs unless the low two bits of changed mark the call as skippable and
                // the composer agrees to skip. In that case the whole group is skipped.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Index of the current channel in the list, or -1 when absent.
                    val iterator = channelList.iterator()
                    var index = 0
                    while (true) {
                        // If the loop ends without a match, index becomes -1. For ids [a, b, c, d]
                        // with the current channel d, the loop stops at 3. A null currentChannel
                        // makes each item id compare against null.
                        if (!iterator.hasNext()) {
                            index = -1
                            break
                        }
                        if ((iterator.next() as Item).id == currentChannel?.id) {
                            break
                        }
                        index++
                    }
                    // The list starts two rows above the current channel so that channel is not
                    // pinned to the top edge. Index 3 gives a first visible item of 1, while 0, 1
                    // or -1 are clamped to 0. This initial index only counts when the state is
                    // first remembered.
                    val lazyListState = LazyListStateKt.rememberLazyListState(Math.max(index - 2, 0), composer, 0, 2)
                    val padding = PaddingValuesImpl(8.0f, 8.0f, 8.0f, 8.0f)
                    val inputsChanged = composer.changedInstance(channelList) or composer.changedInstance(currentChannel) or
                        composer.changed(listState)
                    val onClose = callback
                    // The row builder is rebuilt only when the list, current channel, listState,
                    // onClose or singleItem changed. daysState, channelsState and the two
                    // MutableStates are not checked, so a change to only them keeps the old
                    // lambda.
                    val invalid = inputsChanged or composer.changed(onClose) or composer.changedInstance(singleItem)
                    var content = composer.rememberedValue()
                    if (invalid || content === Composer.Empty) {
                        val lambda = XtreamApiLambda2(channelList, currentChannel, daysState, listState, onClose,
                            channelsState, firstState, secondState, singleItem, 2.toByte())
                        composer.updateRememberedValue(lambda)
                        content = lambda
                    }
                    BundleKt.LazyColumn(null, lazyListState, padding, null, null, null, false, null,
                        content as Function1<Any?, Unit>, composer, 384, 505)
                    return unit
                }
                composer.skipToGroupEnd()
                return unit
            }
            else -> {
                val scope = itemsOrScope as CoroutineScope
                val scrollState = selectedOrScroll as ScrollState
                val firstSlot = itemOrSlot as FirstFocusSlot
                val railFocused = focusOrRail as ParcelableSnapshotMutableIntState
                val appContext = requesterOrContext as Context
                val onOpenPlayerSettings = requesterOrCallback as Function0<*>
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val fill = SizeKt.FillWholeMaxSize
                    val invalid = composer.changedInstance(scope) or composer.changed(scrollState) or
                        composer.changedInstance(firstSlot)
                    var focusProps = composer.rememberedValue()
                    if (invalid || focusProps === Composer.Empty) {
                        focusProps = SettingsHubLambda0(scope, firstSlot, scrollState, 1.toByte())
                        composer.updateRememberedValue(focusProps)
                    }
                    // Modifiers apply outer to inner. The column fills the available size, applies
                    // the remembered focus properties, groups focus and scrolls with scrollState.
                    // Inside the scrolled area it pads by 40, 30, 40, 28, and its width is capped
                    // at 780.
                    val modifier = SizeKt.`widthIn_VpY3zN4$default`(
                        OffsetKt.padding_qDBjuR0(
                            ImageKt.`scroll$default`(
                                ImageKt.focusGroup(FocusTraversalKt.focusProperties(fill, focusProps as Function1<Any?, Unit>)),
                                scrollState, true, true
                            ),
                            40.0f, 30.0f, 40.0f, 28.0f
                        ),
                        0.0f, 780.0f, 1
                    )
                    val measurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, modifier)
                    // Emits the column's layout node directly. A new node is created only while
                    // inserting; otherwise the existing one is reused. The Updater calls below
                    // must follow this step so that they apply to that node.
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
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    val slotValue = LocalFirstFocusSlot.`defaultProvidedValue$runtime`(firstSlot)
                    val choiceHost = LocalChoiceHost
                    var onChoice = composer.rememberedValue()
                    val channelListState = firstState
                    val showChannelList = secondState
                    // onChoice is remembered with no inputs, so it is created once for this
                    // position. It is then kept across recompositions, even if railFocused or the
                    // two states are replaced.
                    if (onChoice === Composer.Empty) {
                        onChoice = SettingsHubLambda141(railFocused, channelListState, showChannelList, 0.toByte())
                        composer.updateRememberedValue(onChoice)
                    }
                    // Everything inside DetailScreenLambda6 reads the first focus slot, the choice
                    // handler and the pane scroll state through these composition locals. The
                    // content lambda is remembered under a fixed key, so its identity stays stable
                    // across recompositions.
                    Updater.CompositionLocalProvider(
                        arrayOf<ProvidedValue<*>>(
                            slotValue,
                            choiceHost.`defaultProvidedValue$runtime`(onChoice as Function1<Any?, Unit>),
                            LocalPaneScroll.`defaultProvidedValue$runtime`(scrollState)
                        ),
                        Expect_jvmKt.rememberComposableLambda(
                            -627051120,
                            DetailScreenLambda6(showChannelList, railFocused, channelListState, appContext, callback,
                                onOpenPlayerSettings),
                            composer
                        ),
                        composer,
                        56
                    )
                    // Closes the node opened by startReusableNode. Without this call the
                    // composer's group stack would be left unbalanced.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
