/*
 * Packs many unrelated callbacks into one function type: each instance holds up to five captured
 * values and a selector, and invoke casts those values back to the types its chosen branch
 * expects. The branches parse a sectioned text format line by line, register an activity-result
 * launcher, feed mouse-wheel deltas into scroll state, draw a text cursor, fill an input-method
 * request, show a popup, draw a seek bar, turn a seek fraction into a target position, and fill
 * lazy lists for sports screens. The selector is fixed at construction, so every call on one
 * instance runs the same branch. Which field holds which value depends on the constructor used,
 * and each branch reads the fields in that layout.
 */
package com.gallera.stream

import android.content.Context
import android.graphics.Paint
import androidx.activity.`ComponentActivity$activityResultRegistry$1`
import androidx.activity.`OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`
import androidx.activity.compose.ActivityResultLauncherHolder
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.`ActivityResultRegistry$register$2`
import androidx.collection.internal.Lock
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.isLowScrollingDelta
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.util.VelocityTracker1D
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupProperties
import androidx.core.os.BundleCompat
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`
import coil.util.ContinuationCallback
import kotlin.jvm.internal.Ref

/** One shared function object; [classId] selects which captured body runs. */
class CatchupLambda0 : (Any?) -> Any? {
    /**
     * Picks the branch in invoke. Values 0 to 12 each have their own branch, and any other value
     * runs the last one, which builds the sports filter list.
     */
    val classId: Byte
    /**
     * The five captured values are typed Any? and cast per branch, so a value of the wrong type
     * fails with ClassCastException when invoke runs, not when the object is built.
     */
    val third: Any?
    val first: Any?
    val second: Any?
    val fourth: Any?
    val fifth: Any?

    constructor(
        logic: MouseWheelScrollingLogic,
        ref: Ref.ObjectRef<MouseWheelScrollingLogic.MouseWheelScrollDelta>,
        ref1: Ref.FloatRef,
        logic1: ScrollingLogic,
        ref2: Ref.BooleanRef
    ) {
        // Fixes branch 2 for wheel scrolling. The scroll logic goes into third and the
        // accumulated-delta ref into first, which is the layout branch 2 reads.
        classId = 2
        third = logic
        first = ref
        second = ref1
        fourth = logic1
        fifth = ref2
    }

    /**
     * Casts to generic types such as Ref.ObjectRef<String?> are not checked at runtime, so a wrong
     * element type only fails later, where the element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Most branches act only by side effect and return Unit. Branch 2 returns a Boolean, and
        // branches 1 and 5 return a PlayerGuideOnDispose built around the holder or the popup.
        return when (classId.toInt()) {
            0 -> {
                // Branch 0 takes one line of a sectioned text format. Tab-prefixed "#tz" and "#xt"
                // headers set the zone and time refs. An "[m]" or "[x]" line switches the current
                // section, and any other line goes to the builder or the map, depending on that
                // section.
                val zoneRef = first as Ref.ObjectRef<String?>
                val timeRef = second as Ref.LongRef
                val sectionRef = third as Ref.ObjectRef<String?>
                val builder = fourth as StringBuilder
                val map = fifth as HashMap<String, Int>
                val line = arg as String
                if (line.startsWith("#tz\t")) {
                    // substring(4) drops the four-character prefix, tab included. A bare "#tz\t"
                    // gives an empty zone, which is stored as null because it is blank.
                    val zone = line.substring(4)
                    zoneRef.element = if (zone.isBlank()) null else zone
                } else if (line.startsWith("#xt\t")) {
                    // "#xt\t1500" stores 1500, while "#xt\tabc" or "#xt\t" stores 0 rather than
                    // keeping the previous value.
                    val time = line.substring(4).toLongOrNull()
                    timeRef.element = time ?: 0L
                } else if (line != "[m]" && line != "[x]") {
                    // While sectionRef holds neither marker, data lines match neither test below
                    // and are dropped.
                    if (sectionRef.element == "[m]") {
                        // Each "[m]" line is kept with a newline after it, so three lines add
                        // three newline-terminated lines to the builder.
                        builder.append(line).append('\n')
                    } else if (sectionRef.element == "[x]") {
                        val parts = line.split('\t')
                        // Only lines with exactly one tab count. "a\t5" stores a=5, "a\tb\t5" has
                        // three parts and is skipped, and "a\tx" is skipped because x is not an
                        // integer. A repeated name overwrites the earlier number.
                        if (parts.size == 2) {
                            val number = parts[1].toIntOrNull()
                            if (number != null) {
                                map[parts[0]] = number
                            }
                        }
                    }
                } else {
                    // Reaching here means the line is exactly "[m]" or "[x]", and it becomes the
                    // section for the lines after it.
                    sectionRef.element = line
                }
                Unit
            }
            1 -> {
                // Branch 1 registers a launcher under key and then replays any result that arrived
                // before registration into the callback, which writes to resultState.
                val holder = first as ActivityResultLauncherHolder<Any?>
                val registry = third as `ComponentActivity$activityResultRegistry$1`
                val key = second as String
                val contract = fourth as Lock
                val resultState = fifth as MutableState<*>
                val callback = `OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`(resultState, 1)
                // The bundle of pending results is fetched before registration and checked for
                // this key only after the callback is in place.
                val pendingResults = registry.pendingResults
                registry.registerKey(key)
                // The callback and contract must be stored before the pending results below are
                // delivered. Each pending entry is removed before delivery, so it reaches the
                // callback at most once.
                registry.keyToCallback.put(key, ActivityResultRegistry.CallbackAndContract(callback, contract))
                val parsedPendingResults = registry.parsedPendingResults
                if (parsedPendingResults.containsKey(key)) {
                    // A result already parsed for this key is delivered first, ahead of any raw
                    // result still in the bundle.
                    val pending = parsedPendingResults.get(key)
                    parsedPendingResults.remove(key)
                    callback.onActivityResult(pending)
                }
                // A raw result still parcelled in the bundle is read, removed and passed on as a
                // new ActivityResult with the same code and data.
                val parcelable = BundleCompat.getParcelable(key, pendingResults) as ActivityResult?
                if (parcelable != null) {
                    pendingResults.remove(key)
                    val resultCode = parcelable.resultCode
                    val data = parcelable.data
                    callback.onActivityResult(ActivityResult(resultCode, data))
                }
                // The holder gets a launcher bound to this registry, key and contract, so launches
                // made through the holder come back to the callback registered above.
                holder.launcher = `ActivityResultRegistry$register$2`(registry, key, contract, 1)
                PlayerGuideOnDispose(holder, 1)
            }
            2 -> {
                // Branch 2 is called with the target scroll distance. It takes the next summed
                // wheel delta and updates the shared refs.
                val logic = third as MouseWheelScrollingLogic
                val accumulated = first as Ref.ObjectRef<MouseWheelScrollingLogic.MouseWheelScrollDelta>
                val consumed = second as Ref.FloatRef
                val scrollingLogic = fourth as ScrollingLogic
                val keepGoing = fifth as Ref.BooleanRef
                val target = arg as Float
                // A null sum means no delta was waiting. In that case no ref changes and the call
                // returns false.
                val delta = MouseWheelScrollingLogic.sumOrNull(logic.channel)
                if (delta != null) {
                    val velocityTracker = logic.velocityTracker
                    val timeMillis = delta.timeMillis
                    val value = delta.value
                    (velocityTracker.values as VelocityTracker1D).addDataPoint(value.x, timeMillis)
                    (velocityTracker.referenceQueue as VelocityTracker1D).addDataPoint(value.y, timeMillis)
                    // The delta is added to the running total, so consumed always reflects every
                    // delta taken so far, not just this one.
                    val sum = accumulated.element.plus(delta)
                    accumulated.element = sum
                    // The total is reversed when the scroll logic requires it, then reduced to the
                    // single scroll axis.
                    consumed.element = scrollingLogic.toSingleAxisDeltaFromAngle(scrollingLogic.reverseIfNeeded(sum.value))
                    // keepGoing stays true while the gap between consumed and target is not a low
                    // scrolling delta. For example, consumed 40 against target 100 leaves a gap of
                    // -60.
                    keepGoing.element = !isLowScrollingDelta(consumed.element - target)
                }
                delta != null
            }
            3 -> {
                // Branch 3 draws the field content and then, when cursorAlpha is not zero, a
                // vertical cursor line over it.
                val cursorState = first as CursorAnimationState
                val mapping = third as OffsetMapping
                val value = second as TextFieldValue
                val textFieldState = fourth as LegacyTextFieldState
                val color = fifth as SolidColor
                val scope = arg as LayoutNodeDrawScope
                // The content is drawn first so that the cursor sits on top of it.
                scope.drawContent()
                val canvasDrawScope = scope.canvasDrawScope
                val cursorAlpha = cursorState.cursorAlpha
                if (cursorAlpha != 0.0f) {
                    val selection = value.selection
                    // The selection start is an offset in the original text. It is mapped into the
                    // transformed text so the cursor lines up with what is shown.
                    val transformedOffset = mapping.originalToTransformed(selection.start)
                    val layoutResult = textFieldState.layoutResult
                    val cursorRect = if (layoutResult != null) {
                        layoutResult.value.getCursorRect(transformedOffset)
                    } else {
                        // With no layout yet, the cursor rect has zero size at the origin, so the
                        // line collapses at the left edge.
                        Rect(0.0f, 0.0f, 0.0f, 0.0f)
                    }
                    var strokeWidth = 1.0f
                    // The stroke is 2dp floored to whole pixels, with a minimum of 1. At density
                    // 2.625 that is 5.25px, giving 5. At density 0.4 it is 0.8px, which floors to
                    // 0, so the width stays 1.
                    val flooredWidth = Math.floor(with(scope) { 2.dp.toPx() }.toDouble()).toFloat()
                    if (!(flooredWidth < 1.0f)) {
                        strokeWidth = flooredWidth
                    }
                    val left = cursorRect.left
                    val halfWidth = strokeWidth / 2.0f
                    // The centre is clamped so the whole stroke stays on the canvas. With canvas
                    // width 100 and stroke 5, left 99 gives 101.5, which is capped at 97.5, while
                    // left 0 gives 2.5, which already meets the lower bound.
                    var x = left + halfWidth
                    val maxX = canvasDrawScope.size.width - halfWidth
                    if (x > maxX) {
                        x = maxX
                    }
                    var cursorX = halfWidth
                    if (!(x < halfWidth)) {
                        cursorX = x
                    }
                    // Odd widths sit on a half pixel so the line stays crisp
                    val lineX = if (strokeWidth.toInt() % 2 == 1) {
                        // A 5px stroke centred at 97.3 floors to 97 and moves to 97.5.
                        Math.floor(cursorX.toDouble()).toFloat() + 0.5f
                    } else {
                        // Even widths round the centre to the nearest whole pixel, so 4px at 10.6
                        // draws at 11.
                        Math.rint(cursorX.toDouble()).toFloat()
                    }
                    val start = Offset(lineX, cursorRect.top)
                    val end = Offset(lineX, cursorRect.bottom)
                    val canvas = canvasDrawScope.drawParams.canvas
                    // The stroke paint cached on the draw scope is created once, with stroke
                    // style, and reused on later frames.
                    var strokePaint = canvasDrawScope.strokePaint
                    if (strokePaint == null) {
                        strokePaint = androidx.compose.ui.graphics.Paint()
                        strokePaint.style = PaintingStyle.Stroke
                        canvasDrawScope.strokePaint = strokePaint
                    }
                    // body is the platform Paint behind the wrapper. Its current values are
                    // compared so that each setter runs only when a value differs.
                    val body = strokePaint.body as Paint
                    // The colour is applied with cursorAlpha, so the line follows the cursor's
                    // animated alpha.
                    color.applyTo(canvasDrawScope.size, strokePaint, cursorAlpha)
                    // A colour filter left on the cached paint by earlier drawing is cleared so it
                    // cannot tint the cursor.
                    if ((strokePaint.extra as BlendModeColorFilter?) != null) {
                        strokePaint.colorFilter = null
                    }
                    if (strokePaint.status != 3) {
                        strokePaint.blendMode = BlendMode.SrcOver
                    }
                    if (body.strokeWidth != strokeWidth) {
                        strokePaint.strokeWidth = strokeWidth
                    }
                    // Miter, cap and join are checked on every draw, because earlier use of the
                    // cached paint may have changed them.
                    if (body.strokeMiter != 4.0f) {
                        body.strokeMiter = 4.0f
                    }
                    if (strokePaint.strokeCap != StrokeCap.Butt) {
                        strokePaint.strokeCap = StrokeCap.Butt
                    }
                    if (strokePaint.strokeJoin != StrokeJoin.Miter) {
                        strokePaint.strokeJoin = StrokeJoin.Miter
                    }
                    if (!body.isFilterBitmap) {
                        strokePaint.filterQuality = FilterQuality.Low
                    }
                    canvas.drawLine(start, end, strokePaint)
                }
                Unit
            }
            4 -> {
                // Branch 4 fills the request with the current value, the IME options and both
                // callbacks, and adds state taken from the adapter's modifier node.
                val value = first as TextFieldValue
                val adapter = third as AndroidLegacyPlatformTextInputServiceAdapter
                val options = second as ImeOptions
                val onEditCommand = fourth as EpgSyncLambda1
                val onImeAction = fifth as (ImeAction) -> Unit
                val request = arg as LegacyTextInputMethodRequest
                val textInputModifierNode = adapter.textInputModifierNode
                request.state = value
                request.imeOptions = options
                request.onEditCommand = onEditCommand
                request.onImeActionPerformed = onImeAction
                // When the adapter has no modifier node, these three fields are set to null rather
                // than keeping older values.
                request.legacyTextFieldState = textInputModifierNode?.legacyTextFieldState
                request.textFieldSelectionManager = textInputModifierNode?.textFieldSelectionManager
                request.viewConfiguration = textInputModifierNode?.currentValueOf(LocalViewConfiguration)
                Unit
            }
            5 -> {
                // Branch 5 adds the popup view to the window using its stored params and only then
                // applies the dismiss callback, properties, tag and direction.
                val layout = first as PopupLayout
                val onDismiss = third as () -> Unit
                val properties = second as PopupProperties
                val testTag = fourth as String
                val direction = fifth as LayoutDirection
                layout.windowManager.addView(layout, layout.params)
                layout.updateParameters(onDismiss, properties, testTag, direction)
                // The returned PlayerGuideOnDispose is given the same layout that was just added.
                PlayerGuideOnDispose(layout, 11)
            }
            6 -> {
                // Branch 6 adds one lazy item per entry. The key and content type are derived from
                // the entries, and context, extras, requester and row go to every item's content.
                val entries = first as List<*>
                val context = third as Context
                val extras = second as ArrayList<*>
                val requester = fourth as FocusRequester
                val row = fifth as CatRow
                val content = arg as LazyListIntervalContent
                val keyOf = BrandLambda4(27)
                val size = entries.size
                val key = ContinuationCallback(keyOf, entries, 11)
                val contentType = CastRowItemsContentType(entries, 5)
                val itemContent = SportFilterItemsContent(entries, context, extras, requester, row, 1)
                // The item count is read once, here, so entries added later only show up when this
                // callback runs again.
                content.items(size, key, contentType, ComposableLambdaImpl(802480018, true, itemContent))
                Unit
            }
            7 -> {
                // Branch 7 receives an index into a combined list, with notices first and others
                // after them.
                val notices = first as List<*>
                val onNotice = third as (Any?) -> Any?
                val onOther = second as (Any?) -> Any?
                val others = fourth as List<*>
                val openState = fifth as MutableState<Boolean>
                val index = arg as Int
                // The open state is set to false before dispatching, on both paths.
                openState.value = false
                // With 2 notices, index 1 passes notices[1].id and index 3 passes others[1]. An
                // index beyond both lists throws IndexOutOfBoundsException.
                if (index < notices.size) {
                    onNotice.invoke((notices[index] as NewEpisodeLogic.Notice).id)
                } else {
                    onOther.invoke(others[index - notices.size])
                }
                Unit
            }
            8 -> {
                // Branch 8 draws a seek bar in order: full track, buffered part, played part,
                // highlighted segments, then the thumb. The focus value scales the track and thumb
                // sizes.
                val durationOf = first as () -> Any?
                val bufferedOf = third as () -> Any?
                val positionOf = second as () -> Any?
                val segmentsOf = fourth as () -> Any?
                val focusState = fifth as State<*>
                val scope = arg as DrawScope
                // Values are read through lambdas at draw time, so each redraw uses the current
                // numbers.
                val duration = (durationOf.invoke() as Number).toLong()
                // A duration below 1 is treated as 1 so the divisions never divide by zero. Every
                // position becomes a fraction of this total, clamped to 0..1.
                val total = (if (duration < 1L) 1L else duration).toFloat()
                val width = scope.size.width
                val centerY = scope.size.height / 2.0f
                // The track is 6dp tall at focus 0 and 10dp at focus 1. The corner radius is half
                // the height, so the ends are fully round.
                val trackHeight = with(scope) { ((focusState.value as Number).toFloat() * 4.0f + 6.0f).dp.toPx() }
                val corner = trackHeight / 2.0f
                val top = centerY - corner
                val cornerRadius = CornerRadius(corner, corner)
                scope.drawRoundRect(
                    color = PT.Track,
                    topLeft = Offset(0.0f, top),
                    size = Size(width, trackHeight),
                    cornerRadius = cornerRadius
                )
                // A Long divided by a Float gives a fraction. Buffered 30,000 of 60,000 on a 400px
                // bar gives 200px, and nothing is drawn when the result is 0.
                val bufferedWidth = ((bufferedOf.invoke() as Number).toLong() / total).coerceIn(0.0f, 1.0f) * width
                if (bufferedWidth > 0.0f) {
                    scope.drawRoundRect(
                        color = PT.Buffered,
                        topLeft = Offset(0.0f, top),
                        size = Size(bufferedWidth, trackHeight),
                        cornerRadius = cornerRadius
                    )
                }
                // The played part is drawn over the buffered part. A position of 15,000 of 60,000
                // gives 100px.
                val playedWidth = ((positionOf.invoke() as Number).toLong() / total).coerceIn(0.0f, 1.0f) * width
                if (playedWidth > 0.0f) {
                    scope.drawRoundRect(
                        color = Look.accent1,
                        topLeft = Offset(0.0f, top),
                        size = Size(playedWidth, trackHeight),
                        cornerRadius = cornerRadius
                    )
                }
                // Segments 1px wide or less are skipped. A segment starting past the total clamps
                // both ends to the full width, gives 0, and is not drawn.
                for (seg in segmentsOf.invoke() as List<Seg>) {
                    val segStart = (seg.start / total).coerceIn(0.0f, 1.0f) * width
                    val segWidth = (seg.end / total).coerceIn(0.0f, 1.0f) * width - segStart
                    if (segWidth > 1.0f) {
                        scope.drawRoundRect(
                            color = Look.accent2.copy(alpha = 0.85f),
                            topLeft = Offset(segStart, top),
                            size = Size(segWidth, trackHeight),
                            cornerRadius = cornerRadius
                        )
                    }
                }
                val baseRadius = with(scope) { 7.dp.toPx() }
                val growRadius = with(scope) { 4.dp.toPx() }
                // The thumb radius is 7dp at focus 0 and 11dp at focus 1.
                val thumbRadius = (focusState.value as Number).toFloat() * growRadius + baseRadius
                val maxThumbX = width - thumbRadius
                // The thumb centre stays inside the bar. With width 400 and radius 11, a played
                // width of 0 becomes 11 and 400 becomes 389. On a bar narrower than twice the
                // radius, both bounds equal the radius.
                val thumbX = playedWidth.coerceIn(thumbRadius, if (maxThumbX < thumbRadius) thumbRadius else maxThumbX)
                // The outer accent circle appears only above focus 0.01, and its alpha equals the
                // focus value.
                if ((focusState.value as Number).toFloat() > 0.01f) {
                    scope.drawCircle(
                        color = Look.accent2,
                        radius = thumbRadius,
                        center = Offset(thumbX, centerY),
                        alpha = (focusState.value as Number).toFloat()
                    )
                }
                val white = Color.White
                val shrink = with(scope) { 3.dp.toPx() }
                // The white inner circle shrinks by focus times 3dp. It is 7dp unfocused and 8dp
                // at focus 1, which leaves a 3dp accent ring.
                scope.drawCircle(
                    color = white,
                    radius = thumbRadius - (focusState.value as Number).toFloat() * shrink,
                    center = Offset(thumbX, centerY)
                )
                Unit
            }
            9 -> {
                // Branch 9 turns a drag fraction into a seek target in milliseconds and records
                // where and when the seek began.
                val player = first as ExoPlayer
                val request = third as MutableState<*>
                val seekTarget = second as ParcelableSnapshotMutableLongState
                val seekStart = fourth as ParcelableSnapshotMutableLongState
                val seekTime = fifth as ParcelableSnapshotMutableLongState
                val fraction = arg as Float
                val duration = absDur(player, request)
                // An absDur result of 0 or less leaves all three states unchanged.
                if (duration > 0L) {
                    // A negative target means no seek is under way, so the start is recorded only
                    // on the first call of a seek. The start is the player position plus the
                    // archive offset, converted from seconds to milliseconds.
                    if (seekTarget.longValue < 0L) {
                        val archive = (request.value as PlayReq).archive
                        val offset = (archive?.offsetSec ?: 0L) * 1000L
                        seekStart.longValue = (player as ExoPlayerImpl).currentPosition + offset
                    }
                    val maxPosition = duration - 1000L
                    // The target is clamped to the range 0 to duration minus 1000. With duration
                    // 60,000, fraction 0.5 gives 30,000 and fraction 1 gives 59,000. A duration of
                    // 500 always gives 0.
                    seekTarget.longValue = (fraction * duration).toLong().coerceIn(0L, if (maxPosition < 0L) 0L else maxPosition)
                    // Wall-clock time of the latest update to the target.
                    seekTime.longValue = System.currentTimeMillis()
                }
                Unit
            }
            10 -> {
                // Branch 10 shows exactly one of four states: loading, error with retry, empty, or
                // the grouped games.
                val sportGames = first as ArrayList<*>
                val games = third as List<*>
                val ctx = second as HubCtx
                val gamesState = fourth as MutableState<*>
                val retryState = fifth as ParcelableSnapshotMutableIntState
                val content = arg as LazyListIntervalContent
                // A null games state means nothing is loaded yet, so only the loading item is
                // added.
                if ((gamesState.value as List<*>?) == null) {
                    content.item("load", null, Afr.hubLoading)
                } else {
                    // The error item needs both an empty sportGames and a failed last fetch. The
                    // return leaves invoke with Unit and skips the later checks. If the fetch
                    // failed but sportGames is not empty, the games or the empty item still show.
                    if (sportGames.isEmpty()) {
                        if (!SportData.lastOk) {
                            val errorContent = SportHubLambda5(retryState, 0)
                            content.item("err", null, ComposableLambdaImpl(-1489138063, true, errorContent))
                            return Unit
                        }
                    }
                    if (games.isEmpty()) {
                        content.item("empty", null, Afr.hubEmpty)
                    } else {
                        groupedGames(content, games, ctx, true)
                    }
                }
                Unit
            }
            11 -> {
                // Branch 11 adds a favourites item when favourites exist, then a title, then one
                // of: no league, loading, error with retry, or rows of games.
                val favorites = first as ArrayList<*>
                val league = third as SportData.League?
                val games = second as List<*>?
                val ctx = fourth as HubCtx
                val retryState = fifth as MutableState<*>
                val content = arg as LazyListIntervalContent
                if (!favorites.isEmpty()) {
                    val favoritesContent = SportHubLambda11(favorites, ctx)
                    content.item("fav", null, ComposableLambdaImpl(1873913840, true, favoritesContent))
                }
                val titleContent = BrandLambda1(league, 12)
                content.item("title", null, ComposableLambdaImpl(-1229138795, true, titleContent))
                // A missing league takes precedence over games. Null games mean loading, and an
                // empty list is shown as the error item with retry, not as an empty state.
                if (league == null) {
                    content.item("none", null, Afr.leagueNone)
                } else if (games == null) {
                    content.item("load", null, Afr.leagueLoading)
                } else if (games.isEmpty()) {
                    val errorContent = WgVpnLambda2(retryState, 8)
                    content.item("err", null, ComposableLambdaImpl(1004878997, true, errorContent))
                } else {
                    // Games are laid out seven to a row
                    val rows = games.chunked(7)
                    // 15 games make rows of 7, 7 and 1. Each row key is built from the row index
                    // and "r", so keys stay distinct across rows.
                    rows.forEachIndexed { index, row ->
                        val key = `OperationKt$$ExternalSyntheticLambda0`.m(index, "r")
                        val rowContent = SportHubLambda6(ctx, league, row)
                        content.item(key, null, ComposableLambdaImpl(1709461007, true, rowContent))
                    }
                }
                Unit
            }
            12 -> {
                // Branch 12 builds the sports tab: fixed title, all, calendar and favourites
                // items, then one item per sport. Every item gets the same selectedIndex, and the
                // all item and sport items also get the same selection array.
                val sports = first as List<*>
                val selection = third as IntArray
                val selectedIndex = second as ParcelableSnapshotMutableIntState
                val calendarState = fourth as MutableState<*>
                val favoritesState = fifth as MutableState<*>
                val content = arg as LazyListIntervalContent
                content.item("t", null, Afr.tabTitle)
                val allContent = SportTabLambda0(selection, selectedIndex, 0)
                content.item("all", null, ComposableLambdaImpl(-208354832, true, allContent))
                val calendarContent = SportTabLambda1(calendarState, selectedIndex, 0)
                content.item("cal", null, ComposableLambdaImpl(1086064015, true, calendarContent))
                // The calendar and favourites items differ only in the state passed and the last
                // argument to SportTabLambda1.
                val favoritesContent = SportTabLambda1(favoritesState, selectedIndex, 1)
                content.item("fav", null, ComposableLambdaImpl(-1914484434, true, favoritesContent))
                val keyOf = WgVpnLambda0(10)
                val size = sports.size
                val key = FieldItemsKey(keyOf, sports, 21)
                val contentType = GroupedGamesItemsContentType(sports, 22)
                val itemContent = HubTeamsItemsContent(sports, selection, selectedIndex, 8)
                // Lazy list keys must be unique, so the fixed keys "t", "all", "cal" and "fav"
                // share one key space with the keys keyOf makes for each sport.
                content.items(size, key, contentType, ComposableLambdaImpl(2039820996, true, itemContent))
                Unit
            }
            else -> {
                // For any other classId: an "all" item and then one item per entry of
                // SportData.SPORTS, with counts, the selected key, the modifier and onSelect
                // passed to each item.
                val selectedKey = first as String
                val requester = third as FocusRequester
                val modifier = second as Modifier
                val onSelect = fourth as (Any?) -> Any?
                val counts = fifth as Map<*, *>
                val content = arg as LazyListIntervalContent
                val allContent = SportHubLambda2(selectedKey, requester, modifier, onSelect, 6)
                content.item("all", null, ComposableLambdaImpl(1392886293, true, allContent))
                // The sport list comes from SportData.SPORTS rather than from a captured field, so
                // only the selection, modifier, callback and counts vary per instance.
                val sports = SportData.SPORTS
                val keyOf = VodIndexLambda0(13)
                val size = sports.size
                val key = FieldItemsKey(keyOf, sports, 25)
                val contentType = GroupedGamesItemsContentType(sports, 26)
                val itemContent = SportFilterItemsContent(sports, counts, selectedKey, modifier, onSelect, 0)
                content.items(size, key, contentType, ComposableLambdaImpl(802480018, true, itemContent))
                Unit
            }
        }
    }

    /**
     * In the general constructor o goes to first, but o1 goes to third and o2 to second. Callers
     * must order the values for the branch chosen by b; for branch 7, o1 is onNotice and o2 is
     * onOther.
     */
    constructor(o: Any?, o1: Any?, o2: Any?, o3: Any?, o4: Any?, b: Byte) {
        classId = b
        first = o
        third = o1
        second = o2
        fourth = o3
        fifth = o4
    }

    /**
     * Fixes branch 0. Unlike the general constructor, the third argument goes to third. Results
     * build up in these refs, builder and map, since branch 0 returns only Unit.
     */
    constructor(
        ref: Ref.ObjectRef<String?>,
        ref1: Ref.LongRef,
        ref2: Ref.ObjectRef<String?>,
        builder: StringBuilder,
        map: HashMap<String, Int>
    ) {
        classId = 0
        first = ref
        second = ref1
        third = ref2
        fourth = builder
        fifth = map
    }
}
