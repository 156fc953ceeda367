/*
 * Packs eighteen unrelated one-argument callbacks into one class. The classId fixed at
 * construction picks the branch in invoke, and captured holds the one value that branch needs,
 * cast back to its expected type. The branches include drawing a QR grid, building a video view,
 * list filters, Compose lazy-list builders, string formatters and a mutex release. A classId
 * paired with the wrong captured value, or an argument of the wrong type, fails with
 * ClassCastException at the cast.
 */
package com.gallera.stream

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMap
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import java.io.File
import kotlinx.coroutines.sync.Mutex
import org.json.JSONArray

class QrUiKtExternalSyntheticLambda2(private val captured: Any?, private val classId: Byte) :
    Function1<Any?, Any?> {

    /**
     * Every instance built through this constructor gets classId 17, which falls to the else
     * branch; owner is accepted but not kept.
     */
    constructor(mutex: Mutex, owner: Any?) : this(mutex, 17.toByte())

    override operator fun invoke(obj: Any?): Any? {
        when (classId.toInt()) {
            0 -> {
                val grid = captured as Array<BooleanArray>
                val drawScope = obj as DrawScope
                // Quiet zone of two cells on every side
                val cellCount = grid.size + 4
                // Cell side is the shorter canvas side split across grid.size plus four quiet
                // cells, e.g. a 21-row grid on a 250-pixel canvas gives 250 / 25 = 10 pixels.
                val minDimension = drawScope.size.minDimension / cellCount
                var row = 0
                while (row < grid.size) {
                    var col = 0
                    while (col < grid[row].size) {
                        if (grid[row][col]) {
                            // Each dark cell is shifted two cells in from the edge and drawn 2%
                            // larger than a cell, so neighbouring squares overlap instead of
                            // leaving thin seams at fractional coordinates.
                            drawScope.drawRect(
                                color = Color.Black,
                                topLeft = Offset(
                                    ((col + 2).toFloat() * minDimension),
                                    (row + 2).toFloat() * minDimension
                                ),
                                size = Size(
                                    minDimension * 1.02f,
                                    minDimension * 1.02f
                                )
                            )
                        }
                        col++
                    }
                    row++
                }
                return Unit
            }
            1 -> {
                val activityResultLauncher =
                    captured as ActivityResultLauncher<Intent>
                val intent = obj as Intent
                activityResultLauncher.launch(intent)
                return Unit
            }
            2 -> {
                val episode = captured as Episode
                val entry = obj as Entry
                // Matches only a non-next entry with the captured episode's season and number.
                return java.lang.Boolean.valueOf(
                    !entry.next && entry.season == episode.season && entry.ep == episode.num
                )
            }
            3 -> {
                val player = captured as ExoPlayer
                val context = obj as Context
                // Builds a bare view on the captured player: no on-screen controller, no buffering
                // indicator (0), and the last frame stays visible when the player is reset.
                val playerView = PlayerView(context)
                playerView.setUseController(false)
                playerView.setShowBuffering(0)
                playerView.setKeepContentOnPlayerReset(true)
                playerView.setPlayer(player)
                return playerView
            }
            4 -> {
                val sortedIndexSpansMap = captured as HashMap<Any?, Any?>
                val indexedValue = obj as IndexedValue<*>
                // Looks up the map by the first element of the Pair inside the indexed value;
                // getValue throws NoSuchElementException if that key is absent.
                return sortedIndexSpansMap.getValue((indexedValue.value as Pair<*, *>).first)
            }
            5 -> {
                val file = captured as File
                obj as Long
                // The Long argument is ignored; the file's length at call time is what gets passed
                // on.
                PlaylistStore.setBytesRead(file.length())
                return Unit
            }
            6 -> {
                val sortedIndex = captured as SearchIndex
                val pair = obj as Pair<*, *>
                // The Pair's second element is an index into keys, so the result is that key's
                // length; an out-of-range index throws.
                return sortedIndex.keys[(pair.second as Number).toInt()].length
            }
            7 -> {
                val list = captured as List<Pair<*, *>>
                // Runs the no-argument function stored as the second element at that index, for
                // its side effect only.
                val index = obj as Int
                (list[index].second as () -> Any?).invoke()
                return Unit
            }
            8 -> {
                val sorted = captured as SortedSection
                val i = obj as Int
                return sorted.keys[i]
            }
            9 -> {
                val secondary = captured as Item
                val item = obj as Item
                // True for every item except one sharing the captured item's id, so it works as a
                // filter that drops it.
                return java.lang.Boolean.valueOf(item.id != secondary.id)
            }
            10 -> {
                val data = captured as SportPlayer.Detail
                val content = obj as LazyListScope
                // Adds one row per fact, then a stats section: one header item followed by one row
                // per stat, both skipped when stats is empty.
                content.items(
                    data.facts.size,
                    itemContent = composableLambdaInstance(
                        -55048883,
                        true,
                        SportLeagueKtExternalSyntheticLambda44(
                            data,
                            0.toByte()
                        )
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
                if (!data.stats.isEmpty()) {
                    content.item(
                        "",
                        content = composableLambdaInstance(
                            -290286497,
                            true,
                            BrandKtExternalSyntheticLambda1(data, 10.toByte())
                        ) as @Composable LazyItemScope.() -> Unit
                    )
                    content.items(
                        data.stats.size,
                        itemContent = composableLambdaInstance(
                            -1184622488,
                            true,
                            SportLeagueKtExternalSyntheticLambda44(
                                data,
                                1.toByte()
                            )
                        ) as @Composable LazyItemScope.(Int) -> Unit
                    )
                }
                return Unit
            }
            11 -> {
                val hubCtx = captured as HubCtx
                val content = obj as LazyListScope
                // Each sport becomes one lazy item keyed by its key and holding the leagues whose
                // sport matches, and sports without a league are left out. Lazy-list keys must be
                // unique, which holds only while sport keys are distinct.
                for (sport in SportData.SPORTS as List<SportData.Sport>) {
                    val leagues = SportData.LEAGUES as Iterable<*>
                    val arrayList = ArrayList<Any?>()
                    for (element in leagues) {
                        if ((element as SportData.League).sport == sport.key) {
                            arrayList.add(element)
                        }
                    }
                    if (!arrayList.isEmpty()) {
                        content.item(
                            "" + sport.key, null,
                            composableLambdaInstance(
                                -1764246834,
                                true, SportHubKtExternalSyntheticLambda6(
                                    sport, arrayList, hubCtx, 15.toByte(), false
                                )
                            ) as @Composable LazyItemScope.() -> Unit
                        )
                    }
                }
                return Unit
            }
            12 -> {
                val floatRef = captured as kotlin.jvm.internal.Ref.FloatRef
                obj as Offset
                // Any incoming Offset resets the shared float to zero; the offset value itself is
                // unused.
                floatRef.element = 0.0f
                return Unit
            }
            13 -> {
                val array = captured as JSONArray
                val i = obj as Int
                // optJSONObject gives null for a missing index or a non-object element, which
                // yields an empty string, and optString also yields an empty string when the text
                // field is missing.
                val item = array.optJSONObject(i)
                return if (item == null) "" else item.optString("text")
            }
            // Prints a placeholder for the collection itself, so a collection containing itself
            // does not recurse forever.
            14 -> return if (obj === captured) "(this Collection)" else obj.toString()
            15 -> {
                val persistentHashMap = captured as PersistentHashMap<*, *>
                val entry = obj as Map.Entry<*, *>
                val entryDotKey: Any? = entry.key
                val sb = StringBuilder()
                    .append(if (entryDotKey === persistentHashMap) "(this Map)" else entryDotKey)
                    .append('=')
                return sb.append(if (entry.value === persistentHashMap) "(this Map)" else entry.value)
                    .toString()
            }
            16 -> {
                val scrollValue = captured as () -> Any?
                return scrollValue.invoke()
            }
            else -> {
                val mutex = captured as Mutex
                obj as Throwable
                // Releases the captured mutex when a Throwable arrives; unlock throws
                // IllegalStateException if the mutex is not locked.
                mutex.unlock(null)
                return Unit
            }
        }
    }
}
