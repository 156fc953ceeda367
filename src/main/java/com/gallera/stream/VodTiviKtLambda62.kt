/*
 * Fills a LazyListScope with list items in one of four layouts, chosen by classId. Each secondary
 * constructor fixes classId and puts its eight arguments into the fixed slots value0 to value7,
 * sometimes in a different order, and invoke casts each slot back to the type its branch expects.
 * Branch 0 adds one row per entry of a SnapshotStateList and then a trailing "clear" item.
 * Branches 1 and 2 add unkeyed rows from a plain list. The remaining branch picks sport-match
 * content from a tab label string. If a constructor's slot order stops matching the casts in
 * invoke, the call fails with a ClassCastException.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`
import kotlinx.coroutines.CoroutineScope

/** Builds lazy-list content for one of four screens; [classId] selects which one. */
class VodTiviKtLambda62 private constructor(
    val classId: Byte,
    val value0: Any?,
    val value1: Any?,
    val value2: Any?,
    val value3: Int,
    val value4: Any?,
    val value5: Any?,
    val value6: Any?,
    val value7: Any?
) : Function1<Any, Any> {
    /**
     * Selects branch 0 and stores the arguments in the same order they are declared, so invoke
     * reads value0 through value7 directly.
     */
    constructor(
        value0: SnapshotStateList<*>,
        value1: FocusRequester,
        value2: Context,
        value3: Int,
        value4: MutableState<*>,
        value5: FocusRequester,
        value6: CoroutineScope,
        value7: FocusRequester
    ) : this(0, value0, value1, value2, value3, value4, value5, value6, value7)

    /**
     * Selects classId 3, which has no branch of its own and goes to the else branch. The slots are
     * reordered: the Int parameter value5 goes to value3, the HubCtx to value2, the MutableState
     * to value4, the Game to value5, the State to value6 and the League to value7.
     */
    constructor(
        value0: String,
        value1: SportMatch.Detail?,
        value2: SportData.Game,
        value3: SportData.League,
        value4: HubCtx,
        value5: Int,
        value6: State<*>,
        value7: MutableState<*>
    ) : this(3, value0, value1, value4, value5, value7, value2, value6, value3)

    /**
     * Selects branch 1 and reorders the slots: the CardGrid goes to value2, the Int to value3, the
     * Function1 to value4, the second FocusRequester to value5, the MutableIntState to value6 and
     * the Function0 to value7.
     */
    constructor(
        value0: List<*>,
        value1: FocusRequester,
        value2: Function0<*>,
        value3: FocusRequester,
        value4: CardGrid,
        value5: Function1<*, *>,
        value6: Int,
        value7: MutableIntState
    ) : this(1, value0, value1, value4, value6, value5, value3, value7, value2)

    /**
     * Selects branch 2 and reorders the slots: the first FocusRequester goes to value1, the Int to
     * value3, the second Item to value4, the last FocusRequester to value5, the Function2 to
     * value6 and the nullable Long to value7.
     */
    constructor(
        value0: List<*>,
        value1: Long?,
        value2: Item?,
        value3: Item?,
        value4: Int,
        value5: FocusRequester,
        value6: Function2<*, *, *>,
        value7: FocusRequester
    ) : this(2, value0, value5, value2, value4, value3, value7, value6, value1)

    /**
     * p1 must be a LazyListScope. This call only registers items and their lambdas; the item
     * content is composed later by the lazy list. The result is always Unit.
     */
    override fun invoke(p1: Any): Any {
        // Only 0, 1 and 2 have dedicated branches; every other classId, including the 3 set by the
        // sport constructor, runs the else branch.
        when (classId.toInt()) {
            0 -> {
                val list = value0 as SnapshotStateList<*>
                val requester = value1 as FocusRequester
                val context = value2 as Context
                val state = value4 as MutableState<*>
                val requester1 = value5 as FocusRequester
                val scope = value6 as CoroutineScope
                val requester2 = value7 as FocusRequester
                val content = p1 as LazyListScope
                // This object goes only into the key argument built below, so it helps form each
                // row's key.
                val keyLambda = `WgVpnKt$$ExternalSyntheticLambda0`(21.toByte())
                // The row count is the list size read at the moment invoke runs.
                val size = list.size
                val key =
                    `VodTiviKt$VodSearchPage$lambda$353$lambda$352$lambda$343$lambda$342$$inlined$itemsIndexed$default$1`(
                        keyLambda, list, 0.toByte()
                    )
                val contentType =
                    `VodTiviKt$VodSearchPage$lambda$353$lambda$352$lambda$343$lambda$342$$inlined$itemsIndexed$default$2`(
                        list, 0.toByte()
                    )
                // The list is passed twice along with both focus requesters, the context, value3
                // and the state, and the resulting object supplies each row's composable content.
                val itemContent =
                    `VodTiviKt$VodSearchPage$lambda$353$lambda$352$lambda$343$lambda$342$$inlined$itemsIndexed$default$3`(
                        list, requester, context, value3, state, list, requester1
                    )
                // All rows in this branch share one composable key group, and every row gets a key
                // and a content type.
                content.items(
                    size,
                    key,
                    contentType,
                    composableLambdaInstance(2039820996, true, itemContent) as @Composable LazyItemScope.(Int) -> Unit
                )
                // The "clear" item is appended after the rows on every call, even when the list is
                // empty. Lazy list keys must be unique, so no row key may equal "clear".
                val clearContent = `VodTiviKt$$ExternalSyntheticLambda2`(value3, context, list, requester2, scope)
                content.item(
                    "clear",
                    content = composableLambdaInstance(52346739, true, clearContent) as @Composable LazyItemScope.() -> Unit
                )
            }

            1 -> {
                val list = value0 as List<*>
                val requester = value1 as FocusRequester
                val function = value7 as Function0<*>
                val requester1 = value5 as FocusRequester
                val grid = value2 as CardGrid
                val function1 = value4 as Function1<*, *>
                val state = value6 as MutableIntState
                val content = p1 as LazyListScope
                // At most 60 rows are shown: a list of 100 entries yields 60 rows, while a list of
                // 12 is unchanged.
                val list1 = list.take(60)
                val size = list1.size
                val contentType =
                    `CastUiKt$CastRow$lambda$19$lambda$18$lambda$17$$inlined$items$default$3`(list1, 11.toByte())
                val itemContent =
                    `HomePartsKt$CardRow$lambda$138$lambda$137$lambda$136$lambda$135$lambda$134$$inlined$itemsIndexed$default$3`(
                        list1, requester, function, requester1, grid, function1, value3, state
                    )
                // A null key means the rows are identified by position, so inserting an entry
                // shifts the state of every row after it.
                content.items(
                    size,
                    null,
                    contentType,
                    composableLambdaInstance(2039820996, true, itemContent) as @Composable LazyItemScope.(Int) -> Unit
                )
            }

            2 -> {
                val list = value0 as List<*>
                // This value may be null and is passed unchanged to the row content.
                val l = value7 as Long?
                val item = value2 as Item?
                val item1 = value4 as Item?
                val requester = value1 as FocusRequester
                val function = value6 as Function2<*, *, *>
                val requester1 = value5 as FocusRequester
                val content = p1 as LazyListScope
                // Unlike branch 1, this branch does not cap the list, so every entry becomes a
                // row.
                val size = list.size
                val contentType =
                    `CastUiKt$CastRow$lambda$19$lambda$18$lambda$17$$inlined$items$default$3`(list, 16.toByte())
                val itemContent =
                    `HomePartsKt$CardRow$lambda$138$lambda$137$lambda$136$lambda$135$lambda$134$$inlined$itemsIndexed$default$3`(
                        list, l, item, item1, value3, requester, function, requester1
                    )
                content.items(
                    size,
                    null,
                    contentType,
                    composableLambdaInstance(2039820996, true, itemContent) as @Composable LazyItemScope.(Int) -> Unit
                )
            }

            else -> {
                // The tab label in value0 decides which content is added; any label not matched
                // below falls through to the match panels.
                val s = value0 as String
                val detail = value1 as SportMatch.Detail?
                val game = value5 as SportData.Game
                // solo, away and home are read from the game before the switch so that several
                // tabs below can share them.
                val solo = game.solo
                val away = game.away
                val home = game.home
                val league = value7 as SportData.League
                val ctx = value2 as HubCtx
                val state = value6 as State<*>
                val state1 = value4 as MutableState<*>
                val content = p1 as LazyListScope
                when (s) {
                    "Kommentar" -> content.timelineItems(detail?.comments ?: emptyList())

                    "Kampfabend" -> {
                        // The State must hold a List at this point, or the cast throws.
                        val value = state.value as List<*>
                        val keyLambda = `VodIndex$$ExternalSyntheticLambda0`(9.toByte())
                        val size = value.size
                        val key = `UiKt$Field$3$1$4$1`(keyLambda, value, 16.toByte())
                        val contentType =
                            `SportHubKt$groupedGames$lambda$143$$inlined$items$default$3`(value, 17.toByte())
                        val itemContent =
                            `SportLeagueKt$HubFavorites$lambda$107$lambda$106$$inlined$items$default$4`(
                                value, ctx, 11.toByte()
                            )
                        content.items(
                            size,
                            key,
                            contentType,
                            composableLambdaInstance(802480018, true, itemContent) as @Composable LazyItemScope.(Int) -> Unit
                        )
                    }

                    "Aufstellung", "Spieler" -> {
                        // If there is no match detail, the tab gets no items and invoke returns at
                        // once.
                        if (detail == null) {
                            return Unit
                        }
                        // Index 0 is the home side and index 1 the away side. Each index goes into
                        // that side's item keys, keeping the two teams' keys distinct.
                        listOf(Pair(home, detail.home), Pair(away, detail.away)).forEachIndexed { i, pair ->
                            val first = pair.first
                            val second = pair.second
                            // A side with no lineup in the detail adds neither a header nor any
                            // rows.
                            if (second != null) {
                                val header = `SportTabKt$$ExternalSyntheticLambda0`(first, second, 14.toByte())
                                content.item(
                                    `OperationKt$$ExternalSyntheticLambda0`.m(i, "t"),
                                    content = composableLambdaInstance(-457227074, true, header) as @Composable LazyItemScope.() -> Unit
                                )
                                second.blocks.forEachIndexed { i2, block ->
                                    // Column indexes of the preferred labels present in this block, in preference order.
                                    val indices = ArrayList<Int>()
                                    // Columns follow the order of PREFERRED, not the order of
                                    // block.labels. A preferred label that the block lacks is
                                    // skipped.
                                    for (label in PREFERRED) {
                                        val index = block.labels.indexOf(label)
                                        if (index >= 0) {
                                            indices.add(index)
                                        }
                                    }
                                    // distinct drops duplicates that arise when PREFERRED lists a
                                    // label twice. take(6) caps the result: eight matching labels
                                    // produce their first six column indexes.
                                    var columns = indices.distinct().take(6)
                                    // Fallback when no preferred label matches: a block with
                                    // labels [A, B, C] gets columns [0, 1, 2], and a block with no
                                    // labels gets no columns.
                                    if (columns.isEmpty()) {
                                        columns = block.labels.indices.take(5).toList()
                                    }
                                    // Soccer blocks split players into starters and bench and do
                                    // not use the computed columns; the columns only feed the else
                                    // path.
                                    if (detail.soccer) {
                                        // Both lists keep the players' original order, and every
                                        // player lands in exactly one of the two lists.
                                        val starters = block.players.filterTo(ArrayList()) { it.starter }
                                        val bench = block.players.filterTo(ArrayList()) { !it.starter }
                                        if (starters.isNotEmpty()) {
                                            // The starters header is added only when there are
                                            // starters. Its key joins the side index and block
                                            // index, so side 1, block 2 gives "s12".
                                            content.item(
                                                "s$i$i2",
                                                content = SingletonLambdas.`_lambda$_434264708` as @Composable LazyItemScope.() -> Unit
                                            )
                                        }
                                        val starterRows =
                                            `SportMatchKt$$ExternalSyntheticLambda16`(starters, league, ctx, 0.toByte())
                                        // The starter rows are added even when the list is empty,
                                        // in which case none appear. These rows have no keys.
                                        content.items(
                                            starters.size,
                                            itemContent = composableLambdaInstance(-899081110, true, starterRows) as @Composable LazyItemScope.(Int) -> Unit
                                        )
                                        // The bench header mirrors the starters header, with the
                                        // prefix "b" instead of "s".
                                        if (bench.isNotEmpty()) {
                                            content.item(
                                                "b$i$i2",
                                                content = SingletonLambdas.`_lambda$_1454566925` as @Composable LazyItemScope.() -> Unit
                                            )
                                        }
                                        val benchRows =
                                            `SportMatchKt$$ExternalSyntheticLambda16`(bench, league, ctx, 1.toByte())
                                        content.items(
                                            bench.size,
                                            itemContent = composableLambdaInstance(-1466530463, true, benchRows) as @Composable LazyItemScope.(Int) -> Unit
                                        )
                                    } else {
                                        // Non-soccer blocks get a header built from the block and
                                        // its chosen columns, with the key prefix "h".
                                        val blockHeader =
                                            `SportTabKt$$ExternalSyntheticLambda0`(block, columns, 15.toByte())
                                        content.item(
                                            "h$i$i2",
                                            content = composableLambdaInstance(-1154846550, true, blockHeader) as @Composable LazyItemScope.() -> Unit
                                        )
                                        val playerRows =
                                            `SportMatchKt$$ExternalSyntheticLambda19`(block, columns, league, ctx)
                                        // There is one row per player in the block, and each row
                                        // receives the same columns as the header so the cells
                                        // line up.
                                        content.items(
                                            block.players.size,
                                            itemContent = composableLambdaInstance(-1710622925, true, playerRows) as @Composable LazyItemScope.(Int) -> Unit
                                        )
                                    }
                                }
                            }
                        }
                    }

                    "Statistik" -> {
                        // A missing detail gives an empty list, so this tab then shows no rows.
                        val stats = detail?.stats ?: emptyList()
                        val statRows = `SportUiKt$$ExternalSyntheticLambda30`(stats, 2.toByte())
                        content.items(
                            stats.size,
                            itemContent = composableLambdaInstance(1817083187, true, statRows) as @Composable LazyItemScope.(Int) -> Unit
                        )
                    }

                    "Klassement" -> content.fieldItems(game, Int.MAX_VALUE)

                    "Ereignisse" -> content.timelineItems(detail?.events ?: emptyList())

                    "Direktvergleich" -> {
                        // If there is no match detail, the head-to-head tab shows nothing.
                        if (detail == null) {
                            return Unit
                        }
                        val h2h = detail.h2h
                        // The title and rows for head-to-head games are added only when there is
                        // at least one such game.
                        if (h2h.isNotEmpty()) {
                            val h2hTitle = `BrandKt$$ExternalSyntheticLambda1`(detail, 13.toByte())
                            content.item(
                                "h2ht",
                                content = composableLambdaInstance(804913739, true, h2hTitle) as @Composable LazyItemScope.() -> Unit
                            )
                            val h2hRows = `SportMatchKt$$ExternalSyntheticLambda12`(detail, 0.toByte())
                            content.items(
                                h2h.size,
                                itemContent = composableLambdaInstance(-12148638, true, h2hRows) as @Composable LazyItemScope.(Int) -> Unit
                            )
                        }
                        // Each form entry adds a title, keyed by its index with "f", followed by
                        // one row per game in that entry.
                        detail.form.forEachIndexed { index, form ->
                            val formTitle = `BrandKt$$ExternalSyntheticLambda1`(form, 14.toByte())
                            content.item(
                                `OperationKt$$ExternalSyntheticLambda0`.m(index, "f"),
                                content = composableLambdaInstance(-1179645654, true, formTitle) as @Composable LazyItemScope.() -> Unit
                            )
                            val formRows = `SportMatchKt$$ExternalSyntheticLambda12`(form, 4.toByte())
                            content.items(
                                form.games.size,
                                itemContent = composableLambdaInstance(-478601023, true, formRows) as @Composable LazyItemScope.(Int) -> Unit
                            )
                        }
                    }

                    else -> {
                        // The MutableState must hold a Boolean here, or the cast throws.
                        val expanded = state1.value as Boolean
                        val index = value3
                        // The panels item receives the detail even when it is null, along with the
                        // game, the Int from value3 and the expanded flag.
                        val panels = `SportMatchKt$$ExternalSyntheticLambda20`(detail, game, index, expanded, 0.toByte())
                        content.item(
                            "panels",
                            content = composableLambdaInstance(1563980491, true, panels) as @Composable LazyItemScope.() -> Unit
                        )
                        val awayLines = game.awayLines
                        val homeLines = game.homeLines
                        // The lines section appears only for non-solo games where at least one
                        // side has lines. With 3 home lines and 5 away lines, max is 5.
                        if (!solo && (homeLines.isNotEmpty() || awayLines.isNotEmpty())) {
                            val max = maxOf(homeLines.size, awayLines.size)
                            // The header receives whether value3 equals 1, along with the larger
                            // line count.
                            val linesHeader = `SportMatchKt$$ExternalSyntheticLambda21`(index == 1, max, 0.toByte())
                            content.item(
                                "lh",
                                content = composableLambdaInstance(-660286896, true, linesHeader) as @Composable LazyItemScope.() -> Unit
                            )
                            // A row is added for both sides even when one side's list is empty;
                            // the shared max lets the two rows align.
                            listOf(Pair(home, homeLines), Pair(away, awayLines)).forEachIndexed { i1, pair ->
                                val lineRow =
                                    `SportMatchKt$$ExternalSyntheticLambda22`(pair.first, game, max, pair.second, 0.toByte())
                                content.item(
                                    `OperationKt$$ExternalSyntheticLambda0`.m(i1, "l"),
                                    content = composableLambdaInstance(-1896843085, true, lineRow) as @Composable LazyItemScope.() -> Unit
                                )
                            }
                        }
                        // Solo games with a non-empty field get a "top" heading followed by at
                        // most 5 field entries, whereas the "Klassement" tab passes Int.MAX_VALUE
                        // so it has no cap.
                        if (solo && game.field.isNotEmpty()) {
                            content.item(
                                "top",
                                content = SingletonLambdas.`_lambda$_489609159` as @Composable LazyItemScope.() -> Unit
                            )
                            content.fieldItems(game, 5)
                        }
                    }
                }
            }
        }
        return Unit
    }
}
