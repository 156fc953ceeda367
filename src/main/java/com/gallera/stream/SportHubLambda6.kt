/*
 * Renders a set of Compose UI bodies, plus one credential-saving callback, behind a single
 * three-argument function. The branch is picked by classId, and its captured inputs are read from
 * value0, value1 and value2. Each constructor fixes which slot holds which input, and invoke casts
 * the slots back to the types its branch expects, so a branch and the constructor call that feeds
 * it must agree on slot order. Composable branches take the Composer as the second argument and
 * the change flags as the third, skip when the flags show nothing changed, and keep their
 * callbacks in remembered slots that are rebuilt only when a keyed input changes. Several branches
 * emit layout nodes by hand and must close every group and node they open, in reverse order.
 */
package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.font.FontWeight
import androidx.core.os.BundleCompat
import androidx.core.os.BundleKt
import androidx.media3.exoplayer.ExoPlayer
import java.util.TimeZone
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.text.`Regex$$ExternalSyntheticLambda0`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

// Composable and callback bodies shared by several screens: classId selects the body,
// value0..value2 hold the captured values.
class SportHubLambda6 : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects the branch of invoke. Values 17 and 18 go to the private helpers, and any value not
     * matched by a case, including anything above 18, falls through to the time-zone row branch.
     */
    val classId: Byte
    /**
     * The types of the captured inputs differ per branch and are checked only by the casts in
     * invoke, so a wrong slot order fails with a ClassCastException when the function is called,
     * not when it is constructed.
     */
    val value0: Any?
    val value2: Any?
    val value1: Any?

    constructor(ctx: HubCtx, league: SportData.League?, list: List<*>) {
        // Fixed to 16, the team-tile row branch, which reads the list from value0, the context
        // from value1 and the nullable league from value2.
        classId = 16
        value0 = list
        value2 = league
        value1 = ctx
    }

    /**
     * Used for classId 17: shows a sport row titled "Jetzt live auf deinen Sendern" for the list
     * in value0, with a selection callback built from the function in value1 and both lists.
     */
    private fun invokeSportTabLambda14(p1: Any?, p2: Any?, p3: Any?): Any? {
        val list = value0 as List<*>
        val function = value1 as Function2<*, *, *>
        val list1 = value2 as List<*>
        val composer = p2 as GapComposer
        val dirty = p3 as Int
        // Under Compose's change-flag convention, dirty and 0x11 equal to 16 means no argument
        // changed and skipping is allowed, so the composer may jump to the group end; otherwise
        // the body is emitted.
        if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
            // The callback is keyed on all three captures, combined with or rather than ||, so
            // every changed call runs on each pass and the key slots are read in the same order
            // each time.
            val changed = composer.changed(function) or composer.changedInstance(list1) or
                composer.changedInstance(list)
            var rf = composer.rememberedValue()
            // Composer.Companion.Empty marks a slot that was never written, so the first
            // composition always builds the callback even when no key changed.
            if (changed || rf === Composer.Companion.Empty) {
                rf = UiLambda7(function, list1, list, 7)
                composer.updateRememberedValue(rf)
            }
            QrUiKt.SportRow("Jetzt live auf deinen Sendern", list, rf as Function1<Any?, Unit>, composer, 390)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Used for classId 18: shows a reset row labelled "Zurücksetzen (automatisch)" whose action is
     * built from the context, the game and the state in value2.
     */
    private fun invokeSportTabLambda19(p1: Any?, p2: Any?, p3: Any?): Any? {
        val context = value0 as Context
        val game = value1 as SportData.Game
        val state = value2 as MutableState<*>
        val composer = p2 as GapComposer
        val dirty = p3 as Int
        if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
            // Only the context and the game are keys; the state in value2 is captured when the
            // callback is built, and a different state object alone does not rebuild it.
            val changed = composer.changedInstance(context) or composer.changedInstance(game)
            var rf = composer.rememberedValue()
            if (changed || rf === Composer.Companion.Empty) {
                rf = UiLambda6(context, game, state, 29)
                composer.updateRememberedValue(rf)
            }
            QrUiKt.FixRow("Zurücksetzen (automatisch)", rf as Function0<Unit>, composer, 54)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Dispatches on classId. Composable branches expect p2 to be the GapComposer and p3 the Int
     * change flags. Branches 4, 5 and 7 also read p1, as a constraints scope or a Modifier. Branch
     * 2 instead reads all three arguments as Strings and returns a value other than Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId.toInt()) {
            0 -> {
                val live = value0 as ArrayList<*>
                val ctx = value1 as HubCtx
                val msg = value2 as String
                val composer = p2 as GapComposer
                val dirty = p3 as Int
                // Empty-state branch (classId 0); which pair of texts it shows depends on whether
                // the live list itself is empty.
                if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
                    // An empty list yields "Gerade läuft nichts" with a waiting hint; a non-empty
                    // list yields "Keine Spiele für diese Auswahl." with the hint to change the
                    // filters.
                    val title = if (live.isEmpty()) "Gerade läuft nichts" else "Keine Spiele für diese Auswahl."
                    val sub = if (live.isEmpty()) {
                        "Sobald ein Spiel deiner Ligen beginnt, erscheint es hier."
                    } else {
                        "Ändere die Filter oder schau in den Spielplan."
                    }
                    // The "Spielplan öffnen" action is rebuilt when the context instance or the
                    // message string changes.
                    val openSchedule = composer.changedInstance(ctx) or
                        composer.changed(msg)
                    var rf = composer.rememberedValue()
                    if (openSchedule || rf === Composer.Companion.Empty) {
                        rf = `Regex$$ExternalSyntheticLambda0`(ctx, msg, 17)
                        composer.updateRememberedValue(rf)
                    }
                    QrUiKt.HubEmpty(
                        AIcon.Live, title, sub, "Spielplan öffnen",
                        null, rf as Function0<Unit>, composer, 3078, 16,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                // Playlist settings branch (classId 1): value0 is the add action, value1 the
                // context and value2 the action used by the refresh button.
                val value0 = this.value0 as Function0<*>
                val context = value1 as Context
                val msg = this.value2 as Function0<*>
                val composer = p2 as GapComposer
                val dirty = p3 as Int
                if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
                    // The add button appears only while fewer than 6 playlists are stored; with 6
                    // or more it is left out.
                    if (PlaylistStore.lists.size < 6) {
                        // Both sides open a replace group with their own key, and the shared
                        // end(false) below closes whichever one was opened, so switching between 5
                        // and 6 playlists swaps the group without misaligning the slots that
                        // follow.
                        composer.startReplaceGroup(-1325507315)
                        val add = composer.changed(value0)
                        var rf = composer.rememberedValue()
                        if (add || rf === Composer.Companion.Empty) {
                            rf = LiveTabLambda8(value0, 4)
                            composer.updateRememberedValue(rf)
                        }
                        UiKt.FocusButton(6, 6, composer, null, "+ Ajouter une playlist", rf as Function0<Unit>, false)
                    } else {
                        composer.startReplaceGroup(1850541446)
                    }
                    composer.end(false)
                    val label = if (PlaylistStore.refreshing) "Mise à jour en cours…" else "Mettre à jour toutes les playlists"
                    // The refresh action is rebuilt when the context instance or the action in
                    // value2 changes.
                    val rf = composer.changedInstance(context) or
                        composer.changed(msg)
                    var rf1 = composer.rememberedValue()
                    if (rf || rf1 === Composer.Companion.Empty) {
                        rf1 = AccountPageLambda27(context, msg, 0)
                        composer.updateRememberedValue(rf1)
                    }
                    UiKt.FocusButton(0, 6, composer, null, label, rf1 as Function0<Unit>, false)
                    val hourOptions = listOf(6, 12, 24)
                    // Only refresh mode 1 carries an hour interval; any other mode maps to -1,
                    // which matches none of 6, 12 or 24. For example, mode 1 with interval 12
                    // gives 12, while mode 0 gives -1.
                    val currentHours = if (General.refreshMode == 1) General.refreshInterval else -1
                    val hourLabels = ArrayList<String>(hourOptions.size)
                    // Each label goes through StreamUtils.tr, so the popup lists the translated
                    // forms of "Alle 6 Std.", "Alle 12 Std." and "Alle 24 Std." in option order.
                    for (n in hourOptions) hourLabels.add(StreamUtils.tr("Alle " + n + " Std."))
                    // The popup's visibility flag is remembered with no keys, so it starts false
                    // on first composition and keeps its value across recompositions of this
                    // branch.
                    var rf2 = composer.rememberedValue()
                    if (rf2 === Composer.Companion.Empty) {
                        rf2 = mutableStateOf(false)
                        composer.updateRememberedValue(rf2)
                    }
                    val showPop = rf2 as MutableState<Boolean>
                    // From here the branch emits a Box layout node by hand. It uses a top-start
                    // measure policy; the node is created on first insertion or reused afterwards,
                    // and its policy, composition locals, key hash and modifier are then written
                    // in that order.
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val composersH = composer.compositeKeyHashCode.hashCode()
                    val localsRc = composer.currentCompositionLocalScope()
                    val boxNodeMod = AbsoluteAlignment.materializeModifier(composer, Modifier.Companion)
                    composer.startReusableNode()
                    // composer.inserting is true on the first pass, when a new LayoutNode is made;
                    // on later passes the existing node is reused.
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, boxPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localsRc, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, composersH, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, boxNodeMod, ComposeUiNode.SetModifier)
                    // Mode 1 with interval 12 gives "Aktualisierung : Alle 12 Std." after
                    // translation. An interval such as 8, or any mode other than 1, gives
                    // "Aktualisierung : Eigene Dauer".
                    val pillLabel = StreamUtils.tr("Aktualisierung") + " : " + StreamUtils.tr(
                        if (hourOptions.contains(currentHours)) "Alle " + currentHours + " Std." else "Eigene Dauer",
                    )
                    // The pill's click handler captures only showPop, so it is remembered once
                    // without keys.
                    var rf3 = composer.rememberedValue()
                    if (rf3 === Composer.Companion.Empty) {
                        rf3 = DnsUiLambda2(showPop, 8)
                        composer.updateRememberedValue(rf3)
                    }
                    AccountCardKt.FilterPill(
                        pillLabel, true, null, null, true, null, true,
                        rf3 as Function0<Unit>, composer, 14180400, 44,
                    )
                    // The popup is composed only while showPop is true; as with the add button,
                    // both sides open a keyed replace group that the following end(false) closes.
                    if (showPop.value) {
                        composer.startReplaceGroup(1886979674)
                        // indexOf returns -1 when the current value is not one of the options, so
                        // a custom duration or a mode other than 1 passes -1 as the selected
                        // index.
                        val currentIndex = hourOptions.indexOf(currentHours)
                        var rf4 = composer.rememberedValue()
                        if (rf4 === Composer.Companion.Empty) {
                            rf4 = DnsUiLambda2(showPop, 9)
                            composer.updateRememberedValue(rf4)
                        }
                        // The selection handler captures the context, showPop and the option list;
                        // only a new context instance rebuilds it.
                        val rf5 = composer.changedInstance(context)
                        var rf6 = composer.rememberedValue()
                        if (rf5 || rf6 === Composer.Companion.Empty) {
                            rf6 = DnsUiLambda13(1, context, showPop, hourOptions)
                            composer.updateRememberedValue(rf6)
                        }
                        AccountCardKt.OptionPopup(hourLabels, currentIndex, rf4 as Function0<Unit>, null, null, rf6 as Function1<Any?, Unit>, composer, 384, 24)
                    } else {
                        composer.startReplaceGroup(-1642790432)
                    }
                    composer.end(false)
                    // Closes the Box node opened by startReusableNode; end(true) ends a node
                    // group, while the end(false) before it ended the popup's replace group.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val applicationContext = value0 as Context
                val prefs = value1 as SharedPreferences
                val scan = value2 as Function0<*>
                // Not a composable body: the three arguments are the name, server and username
                // being saved, and the caller gets back the check's result.
                val name = p1 as String
                val server = p2 as String
                val username = p3 as String
                // A null result means success: the credentials are stored and the callback runs on the main thread.
                val check = VpnChipCredsCheck(applicationContext, name, server, username, null)
                // runBlocking holds the calling thread until the check finishes, so this call does
                // not return until the check has completed.
                val existing = runBlocking(EmptyCoroutineContext, check as suspend CoroutineScope.() -> String?)
                if (existing == null) {
                    AccountCardKt.AddPlaylistScreen_saveCreds(prefs, name, server, username)
                    // The scan action is queued on the main looper rather than run inside this
                    // call, so it runs after the credentials have been written.
                    Handler(Looper.getMainLooper()).post(CatalogDbLambda6(scan, 7))
                }
                // When the result is a non-null string, it is handed back to the caller unchanged,
                // and in that case nothing is saved and no scan is posted.
                return existing
            }
            3 -> {
                val ui = value0 as BrowseState
                val req = value1 as BrowseReq
                val fr = value2 as FocusRequester
                val composer = p2 as GapComposer
                val dirty = p3 as Int
                if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
                    val sorts = BrowseScreenKt.SORTS
                    // ui.sort must be a valid index into SORTS, or the lookup throws; the label
                    // shown is the SORTS entry at that index.
                    val sortLabel = sorts[ui.sort] as String
                    val sortIdx = ui.sort
                    // Marks the pill as changed when the UI state's sort differs from req.sort,
                    // for example ui.sort 2 against req.sort 0.
                    val sortDirty = ui.sort != req.sort
                    // The requester in value2 is attached to the pill, so code holding that
                    // requester can move focus to it.
                    val sortMod = FocusTraversalKt.focusRequester(Modifier.Companion, fr)
                    // The selection handler is rebuilt only when the BrowseState instance changes.
                    val rf = composer.changedInstance(ui)
                    var rf1 = composer.rememberedValue()
                    if (rf || rf1 === Composer.Companion.Empty) {
                        rf1 = BrowseScreenLambda28(ui, 0)
                        composer.updateRememberedValue(rf1)
                    }
                    AccountCardKt.DropdownPill("Sortierung", sortLabel, sorts, sortIdx, sortDirty, sortMod, FIcon.Sort, rf1 as Function1<Any?, Unit>, composer, 1572870, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val all = value0 as ArrayList<*>
                val fvFr = value1 as FocusRequester?
                val onOpen = value2 as Function1<*, *>
                // Favourites grid branch (classId 4): p1 is the constraints scope that supplies
                // the maximum width.
                val scope = p1 as BoxWithConstraintsScopeImpl
                val composer = p2 as GapComposer
                var bits = p3 as Int
                // When bits 1 and 2 are both clear, the caller did not say whether the scope
                // changed, so composer.changed(scope) decides: 4 marks it changed, 2 unchanged.
                if (bits and 6 == 0) bits = bits or (if (composer.changed(scope)) 4 else 2)
                // Skipping is possible only when bits and 0x13 equals 18: the scope is unchanged
                // (2), skipping is allowed (16) and bit 0 is clear.
                if (composer.shouldExecute(bits and 0x13 != 18, bits and 1)) {
                    // The column count is floor((maxWidth + 14) / 164); for a maximum width of
                    // 1000 this is 1014 / 164 = 6.18, so 6 columns.
                    val raw = ((scope.getMaxWidth_D9Ej5fM() + 14.0f) / 164.0f).toInt()
                    // A width under 150 gives 0, which is raised to 1, so chunked below never
                    // receives a size of zero, which it would reject with an exception.
                    val cols = if (raw < 1) 1 else raw
                    // The outer Column spaces its rows 14 apart and is emitted as a node in the
                    // same way as the Box in branch 1.
                    val outerPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(14.0f, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3)),
                        Alignment.Start, composer, 6,
                    )
                    val oH = composer.compositeKeyHashCode.hashCode()
                    val oLoc = composer.currentCompositionLocalScope()
                    val oMod = AbsoluteAlignment.materializeModifier(composer, Modifier.Companion)
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(LayoutNode.Constructor) else composer.useNode()
                    Updater.set_impl(composer, outerPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, oLoc, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, oH, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, oMod, ComposeUiNode.SetModifier)
                    composer.startReplaceGroup(1697267116)
                    // chunked splits the items into rows of cols each, with the remainder in the
                    // last row. For example, 14 items at 6 columns give rows of 6, 6 and 2, and an
                    // empty list gives no rows.
                    val rows = all.chunked(cols)
                    var rowIdx = 0
                    // rowIdx counts rows so that only the first cell of row 0 can receive the
                    // focus requester.
                    for (row in rows) {
                        // Each row is its own top-aligned Row node with 14 between cards.
                        val rowPolicy = RowKt.rowMeasurePolicy(
                            Arrangement.SpacedAligned(14.0f, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3)),
                            Alignment.Top, composer, 6,
                        )
                        val rH = composer.compositeKeyHashCode.hashCode()
                        val rLoc = composer.currentCompositionLocalScope()
                        val rMod = AbsoluteAlignment.materializeModifier(composer, Modifier.Companion)
                        composer.startReusableNode()
                        if (composer.inserting) composer.createNode(LayoutNode.Constructor) else composer.useNode()
                        Updater.set_impl(composer, rowPolicy, ComposeUiNode.SetMeasurePolicy)
                        Updater.set_impl(composer, rLoc, ComposeUiNode.SetResolvedCompositionLocals)
                        Updater.set_impl(composer, rH, ComposeUiNode.SetCompositeKeyHash)
                        Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                        Updater.set_impl(composer, rMod, ComposeUiNode.SetModifier)
                        composer.startReplaceGroup(-1282940365)
                        var colIdx = 0
                        for (cell in row) {
                            val item = cell as Item
                            // Only the first card of the first row takes the initial focus.
                            val cellMod: Modifier = if (rowIdx == 0 && colIdx == 0 && fvFr != null) {
                                FocusTraversalKt.focusRequester(Modifier.Companion, fvFr)
                            } else {
                                Modifier.Companion
                            }
                            // Each card's content is a classId 5 instance capturing the item, the
                            // cell modifier and onOpen; rememberComposableLambda keeps one lambda
                            // per call site under the given key.
                            HomePartsKt.FavRemovable(
                                item,
                                Expect_jvmKt.rememberComposableLambda(-833362608, SportHubLambda6(item, cellMod, onOpen, 5), composer),
                                composer, 48,
                            )
                            colIdx++
                        }
                        // Ends the row's replace group and then its node; the order must mirror
                        // the start calls.
                        composer.end(false)
                        composer.end(true)
                        rowIdx++
                    }
                    // Same closing order for the outer Column: first the replace group, then the
                    // node.
                    composer.end(false)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val value0 = value0 as Item
                val modifier = value1 as Modifier
                val msg = value2 as Function1<*, *>
                // p1 is the Modifier supplied by whoever invokes this content; its change state is
                // folded into bits in the same way as the scope in branch 4.
                var modifier1 = p1 as Modifier
                val composer = p2 as GapComposer
                var bits = p3 as Int
                if (bits and 6 == 0) bits = bits or if (composer.changed(modifier1)) 4 else 2
                if (composer.shouldExecute(bits and 0x13 != 18, bits and 1)) {
                    // restoreFocus is applied first, with the item id, and the cell modifier from
                    // the grid is chained after it, so the first cell's focus requester follows
                    // the restore modifier.
                    val baseMod = ArchiveUi.restoreFocus(modifier1, value0.id, composer, bits and 0xe)
                    modifier1 = baseMod.then(modifier)
                    // The open action is keyed on onOpen and the item, and it is rebuilt if either
                    // changes.
                    val rf = composer.changed(msg) or
                        composer.changedInstance(value0)
                    var modifier2 = composer.rememberedValue()
                    if (rf || modifier2 === Composer.Companion.Empty) {
                        modifier2 = CastUiLambda4(2, value0, msg)
                        composer.updateRememberedValue(modifier2)
                    }
                    ArchiveUi.RecentCard_942rkJo(value0, false, 150.0f, modifier1, modifier2 as Function0<Unit>, composer, 432)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val board = value0 as List<*>
                val i = value1 as Function1<*, *>
                val t = value2 as Function1<*, *>
                val composer = p2 as GapComposer
                val dirty = p3 as Int
                if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
                    // Only the function in value2 is a key; the list and value1 are passed
                    // straight to ChannelNowRow on each pass.
                    val rf = composer.changed(t)
                    var rf1 = composer.rememberedValue()
                    if (rf || rf1 === Composer.Companion.Empty) {
                        rf1 = SportUiLambda3(t, 7)
                        composer.updateRememberedValue(rf1)
                    }
                    HomePartsKt.ChannelNowRow(board, i, rf1 as Function0<Unit>, composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                val value0 = value0 as Function1<*, *>
                val msg = value1 as MutableState<*>
                val msg1 = value2 as MutableState<*>
                // The modifier comes in through p1, and its change state is folded into bits as in
                // branch 4; bits and 0xe forwards those bits into the button's flags.
                val modifier = p1 as Modifier
                val composer = p2 as GapComposer
                var bits = p3 as Int
                if (bits and 6 == 0) bits = bits or if (composer.changed(modifier)) 4 else 2
                if (composer.shouldExecute(bits and 0x13 != 18, bits and 1)) {
                    // The click handler is remembered once without keys, so it keeps the first two
                    // states it captured even if later passes bring different state objects.
                    var rf = composer.rememberedValue()
                    if (rf === Composer.Companion.Empty) {
                        rf = LiveTabLambda20(msg, msg1, 2)
                        composer.updateRememberedValue(rf)
                    }
                    ArchiveUi.PRoundButton_Uww_Ezs(modifier, 0.0f, false, "TV-Guide", value0, false, rf as Function0<Unit>, PlayerScreenSingletons.tvGuideContent, composer, bits and 0xe or 0xd86c00, 38)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            // Live menu branch (classId 8): it has no skip check, so it emits the panel on every
            // invocation and ignores p3.
            8 -> {
                val max = value0 as FocusRequester
                val group = value1 as Function0<*>
                val index = value2 as MutableState<*>
                val composer = p2 as GapComposer
                // The first handler is remembered once, around the index state; the second is
                // rebuilt whenever the function in value1 changes.
                var rf = composer.rememberedValue()
                if (rf === Composer.Companion.Empty) {
                    rf = LiveTabLambda0(index, 19)
                    composer.updateRememberedValue(rf)
                }
                val rf1 = rf as Function0<Unit>
                val rf2 = composer.changed(group)
                var rf3 = composer.rememberedValue()
                if (rf2 || rf3 === Composer.Companion.Empty) {
                    rf3 = UiLambda5(group, index, 12)
                    composer.updateRememberedValue(rf3)
                }
                SidebarKt.LiveMenuPanel(max, rf1, rf3 as Function1<Any?, Unit>, composer, 438)
                return Unit
            }
            9 -> {
                val max = value0 as FocusRequester
                val stmt = value1 as ExoPlayer
                val msg = value2 as ParcelableSnapshotMutableIntState
                val composer = p2 as GapComposer
                val dirty = p3 as Int
                if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
                    val speedLabels = ArrayList<String>()
                    // Each entry of SPEEDS is read as a Number and turned into a label by
                    // speedLabel, in list order, so label positions match SPEEDS indices.
                    for (item in PlayerScreenKt.SPEEDS) {
                        speedLabels.add(PlayerLogicKt.speedLabel((item as Number).toFloat()))
                    }
                    // The selected row is the int state's current index into SPEEDS.
                    val selected = msg.intValue
                    // The choice handler is rebuilt when the ExoPlayer instance changes, so it
                    // always captures the current player.
                    val rf = composer.changedInstance(stmt)
                    var rf1 = composer.rememberedValue()
                    if (rf || rf1 === Composer.Companion.Empty) {
                        rf1 = LiveTabLambda18(stmt, msg, 20)
                        composer.updateRememberedValue(rf1)
                    }
                    ArchiveUi.PChoiceList(speedLabels, selected, max, rf1 as Function1<Any?, Unit>, composer, 384)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            10 -> {
                val max = value0 as FocusRequester
                val stmt = value1 as ParcelableSnapshotMutableIntState
                val msg = value2 as ParcelableSnapshotMutableLongState
                val composer = p2 as GapComposer
                val dirty = p3 as Int
                if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
                    val allLabels = ArrayList<String>()
                    // In the sleep options, entry 0 becomes "Aus" and any other minute count N
                    // becomes "N min"; for example, 30 gives "30 min".
                    for (item in PlayerScreenKt.SLEEP_MIN) {
                        val minutes = (item as Number).toInt()
                        allLabels.add(if (minutes == 0) "Aus" else minutes.toString() + " min")
                    }
                    val selected = stmt.intValue
                    // Remembered with no keys, so the handler keeps the first pair of states it
                    // captured.
                    var rf = composer.rememberedValue()
                    if (rf === Composer.Companion.Empty) {
                        rf = LiveTabLambda18(stmt, msg, 17)
                        composer.updateRememberedValue(rf)
                    }
                    ArchiveUi.PChoiceList(allLabels, selected, max, rf as Function1<Any?, Unit>, composer, 3456)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            11 -> {
                val max = value0 as FocusRequester
                val stmt = value1 as ParcelableSnapshotMutableIntState
                val msg = value2 as MutableState<*>
                val composer = p2 as GapComposer
                val dirty = p3 as Int
                if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
                    // The aspect names list is used as it is; the int state gives the selected
                    // index.
                    val names = General.ASPECT_NAMES
                    val selected = stmt.intValue
                    var rf = composer.rememberedValue()
                    if (rf === Composer.Companion.Empty) {
                        rf = LiveTabLambda18(stmt, msg, 21)
                        composer.updateRememberedValue(rf)
                    }
                    ArchiveUi.PChoiceList(names, selected, max, rf as Function1<Any?, Unit>, composer, 3456)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            12 -> {
                val applicationContext = value0 as Context
                val filterDay = value1 as FocusRequester
                val msg = value2 as MutableState<*>
                val composer = p2 as GapComposer
                val dirty = p3 as Int
                if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
                    // Search history branch (classId 12): a Column padded 48 horizontally holds a
                    // header row followed by a flow of entries.
                    val colMod2 = OffsetKt.`padding_VpY3zN4$default`(Modifier.Companion, 48.0f, 0.0f, 2)
                    val colPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
                    val cH = composer.compositeKeyHashCode.hashCode()
                    val cLoc = composer.currentCompositionLocalScope()
                    val cMod = AbsoluteAlignment.materializeModifier(composer, colMod2)
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(LayoutNode.Constructor) else composer.useNode()
                    Updater.set_impl(composer, colPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, cLoc, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, cH, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, cMod, ComposeUiNode.SetModifier)
                    // The header row fills the width, with 18 above and 10 below; the title takes
                    // weight 1, so the "Effacer" pill is pushed to the end of the row.
                    val hdrMod = OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), 0.0f, 18.0f, 0.0f, 10.0f, 5)
                    val hdrPolicy = RowKt.rowMeasurePolicy(OffsetKt.Start, Alignment.CenterVertically, composer, 48)
                    val hL = composer.compositeKeyHashCode.hashCode()
                    val hLoc = composer.currentCompositionLocalScope()
                    val hMod = AbsoluteAlignment.materializeModifier(composer, hdrMod)
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(LayoutNode.Constructor) else composer.useNode()
                    Updater.set_impl(composer, hdrPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, hLoc, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, hL, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, hMod, ComposeUiNode.SetModifier)
                    StreamUtils.Text_IbK3jfQ(
                        "Historique des recherches", LayoutWeightElement(1.0f, true), UiKt.Muted, BundleCompat.getSp(20), null,
                        FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 200070,
                        12582912, 131024,
                    )
                    // The clear action is rebuilt when the application context instance changes.
                    val clearFocus = composer.changedInstance(applicationContext)
                    var clearFocus2 = composer.rememberedValue()
                    if (clearFocus || clearFocus2 === Composer.Companion.Empty) {
                        clearFocus2 = HomeScreenLambda76(applicationContext, 15)
                        composer.updateRememberedValue(clearFocus2)
                    }
                    ComponentsKt.SmallPill("Effacer", null, AIcon.Close, null, clearFocus2 as Function0<Unit>, composer, 390, 10)
                    // Closes the header Row node before the FlowRow, which is its sibling inside
                    // the Column.
                    composer.end(true)
                    // Entries flow with 8 between them both horizontally and vertically; their
                    // content is a SportHubLambda3 instance capturing the focus requester and the
                    // state from value2.
                    OffsetKt.FlowRow(
                        null,
                        Arrangement.SpacedAligned(8.0f, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3)),
                        Arrangement.SpacedAligned(8.0f, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3)),
                        null, 0, 0,
                        Expect_jvmKt.rememberComposableLambda(-1736191417, SportHubLambda3(filterDay, msg, 1), composer),
                        composer, 1573296,
                    )
                    // Closes the Column node opened at the top of this branch.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            13 -> {
                // Upcoming section (classId 13): here value1 holds the context, value0 the feed
                // and value2 the model, as set by the (ctx, list, model) constructor.
                val model = value1 as HubCtx
                val feed = value0 as List<*>
                val store = value2 as HubOverviewModel
                val composer = p2 as GapComposer
                val dirty = p3 as Int
                if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
                    val openGuide = composer.changedInstance(model)
                    var openGuide2 = composer.rememberedValue()
                    if (openGuide || openGuide2 === Composer.Companion.Empty) {
                        openGuide2 = SportHubLambda27(model, 2)
                        composer.updateRememberedValue(openGuide2)
                    }
                    QrUiKt.HubSectionTitle("Demnächst", false, "Spielplan", openGuide2 as Function0<Unit>, composer, 390, 2)
                    // The section uses dpx(8) of space below the title, dpx(14) between cards and
                    // dpx(8) of vertical content padding on the row.
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(Modifier.Companion, StreamUtils.dpx(8)))
                    val lazyRowSpacing = Arrangement.SpacedAligned(StreamUtils.dpx(14), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3))
                    val hubContentPadding = OffsetKt.`PaddingValues_YgX7TsA$default`(0.0f, StreamUtils.dpx(8), 1)
                    // The LazyRow's item builder is rebuilt when the feed, the model or the
                    // context instance changes.
                    val cardActions = composer.changedInstance(feed) or composer.changedInstance(store) or
                        composer.changedInstance(model)
                    var sportHubCards = composer.rememberedValue()
                    if (cardActions || sportHubCards === Composer.Companion.Empty) {
                        sportHubCards = UiLambda7(feed, store, model, 1)
                        composer.updateRememberedValue(sportHubCards)
                    }
                    BundleKt.LazyRow(null, null, hubContentPadding, lazyRowSpacing, null, null, false, null, sportHubCards as Function1<Any?, Unit>, composer, 0, 491)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            14 -> {
                val name = value0 as SportData.League?
                val total = value1 as List<*>
                val msg = value2 as String
                val composer = p2 as GapComposer
                val dirty = p3 as Int
                if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
                    // The logo is looked up by the league's path only when a league is present; a
                    // null league or a path with no entry gives a null logo.
                    val leagueLogo = if (name != null) SportData.leagueLogos[name.path] as String? else null
                    var liveAny = 0
                    // Counts games in state 1; for example, states 1, 0 and 1 give liveAny 2 out
                    // of a total of 3, and both numbers go to the header with the title from
                    // value2.
                    if (!total.isEmpty()) {
                        for (item in total) {
                            if ((item as SportData.Game).state == 1) {
                                liveAny++
                            }
                        }
                    }
                    QrUiKt.CompetitionHeader(msg, leagueLogo, liveAny, total.size, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            15 -> {
                val sport = value2 as SportData.Sport
                val live = value0 as ArrayList<*>
                val ctx = value1 as HubCtx
                val composer = p2 as GapComposer
                val dirty = p3 as Int
                if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
                    // Sport section (classId 15): the sport's label is translated before it
                    // becomes the title.
                    QrUiKt.HubSectionTitle(StreamUtils.tr(sport.label), true, null, null, composer, 48, 12)
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(Modifier.Companion, StreamUtils.dpx(8)))
                    val lazyRowSpacing = Arrangement.SpacedAligned(StreamUtils.dpx(14), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3))
                    val hubContentPadding = OffsetKt.`PaddingValues_YgX7TsA$default`(0.0f, StreamUtils.dpx(8), 1)
                    // The row's item builder captures the context and the live list, and it is
                    // rebuilt when either instance changes.
                    val rf = composer.changedInstance(live) or composer.changedInstance(ctx)
                    var rf1 = composer.rememberedValue()
                    if (rf || rf1 === Composer.Companion.Empty) {
                        rf1 = SportHubLambda28(2, ctx, live)
                        composer.updateRememberedValue(rf1)
                    }
                    BundleKt.LazyRow(null, null, hubContentPadding, lazyRowSpacing, null, null, false, null, rf1 as Function1<Any?, Unit>, composer, 0, 491)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            16 -> {
                val teams = value0 as List<*>
                val name = value2 as SportData.League?
                val eg = value1 as HubCtx
                val composer = p2 as GapComposer
                val dirty = p3 as Int
                if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
                    // Team row (classId 16): a single Row node, emitted by hand, with dpx(14)
                    // between tiles.
                    val rowSp = RowKt.rowMeasurePolicy(
                        Arrangement.SpacedAligned(StreamUtils.dpx(14), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3)),
                        Alignment.Top, composer, 0,
                    )
                    val rH = composer.compositeKeyHashCode.hashCode()
                    val rLoc = composer.currentCompositionLocalScope()
                    val rMod = AbsoluteAlignment.materializeModifier(composer, Modifier.Companion)
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(LayoutNode.Constructor) else composer.useNode()
                    Updater.set_impl(composer, rowSp, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, rLoc, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, rH, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, rMod, ComposeUiNode.SetModifier)
                    // Inside this group each team uses its own remembered slot, so the slots
                    // follow the team order of the list.
                    composer.startReplaceGroup(1643328630)
                    for (entry in teams) {
                        val team = entry as SportData.Team
                        val label = team.name
                        val logo = team.logo
                        val abbr = team.abbr
                        // SportFavs.has is read for each team on every pass and sets the tile's
                        // favourite state.
                        val base = SportFavs.has(team)
                        // Each tile's action is keyed on the league, the context instance and the
                        // team, so a reordered list rebuilds the actions whose position changed.
                        val rf = composer.changed(name) or
                            composer.changedInstance(eg) or
                            composer.changed(team)
                        var rf1 = composer.rememberedValue()
                        if (rf || rf1 === Composer.Companion.Empty) {
                            rf1 = UiLambda6(name, eg, team, 26)
                            composer.updateRememberedValue(rf1)
                        }
                        QrUiKt.LogoTile(label, logo, abbr, null, base, false, rf1 as Function0<Unit>, composer, 0, 40)
                    }
                    composer.end(false)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            // classIds 17 and 18 have their bodies in the private helpers above.
            17 -> return invokeSportTabLambda14(p1, p2, p3)
            18 -> return invokeSportTabLambda19(p1, p2, p3)
            else -> {
                // Fallback branch for any classId not listed above: a horizontal lazy row built
                // from the given time zone and context.
                val zone = value0 as TimeZone
                val context = value1 as Context
                val msg = value2 as ParcelableSnapshotMutableIntState
                val composer = p2 as GapComposer
                val dirty = p3 as Int
                if (composer.shouldExecute(dirty and 0x11 != 16, dirty and 1)) {
                    val rowSpacing = Arrangement.SpacedAligned(StreamUtils.dpx(10), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3))
                    val vertical = StreamUtils.dpx(4)
                    val horizontal = StreamUtils.dpx(4)
                    // PaddingValuesImpl takes start, top, end and bottom in that order, so the row
                    // gets dpx(4) on every side.
                    val horizontalPadding = PaddingValuesImpl(horizontal, vertical, horizontal, vertical)
                    // Keyed on the zone and the context only; the int state in value2 is captured,
                    // but a new state object alone does not rebuild the item builder.
                    val rf = composer.changedInstance(zone) or
                        composer.changedInstance(context)
                    var rf1 = composer.rememberedValue()
                    if (rf || rf1 === Composer.Companion.Empty) {
                        rf1 = UiLambda7(msg, zone, context, 5)
                        composer.updateRememberedValue(rf1)
                    }
                    BundleKt.LazyRow(null, null, horizontalPadding, rowSpacing, null, null, false, null, rf1 as Function1<Any?, Unit>, composer, 0, 491)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }

    /**
     * Fixed to 13, the upcoming-games section: the feed goes to value0, the context to value1 and
     * the model to value2.
     */
    constructor(ctx: HubCtx, list: List<*>, model: HubOverviewModel) {
        classId = 13
        value1 = ctx
        value0 = list
        value2 = model
    }

    /**
     * General form: the caller passes the captures in slot order and chooses the branch through
     * classId.
     */
    constructor(value0: Any?, value1: Any?, value2: Any?, classId: Byte) {
        this.classId = classId
        this.value0 = value0
        this.value1 = value1
        this.value2 = value2
    }

    // Same captures, passed in the order (value2, value0, value1).
    constructor(value2: Any?, value0: Any?, value1: Any?, classId: Byte, reordered: Boolean) {
        // The Boolean only tells this signature apart from the one above; its value is not stored.
        this.classId = classId
        this.value2 = value2
        this.value0 = value0
        this.value1 = value1
    }
}
