/*
 * Picks one full-screen composable to show, checking its inputs in a fixed priority order: a play
 * request, a person reference, an item, a browse state, a category request, the add-playlist flag,
 * and finally the integer tab held in categoryState. Most branches open a replace group, emit one
 * fill-size box layout node and remember the callbacks it needs, then hand those callbacks to a
 * single screen composable before closing the node and the group. The callbacks capture shared
 * state holders such as selectedState, pageState, sheetState, filterState, addPlaylistState,
 * categoryState, indexState and stateList. Screens therefore talk to each other by writing that
 * shared state, not by returning values. When the composer reports nothing to do, the whole body
 * is skipped and the previous output is kept.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`
import kotlinx.coroutines.CoroutineScope

/**
 * Holds every input the screen switch reads as a constructor field, and Compose invokes it as a
 * content lambda with the composer and its change bits. Which screen appears depends on which
 * nullable field is set: req, personRef, item, browseState and catReq are tested in that order, so
 * if several are non-null the earliest one wins and the rest are ignored. categoryState must hold
 * a Number and addPlaylistState a Boolean, because both are cast without a null check. lazyStates
 * needs at least five entries whenever the search tab can be reached.
 */
class MainActivityKtLambda7(
    val req: PlayReq?,
    val items: List<Item>,
    val catalogItems: List<Item>,
    val context: Context,
    val flags: BooleanArray,
    val scope: CoroutineScope,
    val state: MutableState<Any?>,
    val personRef: PersonRef?,
    val item: Item?,
    val browseState: BrowseState?,
    val catReq: CatReq?,
    val selectedState: MutableState<Any?>,
    val categoryState: MutableState<Any?>,
    val indexState: ParcelableSnapshotMutableIntState,
    val pageState: MutableState<Any?>,
    val stateList: SnapshotStateList<Any?>,
    val gridState: LazyGridState,
    val onSelect: (Any?) -> Unit,
    val sheetState: MutableState<Any?>,
    val filterState: MutableState<Any?>,
    val addPlaylistState: MutableState<Any?>,
    val lazyStates: List<LazyListState>
) : Function2<Composer, Int, Unit> {

    /**
     * Runs one composition pass. Every branch must open and close exactly the groups and nodes it
     * started, in reverse order, so that the composer's slot table lines up again on the next
     * pass.
     */
    override fun invoke(composerArg: Composer, changed: Int) {
        // Casts to the concrete GapComposer class, so any other Composer implementation would fail
        // here with a ClassCastException before anything is emitted.
        val composer = composerArg as GapComposer
        // Asks the composer whether this pass must run, judged from the low bits of changed. If it
        // says no, control goes to skipToGroupEnd at the bottom and the content already composed
        // stays in place.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            // Branch order sets priority. For example, with req and browseState both non-null,
            // only the player is shown. The tab-based branches are reached only when all five
            // nullable inputs are null and the add-playlist flag is false.
            when {
                req != null -> {
                    // Player branch. Unlike the later branches it emits no layout node of its own;
                    // it only opens groups around the remembered values and the PlayerScreen call.
                    composer.startReplaceGroup(-445844446)
                    // Builds the channel list handed to the player. A request that is neither live
                    // nor carries an archive gets an empty list; for example live=false with
                    // archive=null yields emptyList(). Any live or archive request goes on to the
                    // lookups below.
                    val channels = if (!req.live && req.archive == null) {
                        emptyList()
                    } else {
                        val live = ZapContext.list
                        // When ZapContext.list already holds an entry whose id equals req.itemId,
                        // that whole list becomes the channel list unchanged, and the local items
                        // list is not consulted at all.
                        if (live.any { it.id == req.itemId }) {
                            live
                        } else {
                            // Otherwise the channels are the items sharing the requested item's
                            // group. If no item has the requested id, current is null, so group is
                            // null and only items whose group is null pass the filter. With groups
                            // A, A and null and no match, just the null-group item is returned.
                            val current = items.firstOrNull { it.id == req.itemId }
                            val group = current?.group
                            items.filter { it.group == group }
                        }
                    }
                    // Uses a non-short-circuit or, so both changed calls always run. Each call
                    // reads and writes its own slot, and skipping one would shift every slot after
                    // it. changed compares by equality, so a new but equal catalogItems list does
                    // not count as a change.
                    val keysChanged = composer.changed(req.itemId) or composer.changed(catalogItems)
                    var seriesItem = composer.rememberedValue()
                    // Recomputes the series item on the first composition, or when the item id or
                    // the catalog has changed; otherwise the remembered value from the previous
                    // pass is reused as is.
                    if (keysChanged || seriesItem === Composer.Empty) {
                        var resolvedItem: Item? = null
                        // Only requests that are neither live nor archive are resolved. For live
                        // or archive playback, resolvedItem stays null and the player gets no
                        // series item.
                        if (!req.live && req.archive == null) {
                            // Looks in catalogItems first and falls back to Mem.item, but only
                            // when that item's id also equals req.itemId. If neither matches,
                            // currentItem is null and nothing is resolved.
                            val currentItem = catalogItems.firstOrNull { it.id == req.itemId }
                                ?: Mem.item?.takeIf { it.id == req.itemId }
                            if (currentItem != null) {
                                resolvedItem = XtreamSeries.resolved(currentItem)
                            }
                        }
                        // A null result is remembered too, so a failed lookup is not retried on
                        // every recomposition; it is retried only once the item id or the catalog
                        // changes.
                        composer.updateRememberedValue(resolvedItem)
                        seriesItem = resolvedItem
                    }
                    // A movable group keyed on req ties the remembered callbacks below to that
                    // request instance. A different req starts a fresh group, and its callbacks
                    // are created anew instead of reusing the old ones.
                    composer.startMovableGroup(-1122727208, req)
                    var onExpandAll = composer.rememberedValue()
                    // Built once per group, because its only capture, selectedState, is a state
                    // holder whose value is read when the callback runs rather than when it is
                    // built.
                    if (onExpandAll === Composer.Empty) {
                        onExpandAll = HeaderKtLambda5(selectedState, 22)
                        composer.updateRememberedValue(onExpandAll)
                    }
                    // Every changedInstance call runs before the results are combined, for the
                    // same slot-alignment reason as above. These calls compare by reference, so
                    // passing a new list with the same contents still counts as a change.
                    val onFilterSelect = composer.changedInstance(req)
                    val invalidateChannels = composer.changedInstance(items)
                    val contextChanged = composer.changedInstance(context)
                    val groupSelected = composer.changedInstance(catalogItems)
                    val filter = composer.changedInstance(flags)
                    val recentleyAdded = composer.changedInstance(scope)
                    val onGroupClick = composer.changed(state)
                    // The callback is rebuilt if any one of req, items, context, catalogItems,
                    // flags, scope or state differs from the previous pass. The other holders it
                    // captures, such as categoryState and indexState, are not part of this check.
                    val category = onFilterSelect or invalidateChannels or
                        contextChanged or groupSelected or filter or recentleyAdded or onGroupClick
                    var searchQuery = composer.rememberedValue()
                    if (category || searchQuery === Composer.Empty) {
                        // Built with every input the player callback reads, including
                        // catalogItems, categoryState and indexState, so that the player can act
                        // on the catalog and tab state from outside its own screen.
                        searchQuery = MainActivityKtLambda21(req, items, selectedState, context, flags, scope, catalogItems, state, categoryState, indexState)
                        composer.updateRememberedValue(searchQuery)
                    }
                    // Both remembered values come back from the slot table as Any?, so they are
                    // cast to the types PlayerScreen expects; seriesItem may be null here.
                    PlayerScreen(
                        req,
                        channels,
                        items,
                        seriesItem as Item?,
                        onExpandAll as Function1<*, *>,
                        searchQuery as Function0<*>,
                        composer,
                        24576
                    )
                    // Closes the movable group first and then the replace group, the reverse of
                    // the order in which they were opened.
                    composer.end(false)
                    composer.end(false)
                }
                personRef != null -> {
                    // Person branch: a fill-size node with the person screen inside it.
                    composer.startReplaceGroup(-485635178)
                    // Keyed on personRef.id rather than on the object, so a new PersonRef carrying
                    // the same id keeps its remembered callbacks, while a different id resets
                    // them.
                    composer.startMovableGroup(-1122704899, personRef.id)
                    // Starts from FillWholeMaxSize and passes it through ZapyId.screenEnter with
                    // no key. The result is the modifier that is materialized for the node below.
                    val matchListItems = ZapyId.screenEnter(androidx.compose.foundation.layout.SizeKt.FillWholeMaxSize, null as Any?, composer, 1)
                    // A top-start box policy that does not pass minimum constraints down, so each
                    // child measures with a minimum of zero.
                    val shouldCentricPlayback = androidx.compose.foundation.layout.BoxKt
                        .maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.Companion.TopStart, false)
                    // These values are taken from the composer before the node starts, because
                    // they describe the position and locals the node is being emitted under.
                    val onFilterByGroup = composer.compositeKeyHashCode.hashCode()
                    val selectorLabel = composer.currentCompositionLocalScope()
                    val playerScreenContent = AbsoluteAlignment.materializeModifier(composer, matchListItems)
                    val currentEpgProgramme = LayoutNode.Constructor
                    // The node must be started before the Updater calls below, since those calls
                    // write to the node currently open. When inserting, a new LayoutNode is
                    // created; otherwise the existing node is reused in place.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(currentEpgProgramme)
                    } else {
                        composer.useNode()
                    }
                    // Sets the measure policy and resolved locals on the node. Each value is
                    // applied when the node is new or when the value differs from the one last
                    // applied.
                    Updater.set_impl(composer, shouldCentricPlayback, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, selectorLabel, ComposeUiNode.SetResolvedCompositionLocals)
                    // outlined update of the node's composite key hash
                    `OperationKt$$ExternalSyntheticLambda0`.m(onFilterByGroup, composer, ComposeUiNode.SetCompositeKeyHash, composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    val onFilterByContentType = ComposeUiNode.SetModifier
                    // The modifier is set last, after the composite key hash, using the
                    // materialized modifier built from the composer's locals.
                    Updater.set_impl(composer, playerScreenContent, onFilterByContentType)
                    var slowClickCount = composer.rememberedValue()
                    // Created once per group; it captures only pageState and stateList, both state
                    // holders. The item and browse branches build the same class with 1 instead of
                    // 0.
                    if (slowClickCount === Composer.Empty) {
                        slowClickCount = MainActivityKtLambda29(0, pageState, stateList)
                        composer.updateRememberedValue(slowClickCount)
                    }
                    var artLabel = composer.rememberedValue()
                    // Also created once, from the same two holders. The item branch builds this
                    // class with 1 instead of 0.
                    if (artLabel === Composer.Empty) {
                        artLabel = MainActivityKtLambda30(0, pageState, stateList)
                        composer.updateRememberedValue(artLabel)
                    }
                    // PersonScreen gets the person, the full catalog and the two remembered
                    // callbacks, with no way to set selectedState directly.
                    Afr.PersonScreen(
                        personRef,
                        catalogItems,
                        slowClickCount as Function1<*, *>,
                        artLabel as Function0<*>,
                        composer,
                        3456
                    )
                    `NetworkType$EnumUnboxingLocalUtility`.m(composer, true, false, false)
                }
                item != null -> {
                    composer.startReplaceGroup(-485635178)
                    // Keyed on item.id, so switching to another item resets the remembered
                    // callback and the composable lambda below.
                    composer.startMovableGroup(-1122699070, item.id)
                    val matchListItems = ZapyId.screenEnter(androidx.compose.foundation.layout.SizeKt.FillWholeMaxSize, null as Any?, composer, 1)
                    val shouldCentricPlayback = androidx.compose.foundation.layout.BoxKt
                        .maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.Companion.TopStart, false)
                    val onFilterByGroup = composer.compositeKeyHashCode.hashCode()
                    val selectorLabel = composer.currentCompositionLocalScope()
                    val playerScreenContent = AbsoluteAlignment.materializeModifier(composer, matchListItems)
                    val currentEpgProgramme = LayoutNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(currentEpgProgramme)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, shouldCentricPlayback, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, selectorLabel, ComposeUiNode.SetResolvedCompositionLocals)
                    `OperationKt$$ExternalSyntheticLambda0`.m(onFilterByGroup, composer, ComposeUiNode.SetCompositeKeyHash, composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    val onFilterByContentType = ComposeUiNode.SetModifier
                    Updater.set_impl(composer, playerScreenContent, onFilterByContentType)
                    var slowClickCount = composer.rememberedValue()
                    if (slowClickCount === Composer.Empty) {
                        // Created once, from pageState and stateList, and passed to the gate as
                        // its zero-argument callback.
                        slowClickCount = MainActivityKtLambda30(1, pageState, stateList)
                        composer.updateRememberedValue(slowClickCount)
                    }
                    // rememberComposableLambda keeps one lambda instance under this key across
                    // recompositions while refreshing what it captures. As a result, the gate does
                    // not see a new content parameter on every pass.
                    val playerContent = Expect_jvmKt.rememberComposableLambda(1343726456, MainActivityKtLambda32(catalogItems, context, flags, scope, selectedState, pageState, stateList, 0), composer)
                    // The gate receives the item, the callback and the wrapped content; what it
                    // shows for a given item is decided inside XtreamSeriesGate.
                    ZapyId.XtreamSeriesGate(item, slowClickCount as Function0<*>, playerContent, composer, 432)
                    `NetworkType$EnumUnboxingLocalUtility`.m(composer, true, false, false)
                }
                browseState != null -> {
                    // Browse branch. There is no movable group, so the remembered callbacks stay
                    // put even when browseState becomes a different instance.
                    composer.startReplaceGroup(-1122682111)
                    val matchListItems = ZapyId.screenEnter(androidx.compose.foundation.layout.SizeKt.FillWholeMaxSize, null as Any?, composer, 1)
                    val shouldCentricPlayback = androidx.compose.foundation.layout.BoxKt
                        .maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.Companion.TopStart, false)
                    val onFilterByGroup = composer.compositeKeyHashCode.hashCode()
                    val selectorLabel = composer.currentCompositionLocalScope()
                    val playerScreenContent = AbsoluteAlignment.materializeModifier(composer, matchListItems)
                    val currentEpgProgramme = LayoutNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(currentEpgProgramme)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, shouldCentricPlayback, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, selectorLabel, ComposeUiNode.SetResolvedCompositionLocals)
                    `OperationKt$$ExternalSyntheticLambda0`.m(onFilterByGroup, composer, ComposeUiNode.SetCompositeKeyHash, composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    val onFilterByContentType = ComposeUiNode.SetModifier
                    Updater.set_impl(composer, playerScreenContent, onFilterByContentType)
                    // Reads the current tab from categoryState. A non-Number value makes the cast
                    // throw, and a null value does too, since the cast is to a non-null type.
                    val drmLabel = (categoryState.value as Number).toInt()
                    var debugLabel = composer.rememberedValue()
                    if (debugLabel === Composer.Empty) {
                        // Built once from sheetState alone and passed to BrowseScreen as its
                        // zero-argument callback.
                        debugLabel = LiveTabKtLambda0(sheetState, 13)
                        composer.updateRememberedValue(debugLabel)
                    }
                    val onRawSearch = composer.changedInstance(context)
                    val ignoreNextUserReload = composer.changedInstance(items)
                    val activeProviderId = composer.changedInstance(catalogItems)
                    val onEpisodePir = composer.changedInstance(flags)
                    val onEpisodeMag = composer.changedInstance(scope)
                    val onRandomMovie = composer.changed(state)
                    // Any change among context, items, catalogItems, flags, scope or state
                    // rebuilds the Function1 callback given to BrowseScreen.
                    val onRandomSeries = onRawSearch or ignoreNextUserReload or activeProviderId or onEpisodePir or onEpisodeMag or onRandomMovie
                    var finishReason = composer.rememberedValue()
                    if (onRandomSeries || finishReason === Composer.Empty) {
                        // Captures the sheet, filter, selection, tab and index holders along with
                        // the data, so a single call from the browse screen can update several of
                        // them.
                        finishReason = SportHubKtLambda62(sheetState, filterState, context, items, flags, scope, catalogItems, selectedState, state, categoryState, indexState)
                        composer.updateRememberedValue(finishReason)
                    }
                    val fetchEpgNowNext = composer.changedInstance(context)
                    val vodPrefetchTriggered = composer.changedInstance(catalogItems)
                    val pirRewritePreference = composer.changedInstance(flags)
                    val magRewritePreference = composer.changedInstance(scope)
                    // A narrower key set than the one above. This callback is built without items
                    // or state, so changes to those two values do not rebuild it.
                    val source = fetchEpgNowNext or vodPrefetchTriggered or pirRewritePreference or magRewritePreference
                    var channel = composer.rememberedValue()
                    if (source || channel === Composer.Empty) {
                        channel = SearchScreenKtLambda3(pageState, stateList, flags, scope, context, catalogItems, selectedState)
                        composer.updateRememberedValue(channel)
                    }
                    var err = composer.rememberedValue()
                    if (err === Composer.Empty) {
                        // Created once from pageState and stateList, with 1 where the person
                        // branch used 0.
                        err = MainActivityKtLambda29(1, pageState, stateList)
                        composer.updateRememberedValue(err)
                    }
                    // gridState and onSelect are passed straight through, so scroll position and
                    // the selection handler come from the caller, not from this lambda.
                    BrowseScreenKt.BrowseScreen(
                        browseState,
                        gridState,
                        drmLabel,
                        onSelect,
                        debugLabel as Function0<*>,
                        finishReason as Function1<*, *>,
                        catalogItems,
                        channel as Function4<*, *, *, *, *>,
                        err as Function1<*, *>,
                        composer,
                        100687872
                    )
                    // end(true) closes the layout node and end(false) closes the replace group.
                    // Swapping them would unbalance the composer.
                    composer.end(true)
                    composer.end(false)
                }
                catReq != null -> {
                    // Category-request branch: the same node layout, with the categories screen
                    // inside it.
                    composer.startReplaceGroup(-1122663412)
                    val matchListItems = ZapyId.screenEnter(androidx.compose.foundation.layout.SizeKt.FillWholeMaxSize, null as Any?, composer, 1)
                    val shouldCentricPlayback = androidx.compose.foundation.layout.BoxKt
                        .maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.Companion.TopStart, false)
                    val onFilterByGroup = composer.compositeKeyHashCode.hashCode()
                    val selectorLabel = composer.currentCompositionLocalScope()
                    val playerScreenContent = AbsoluteAlignment.materializeModifier(composer, matchListItems)
                    val currentEpgProgramme = LayoutNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(currentEpgProgramme)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, shouldCentricPlayback, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, selectorLabel, ComposeUiNode.SetResolvedCompositionLocals)
                    `OperationKt$$ExternalSyntheticLambda0`.m(onFilterByGroup, composer, ComposeUiNode.SetCompositeKeyHash, composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    val onFilterByContentType = ComposeUiNode.SetModifier
                    Updater.set_impl(composer, playerScreenContent, onFilterByContentType)
                    val drmLabel = (categoryState.value as Number).toInt()
                    var debugLabel = composer.rememberedValue()
                    if (debugLabel === Composer.Empty) {
                        // Built once from sheetState. The final branch builds the same class with
                        // 2 instead of 1.
                        debugLabel = WgVpnKtLambda2(sheetState, 1)
                        composer.updateRememberedValue(debugLabel)
                    }
                    var onRawSearch = composer.rememberedValue()
                    if (onRawSearch === Composer.Empty) {
                        // Built once from filterState only, and given to CategoriesScreen as its
                        // zero-argument callback.
                        onRawSearch = LiveTabKtLambda0(filterState, 10)
                        composer.updateRememberedValue(onRawSearch)
                    }
                    val ignoreNextUserReload = composer.changedInstance(context)
                    val activeProviderId = composer.changedInstance(items)
                    val onEpisodePir = composer.changedInstance(catalogItems)
                    val onEpisodeMag = composer.changedInstance(flags)
                    val onRandomMovie = composer.changedInstance(scope)
                    val onRandomSeries = composer.changed(state)
                    // The Function1 callback is rebuilt when context, items, catalogItems, flags,
                    // scope or state changes.
                    val finishReason = ignoreNextUserReload or activeProviderId or onEpisodePir or onEpisodeMag or onRandomMovie or onRandomSeries
                    var source = composer.rememberedValue()
                    if (finishReason || source === Composer.Empty) {
                        // Also captures filterState and indexState, so the categories screen can
                        // change the filter and index along with the selection.
                        source = MainActivityKtLambda13(filterState, context, items, flags, scope, catalogItems, selectedState, state, categoryState, indexState)
                        composer.updateRememberedValue(source)
                    }
                    CategoriesScreenKt.CategoriesScreen(
                        catReq,
                        drmLabel,
                        debugLabel as Function3<*, *, *, *>,
                        onSelect,
                        onRawSearch as Function0<*>,
                        source as Function1<*, *>,
                        composer,
                        24960
                    )
                    composer.end(true)
                    composer.end(false)
                }
                // Checked only after all five nullable inputs turned out to be null. The cast
                // needs the state to hold a non-null Boolean.
                addPlaylistState.value as Boolean -> {
                    composer.startReplaceGroup(-1122651682)
                    val matchListItems = ZapyId.screenEnter(androidx.compose.foundation.layout.SizeKt.FillWholeMaxSize, null as Any?, composer, 1)
                    val shouldCentricPlayback = androidx.compose.foundation.layout.BoxKt
                        .maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.Companion.TopStart, false)
                    val onFilterByGroup = composer.compositeKeyHashCode.hashCode()
                    val selectorLabel = composer.currentCompositionLocalScope()
                    val playerScreenContent = AbsoluteAlignment.materializeModifier(composer, matchListItems)
                    val currentEpgProgramme = LayoutNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(currentEpgProgramme)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, shouldCentricPlayback, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, selectorLabel, ComposeUiNode.SetResolvedCompositionLocals)
                    `OperationKt$$ExternalSyntheticLambda0`.m(onFilterByGroup, composer, ComposeUiNode.SetCompositeKeyHash, composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    val onFilterByContentType = ComposeUiNode.SetModifier
                    Updater.set_impl(composer, playerScreenContent, onFilterByContentType)
                    var drmLabel = composer.rememberedValue()
                    if (drmLabel === Composer.Empty) {
                        // Created once, capturing only addPlaylistState, and handed to
                        // AddPlaylistScreen as its sole callback.
                        drmLabel = LiveTabKtLambda0(addPlaylistState, 11)
                        composer.updateRememberedValue(drmLabel)
                    }
                    Afr.AddPlaylistScreen(drmLabel as Function0<*>, composer, 6)
                    composer.end(true)
                    composer.end(false)
                }
                (categoryState.value as Number).toInt() != 1 && (categoryState.value as Number).toInt() != 2 ||
                    catalogItems.isEmpty() -> {
                    // The enclosing case holds when the tab is neither 1 nor 2, or when the
                    // catalog is empty. Within it, tab 4 with a non-empty catalog shows search.
                    // For example, tab 4 with an empty catalog fails this test and goes on to the
                    // home path, and tab 1 with an empty catalog also reaches the home path.
                    if ((categoryState.value as Number).toInt() == 4 && !catalogItems.isEmpty()) {
                        composer.startReplaceGroup(-1122621759)
                        val matchListItems = ZapyId.screenEnter(androidx.compose.foundation.layout.SizeKt.FillWholeMaxSize, null as Any?, composer, 1)
                        val shouldCentricPlayback = androidx.compose.foundation.layout.BoxKt
                            .maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.Companion.TopStart, false)
                        val onFilterByGroup = composer.compositeKeyHashCode.hashCode()
                        val selectorLabel = composer.currentCompositionLocalScope()
                        val playerScreenContent = AbsoluteAlignment.materializeModifier(composer, matchListItems)
                        val currentEpgProgramme = LayoutNode.Constructor
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(currentEpgProgramme)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, shouldCentricPlayback, ComposeUiNode.SetMeasurePolicy)
                        Updater.set_impl(composer, selectorLabel, ComposeUiNode.SetResolvedCompositionLocals)
                        `OperationKt$$ExternalSyntheticLambda0`.m(onFilterByGroup, composer, ComposeUiNode.SetCompositeKeyHash, composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                        val onFilterByContentType = ComposeUiNode.SetModifier
                        Updater.set_impl(composer, playerScreenContent, onFilterByContentType)
                        val drmLabel = (categoryState.value as Number).toInt()
                        // Indexes the fifth list state directly, so lazyStates shorter than five
                        // entries throws IndexOutOfBoundsException here.
                        val searchListState = lazyStates[4]
                        var prefetchEpisodesKey = composer.rememberedValue()
                        if (prefetchEpisodesKey === Composer.Empty) {
                            // Created once from sheetState and passed to SearchScreen as a
                            // Function1.
                            prefetchEpisodesKey = HeaderKtLambda5(sheetState, 23)
                            composer.updateRememberedValue(prefetchEpisodesKey)
                        }
                        val debugLabel = composer.changedInstance(context)
                        val ignoreNextUserReload = composer.changedInstance(items)
                        val activeProviderId = composer.changedInstance(catalogItems)
                        val onEpisodePir = composer.changedInstance(flags)
                        val onEpisodeMag = composer.changedInstance(scope)
                        val onRandomMovie = composer.changed(state)
                        val onRandomSeries = debugLabel or ignoreNextUserReload or activeProviderId or onEpisodePir or onEpisodeMag or onRandomMovie
                        var finishReason = composer.rememberedValue()
                        if (onRandomSeries || finishReason === Composer.Empty) {
                            // The same class is built with 1 here, with 2 on the home path and
                            // with 0 in the final branch. The rebuild rule is the same six-key
                            // check as elsewhere.
                            val lambda = MainActivityKtLambda17(context, items, flags, scope, catalogItems, selectedState, state, categoryState, indexState, 1)
                            composer.updateRememberedValue(lambda)
                            finishReason = lambda
                        }
                        QrUiKt.SearchScreen(
                            drmLabel,
                            searchListState,
                            onSelect,
                            prefetchEpisodesKey as Function1<*, *>,
                            finishReason as Function1<*, *>,
                            composer,
                            3072
                        )
                        composer.end(true)
                        composer.end(false)
                    } else {
                        // Flags for tabs 0 and 3, the only tabs that can show the startup logo.
                        val defaultChannels = (categoryState.value as Number).toInt() == 0
                        val seriesItems = (categoryState.value as Number).toInt() == 3
                        // tabs 0 and 3 show the startup logo while the item list is empty and still loading
                        if ((defaultChannels || seriesItems) && (items.isEmpty() && PlaylistStore.loading)) {
                            // Logo branch: a centered box with a Look.bg rectangle background, and
                            // no screenEnter modifier.
                            composer.startReplaceGroup(-1122600147)
                            val matchListItems = androidx.compose.foundation.layout.SizeKt.FillWholeMaxSize
                            val shouldCentricPlayback = UiKt.SEARCH_BAR_MAX_W
                            val onFilterByGroup = androidx.compose.foundation.ImageKt.background_bw27NRU(
                                matchListItems,
                                Look.bg,
                                androidx.compose.ui.graphics.ColorKt.RectangleShape
                            )
                            // Centered instead of top-start, so the logo is positioned in the
                            // middle of the full-size box.
                            val selectorLabel = androidx.compose.foundation.layout.BoxKt
                                .maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.Companion.Center, false)
                            val playerScreenContent = composer.compositeKeyHashCode.hashCode()
                            val player = composer.currentCompositionLocalScope()
                            val onEpisodeSelect = AbsoluteAlignment.materializeModifier(composer, onFilterByGroup)
                            val onWinterTitleEpisode = LayoutNode.Constructor
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(onWinterTitleEpisode)
                            } else {
                                composer.useNode()
                            }
                            Updater.set_impl(composer, selectorLabel, ComposeUiNode.SetMeasurePolicy)
                            Updater.set_impl(composer, player, ComposeUiNode.SetResolvedCompositionLocals)
                            `OperationKt$$ExternalSyntheticLambda0`.m(playerScreenContent, composer, ComposeUiNode.SetCompositeKeyHash, composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                            val backHandlerHandled = ComposeUiNode.SetModifier
                            Updater.set_impl(composer, onEpisodeSelect, backHandlerHandled)
                            // StartupLogo is the only child; none of the remembered callbacks are
                            // created on this path.
                            Afr.StartupLogo(0, composer)
                            composer.end(true)
                            composer.end(false)
                            // Both groups are already closed, so returning here leaves the
                            // composer balanced and skips the home screen setup below.
                            return
                        }
                        composer.startReplaceGroup(-1122595230)
                        // Unlike the other branches, screenEnter receives the current tab number
                        // instead of null.
                        val matchListItems = ZapyId.screenEnter(androidx.compose.foundation.layout.SizeKt.FillWholeMaxSize, (categoryState.value as Number).toInt(), composer, 0)
                        val shouldCentricPlayback = androidx.compose.foundation.layout.BoxKt
                            .maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.Companion.TopStart, false)
                        val onFilterByGroup = composer.compositeKeyHashCode.hashCode()
                        val selectorLabel = composer.currentCompositionLocalScope()
                        val playerScreenContent = AbsoluteAlignment.materializeModifier(composer, matchListItems)
                        val currentEpgProgramme = LayoutNode.Constructor
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(currentEpgProgramme)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, shouldCentricPlayback, ComposeUiNode.SetMeasurePolicy)
                        Updater.set_impl(composer, selectorLabel, ComposeUiNode.SetResolvedCompositionLocals)
                        `OperationKt$$ExternalSyntheticLambda0`.m(onFilterByGroup, composer, ComposeUiNode.SetCompositeKeyHash, composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                        val onFilterByContentType = ComposeUiNode.SetModifier
                        Updater.set_impl(composer, playerScreenContent, onFilterByContentType)
                        val drmLabel = (categoryState.value as Number).toInt()
                        val debugLabel = composer.changedInstance(context)
                        val ignoreNextUserReload = composer.changedInstance(items)
                        val activeProviderId = composer.changedInstance(catalogItems)
                        val onEpisodePir = composer.changedInstance(flags)
                        val onEpisodeMag = composer.changedInstance(scope)
                        val onRandomMovie = composer.changed(state)
                        // Rebuilt when any of the six usual inputs changes; this callback uses
                        // mode 2.
                        val onRandomSeries = debugLabel or ignoreNextUserReload or activeProviderId or onEpisodePir or onEpisodeMag or onRandomMovie
                        var finishReason = composer.rememberedValue()
                        if (onRandomSeries || finishReason === Composer.Empty) {
                            val lambda = MainActivityKtLambda17(context, items, flags, scope, catalogItems, selectedState, state, categoryState, indexState, 2)
                            composer.updateRememberedValue(lambda)
                            finishReason = lambda
                        }
                        val onEpisodeSelect = composer.changedInstance(context)
                        val onWinterTitleEpisode = composer.changedInstance(catalogItems)
                        val recapGroup = composer.changedInstance(flags)
                        val finalLabelMs = composer.changedInstance(scope)
                        // Keyed on context, catalogItems, flags and scope only, because this
                        // callback is built without items or state.
                        val relocalizedLabel = onEpisodeSelect or onWinterTitleEpisode or recapGroup or finalLabelMs
                        var onEpisodeHiddenEnded = composer.rememberedValue()
                        if (relocalizedLabel || onEpisodeHiddenEnded === Composer.Empty) {
                            val channel = MainActivityKtLambda3(pageState, stateList, flags, scope, context, catalogItems, selectedState)
                            composer.updateRememberedValue(channel)
                            onEpisodeHiddenEnded = channel
                        }
                        val recapEpisodeKey = composer.changedInstance(context)
                        val flowKey = composer.changedInstance(catalogItems)
                        val relocalizeToState = composer.changedInstance(flags)
                        val playbackStartedToSettle = composer.changedInstance(scope)
                        // The same four keys as the previous callback, since
                        // MainActivityKtLambda24 captures the same data inputs plus state holders.
                        val settleKey = recapEpisodeKey or flowKey or relocalizeToState or playbackStartedToSettle
                        var settlePlaybackKey = composer.rememberedValue()
                        if (settleKey || settlePlaybackKey === Composer.Empty) {
                            val channel = MainActivityKtLambda24(context, flags, scope, catalogItems, pageState, selectedState, stateList)
                            composer.updateRememberedValue(channel)
                            settlePlaybackKey = channel
                        }
                        var prefetchEpisodesKey = composer.rememberedValue()
                        if (prefetchEpisodesKey === Composer.Empty) {
                            // These three callbacks capture only sheetState, filterState or
                            // addPlaylistState, so each is created once and never rebuilt.
                            prefetchEpisodesKey = HeaderKtLambda5(sheetState, 24)
                            composer.updateRememberedValue(prefetchEpisodesKey)
                        }
                        var cacheReadyContent = composer.rememberedValue()
                        if (cacheReadyContent === Composer.Empty) {
                            cacheReadyContent = HeaderKtLambda5(filterState, 25)
                            composer.updateRememberedValue(cacheReadyContent)
                        }
                        var cacheKeyValue = composer.rememberedValue()
                        if (cacheKeyValue === Composer.Empty) {
                            cacheKeyValue = LiveTabKtLambda0(addPlaylistState, 12)
                            composer.updateRememberedValue(cacheKeyValue)
                        }
                        var offsetOverride = composer.rememberedValue()
                        if (offsetOverride === Composer.Empty) {
                            // Captures all six state holders and stateList, so one call can reset
                            // or change several of them together.
                            offsetOverride = MainActivityKtLambda28(stateList, selectedState, pageState, sheetState, filterState, addPlaylistState, 0)
                            composer.updateRememberedValue(offsetOverride)
                        }
                        // HomeScreen gets the full lazyStates list rather than one entry, so each
                        // of its lists can keep its own scroll position.
                        HomeScreenKt.HomeScreen(
                            drmLabel,
                            finishReason as Function1<*, *>,
                            lazyStates,
                            onSelect,
                            onEpisodeHiddenEnded as Function1<*, *>,
                            settlePlaybackKey as Function2<*, *, *>,
                            prefetchEpisodesKey as Function1<*, *>,
                            cacheReadyContent as Function1<*, *>,
                            cacheKeyValue as Function0<*>,
                            offsetOverride as Function0<*>,
                            composer,
                            920125440
                        )
                        composer.end(true)
                        composer.end(false)
                    }
                }
                else -> {
                    // Reached when the tab is 1 or 2 and the catalog is non-empty. For example,
                    // tab 2 with three catalog items leads to VodCategoriesScreen.
                    composer.startReplaceGroup(-1122643005)
                    val matchListItems = ZapyId.screenEnter(androidx.compose.foundation.layout.SizeKt.FillWholeMaxSize, (categoryState.value as Number).toInt(), composer, 0)
                    val shouldCentricPlayback = androidx.compose.foundation.layout.BoxKt
                        .maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.Companion.TopStart, false)
                    val onFilterByGroup = composer.compositeKeyHashCode.hashCode()
                    val selectorLabel = composer.currentCompositionLocalScope()
                    val playerScreenContent = AbsoluteAlignment.materializeModifier(composer, matchListItems)
                    val currentEpgProgramme = LayoutNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(currentEpgProgramme)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, shouldCentricPlayback, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, selectorLabel, ComposeUiNode.SetResolvedCompositionLocals)
                    `OperationKt$$ExternalSyntheticLambda0`.m(onFilterByGroup, composer, ComposeUiNode.SetCompositeKeyHash, composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    val onFilterByContentType = ComposeUiNode.SetModifier
                    Updater.set_impl(composer, playerScreenContent, onFilterByContentType)
                    val drmLabel = (categoryState.value as Number).toInt()
                    var debugLabel = composer.rememberedValue()
                    if (debugLabel === Composer.Empty) {
                        // Built once from sheetState, with 2 where the category-request branch
                        // used 1.
                        debugLabel = WgVpnKtLambda2(sheetState, 2)
                        composer.updateRememberedValue(debugLabel)
                    }
                    val onRawSearch = composer.changedInstance(context)
                    val ignoreNextUserReload = composer.changedInstance(items)
                    val activeProviderId = composer.changedInstance(catalogItems)
                    val onEpisodePir = composer.changedInstance(flags)
                    val onEpisodeMag = composer.changedInstance(scope)
                    val onRandomMovie = composer.changed(state)
                    val onRandomSeries = onRawSearch or ignoreNextUserReload or activeProviderId or onEpisodePir or onEpisodeMag or onRandomMovie
                    var finishReason = composer.rememberedValue()
                    if (onRandomSeries || finishReason === Composer.Empty) {
                        // A zero-argument callback, rebuilt on the usual six-key check.
                        finishReason = MainActivityKtLambda16(context, items, flags, scope, catalogItems, selectedState, state, categoryState, indexState)
                        composer.updateRememberedValue(finishReason)
                    }
                    val vodGlobalLabel = composer.changedInstance(context)
                    val msPlayerAvailable = composer.changedInstance(items)
                    val catalogChanged = composer.changedInstance(catalogItems)
                    val usesFusedVideo = composer.changedInstance(flags)
                    val litLocale = composer.changedInstance(scope)
                    val stateChanged = composer.changed(state)
                    val useLecternProjectionLock = vodGlobalLabel or msPlayerAvailable or catalogChanged or usesFusedVideo or litLocale or stateChanged
                    var isLecternProjectionOnPadLock = composer.rememberedValue()
                    if (useLecternProjectionLock || isLecternProjectionOnPadLock === Composer.Empty) {
                        // Mode 0 of the class that search and home build with 1 and 2.
                        val channel = MainActivityKtLambda17(context, items, flags, scope, catalogItems, selectedState, state, categoryState, indexState, 0)
                        composer.updateRememberedValue(channel)
                        isLecternProjectionOnPadLock = channel
                    }
                    val drmLicenseUrl = composer.changedInstance(context)
                    val drmScheme = composer.changedInstance(catalogItems)
                    val drmLabelWrapped = composer.changedInstance(flags)
                    val onSearchUpdateUi = composer.changedInstance(scope)
                    // Keyed without items and state, matching the inputs this callback is built
                    // with.
                    val drmKeysChanged = drmLicenseUrl or drmScheme or drmLabelWrapped or onSearchUpdateUi
                    var sysDrmUuid = composer.rememberedValue()
                    if (drmKeysChanged || sysDrmUuid === Composer.Empty) {
                        // Built with 5, plus the data inputs and selectedState.
                        sysDrmUuid = SportHubKtLambda71(context, flags, scope, catalogItems, selectedState, 5)
                        composer.updateRememberedValue(sysDrmUuid)
                    }
                    // VodCategoriesScreen gets the tab number, three remembered callbacks and
                    // onSelect.
                    ZapyId.VodCategoriesScreen(
                        drmLabel,
                        debugLabel as Function3<*, *, *, *>,
                        onSelect,
                        finishReason as Function0<*>,
                        isLecternProjectionOnPadLock as Function1<*, *>,
                        sysDrmUuid as Function2<*, *, *>,
                        composer,
                        48
                    )
                    composer.end(true)
                    composer.end(false)
                }
            }
        } else {
            // Skips to the end of this group when there is nothing to recompose, so the slot table
            // stays aligned.
            composer.skipToGroupEnd()
        }
    }
}
