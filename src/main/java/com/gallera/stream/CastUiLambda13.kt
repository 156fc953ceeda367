/*
 * Implements one function object whose behaviour is chosen by an integer tag fixed at
 * construction, with up to eight captured values stored by slot and cast back to their real types
 * inside invoke. Tag 0 appends two composable items to a lazy list. Tag 1 registers a lifecycle
 * observer built around an ExoPlayer inside a disposable effect. Tag 2 lays out a keyed hub list
 * with optional leading and trailing sections, and any other tag turns one series row map into an
 * M3U entry. Each constructor decides which slot holds which value, so the casts in invoke must
 * match the constructor used.
 */
package com.gallera.stream

import android.content.Context
import androidx.activity.compose.`BackHandlerKt$BackHandler$lambda$4$0$$inlined$onDispose$1`
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.Lifecycle
import androidx.media3.exoplayer.ExoPlayer
import coil.util.ContinuationCallback
import kotlin.jvm.internal.Ref

/**
 * The captures are untyped so that one class can serve every branch. A slot's meaning depends only
 * on classId, and the same slot holds different types in different branches.
 */
class CastUiLambda13 private constructor(
    private val classId: Int,
    private val capture0: Any?,
    private val capture1: Any?,
    private val capture2: Any?,
    private val capture3: Any?,
    private val capture4: Any?,
    private val capture5: Any?,
    private val capture6: Any?,
    private val capture7: Any?,
) : (Any?) -> Any? {

    /**
     * Stores values out of parameter order: lifecycle in capture0, state in capture1, state1 in
     * capture2, player in capture3, item, context and list in capture4 to capture6, and state2 in
     * capture7. Branch 1 reads them back from exactly these slots.
     */
    constructor(
        lifecycle: Lifecycle?,
        player: ExoPlayer,
        state: MutableState<*>,
        item: Item,
        context: Context,
        list: List<*>,
        state1: MutableState<*>,
        state2: ParcelableSnapshotMutableIntState,
    ) : this(1, lifecycle, state, state1, player, item, context, list, state2)

    /**
     * The caller supplies the tag. 0 selects the two-item branch, and any value outside 0 to 2
     * selects the series-row branch, where the function slot is cast to QrUiLambda2. Tags 1 and 2
     * expect the slot layouts of the other two constructors.
     */
    constructor(
        capture0: Any?,
        capture1: Any?,
        capture2: Any?,
        capture3: Any?,
        capture4: Any?,
        capture5: Any?,
        function: Function1<*, *>,
        capture7: Any?,
        classId: Byte,
    ) : this(classId.toInt(), capture0, capture1, capture2, capture3, capture4, capture5, function, capture7)

    /**
     * Fixes tag 2 and maps list to capture0, state to capture1, state1 to capture2, list1 and
     * list2 to capture3 and capture4, and ctx, context and list3 to capture5 to capture7.
     */
    constructor(
        list: List<*>,
        list1: List<*>,
        list2: List<*>,
        state: MutableState<*>,
        ctx: HubCtx,
        context: Context,
        list3: ArrayList<*>,
        state1: MutableState<*>,
    ) : this(2, list, state, state1, list1, list2, ctx, context, list3)

    /**
     * input is a LazyListIntervalContent for tags 0 and 2, a DisposableEffectScope for tag 1, and
     * a string map for every other tag. A mismatched input fails at the cast.
     */
    override fun invoke(input: Any?): Any? {
        return when (classId) {
            // Both items are added without keys, in this order.
            0 -> {
                (input as LazyListIntervalContent).item(
                    content = ComposableLambdaImpl(
                        1537689248,
                        true,
                        CastUiLambda15(
                            (capture0 as PersonRef),
                            (capture1 as MutableState<*>),
                            (capture2 as MutableState<*>),
                            (capture3 as MutableState<*>),
                            (capture4 as MutableState<*>),
                            0
                        )
                    )
                )
                // This item receives the same capture1 and capture4 state objects as the first
                // item, so the two items share those states.
                input.item(
                    content = ComposableLambdaImpl(
                        2011217353,
                        true,
                        CastUiLambda15(
                            (capture5 as MutableState<*>),
                            (capture6 as Function1<String, Unit>),
                            (capture1 as MutableState<*>),
                            (capture7 as FocusRequester),
                            (capture4 as MutableState<*>)
                        )
                    )
                )
                Unit
            }
            1 -> {
                val lifecycle = capture0 as Lifecycle?
                val player = capture3 as ExoPlayer
                val state = capture1 as MutableState<*>
                val item = capture4 as Item
                val context = capture5 as Context
                val list = capture6 as List<Item>
                val state1 = capture2 as MutableState<*>
                val state2 = capture7 as ParcelableSnapshotMutableIntState
                input as DisposableEffectScope
                // A new flag is created on each run of the effect and handed to the observer, so
                // it lives only as long as this registration.
                val backgrounded = Ref.BooleanRef()
                val obs = PlayerScreenLambda105(
                    backgrounded,
                    player,
                    state,
                    item,
                    context,
                    list,
                    state1,
                    state2
                )
                // With a null lifecycle no observer is attached, but a dispose handle is still
                // returned, so the effect gets a result on every run.
                if (lifecycle != null) lifecycle.addObserver(obs)
                // Disposing the effect detaches the observer again.
                `BackHandlerKt$BackHandler$lambda$4$0$$inlined$onDispose$1`(lifecycle, obs, 7)
            }
            2 -> {
                val firstList = capture0 as List<*>
                val mainList = capture3 as List<*>
                val lastList = capture4 as List<*>
                val state = capture1 as MutableState<*>
                val hubCtx = capture5 as HubCtx
                val context = capture6 as Context
                val tileList = capture7 as ArrayList<*>
                val loadedState: State<*> = capture2 as MutableState<*>
                input as LazyListIntervalContent
                // Headers use fixed string keys so each one keeps its identity when the sections
                // around it appear or disappear. Lazy list keys must be unique, so the keys
                // produced for the rows must not equal these strings.
                input.item(
                    key = "sub",
                    content = ComposableLambdaImpl(
                        -1522980295,
                        true,
                        WgVpnLambda2(
                            state,
                            4
                        )
                    )
                )
                input.item(
                    key = "tiles",
                    content = ComposableLambdaImpl(
                        -1541812176,
                        true,
                        SportHubLambda2(
                            hubCtx,
                            context,
                            tileList,
                            state,
                            4
                        )
                    )
                )
                // An empty firstList skips both the lt header and its rows, so no empty section is
                // shown.
                if (firstList.isNotEmpty()) {
                    input.item(
                        key = "lt",
                        content = AddPlaylistScreenKt.`_lambda$_761950380`
                    )
                    input.items(
                        count = firstList.size,
                        key = ContinuationCallback(SportHubLambda0(19), firstList, 29),
                        contentType = SportHubGroupedGamesItems3(firstList, 7),
                        itemContent = ComposableLambdaImpl(
                            802480018,
                            true,
                            SportLeagueHubFavoritesItems4(
                                firstList,
                                hubCtx,
                                0
                            )
                        )
                    )
                }
                input.item(
                    key = "nt",
                    content = AddPlaylistScreenKt.`lambda$1305148273`
                )
                // Three cases follow. A null loaded value with an empty mainList gives the nl
                // item. A non-null loaded value with an empty mainList gives the ne item. A
                // non-empty mainList gives neither item, only its rows.
                val loaded = loadedState.value as List<*>?
                if (loaded == null && mainList.isEmpty()) {
                    input.item(
                        key = "nl",
                        content = AddPlaylistScreenKt.`_lambda$_336504181`
                    )
                } else {
                    if (mainList.isEmpty()) {
                        input.item(
                            key = "ne",
                            content = AddPlaylistScreenKt.`_lambda$_303331532`
                        )
                    }
                }
                // Runs even when mainList is empty and then adds zero rows, leaving the nl or ne
                // item to stand in for the section.
                input.items(
                    count = mainList.size,
                    key = UiKtField3Lambda4(
                        SportHubLambda0(20),
                        mainList,
                        1
                    ),
                    contentType = SportHubGroupedGamesItems3(mainList, 8),
                    itemContent = ComposableLambdaImpl(
                        802480018,
                        true,
                        SportLeagueHubFavoritesItems4(
                            mainList,
                            hubCtx,
                            5
                        )
                    )
                )
                // The rt header and the lastList rows follow the same rule as the lt section.
                if (lastList.isNotEmpty()) {
                    input.item(
                        key = "rt",
                        content = AddPlaylistScreenKt.`_lambda$_1784511028`
                    )
                    input.items(
                        count = lastList.size,
                        key = ContinuationCallback(SportHubLambda0(21), lastList, 28),
                        contentType = SportHubGroupedGamesItems3(lastList, 6),
                        itemContent = ComposableLambdaImpl(
                            802480018,
                            true,
                            SportLeagueHubFavoritesItems4(
                                lastList,
                                hubCtx,
                                4
                            )
                        )
                    )
                }
                Unit
            }
            else -> {
                // Counters, position and progress are mutable holders, so their changes outlive
                // this call and carry over to the next row.
                val counters = capture0 as IntArray
                val section = capture1 as SortedSection
                val stats = capture2 as M3uParser.Stats
                val categories = capture3 as Map<String, String>?
                val positionRef = capture4 as Ref.IntRef
                val progressRef = capture5 as Ref.LongRef
                val listener = capture6 as QrUiLambda2
                val netCallback = capture7 as NetLambda0
                input as Map<String, String?>
                // Rows without series_id are skipped completely: no count, no position, no output
                // line and no progress step.
                val seriesId = input.get("series_id")
                if (seriesId != null) {
                    // Counts each accepted row in slot 2 of the shared counters. The timestamp
                    // below trims and parses last_modified, clamps negative values to 0, and uses
                    // 0 when the field is missing or not a number: " 42 " gives 42, while "-5" and
                    // "abc" both give 0.
                    counters[2]++
                    val mod = input.get("last_modified")?.trim()?.toLongOrNull()?.coerceAtLeast(0L) ?: 0L
                    val name = input.get("name")
                    val logo = input.get("cover")
                    // A missing category_id, a null categories map, or an id absent from that map
                    // all fall back to the Sonstige group.
                    val group = input.get("category_id")?.let { categories?.get(it) ?: "Sonstige" } ?: "Sonstige"
                    // tmdb takes precedence over tmdb_id when both are present.
                    val rawTmdb = input.get("tmdb") ?: input.get("tmdb_id")
                    val ratingStr = input.get("rating")
                    val pos = positionRef.element++
                    val cleanName = XtreamApiLogic.clean(name).replace(',', '‚')
                    // pos took the counter's value before the increment, so with a counter
                    // starting at 0 the first accepted row gets 0 and the next gets 1. Plain
                    // commas in the name were replaced by a lookalike character, because M3U uses
                    // the comma to separate the attribute block from the title. The 160 is only an
                    // initial capacity, and the builder grows past it.
                    val line = StringBuilder(160).append("#EXTINF:-1")
                    XtreamApiLogic.attr(line, "tvg-name", cleanName)
                    XtreamApiLogic.attr(line, "tvg-logo", logo)
                    XtreamApiLogic.attr(line, "group-title", group)
                    XtreamApiLogic.attr(line, "tvg-tmdb", XtreamApiLogic.tmdbId(rawTmdb))
                    XtreamApiLogic.attr(line, "tvg-rating", XtreamApiLogic.ratingOf(ratingStr))
                    // Only a positive timestamp is written. Rows with mod 0 get no tiviz-added
                    // attribute but are still passed to the section with mod 0.
                    if (mod > 0L) XtreamApiLogic.attr(line, "tiviz-added", mod.toString())
                    // A negative position, possible only if the counter started below zero, leaves
                    // out tiviz-pos.
                    if (pos >= 0) XtreamApiLogic.attr(line, "tiviz-pos", pos.toString())
                    // The entry has two newline-terminated lines. The first is the EXTINF line
                    // ending in the cleaned title. The second joins stats.titles, the literal
                    // /series/, stats.bytes and stats.series each passed through seg, and seriesId
                    // with the zapyseries extension; seriesId 77, for example, ends that line with
                    // /77.zapyseries.
                    section.add(
                        mod,
                        line.append(',').append(cleanName).append('\n')
                            .append(stats.titles as String).append("/series/")
                            .append(XtreamApiLogic.seg(stats.bytes as String)).append('/')
                            .append(XtreamApiLogic.seg(stats.series as String)).append('/')
                            .append(seriesId).append('.').append("zapyseries").append('\n').toString()
                    )
                    // Called once for each emitted entry, after the section already holds it, with
                    // progressRef shared across rows.
                    XtreamApi.`download$lambda$14$step`(progressRef, listener, netCallback)
                }
                Unit
            }
        }
    }
}
