package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * The tap gesture consists of a press, followed by a release.
 *
 * 1. Await first down ([awaitFirstDown]) and consume it
 * 2. Unless [onPress] is [NoPressGesture], run it for the down position
 * 3. Wait for an up event ([waitForUpOrCancellation])
 * 4. If the up event is received, release the press and run [onTap]; otherwise cancel the press
 *
 * This gesture is also known as a click.
 */
internal suspend fun AwaitPointerEventScope.tapAndPressFirst(
    scope: CoroutineScope,
    pressScope: PressGestureScopeImpl,
    onTap: (Offset) -> Unit,
    onPress: suspend PressGestureScope.(Offset) -> Unit
) {
    // Started UNDISPATCHED so the reset runs at once, before the down is awaited; the job is then
    // passed to every later launch.
    val resetJob = scope.launch(start = CoroutineStart.UNDISPATCHED) {
        pressScope.reset()
    }

    val down = awaitFirstDown() // Does not consume the event.
    // Consuming the down stops other detectors that require an unconsumed down from treating this
    // press as theirs.
    down.consume()

    // Identity check against the default, so no coroutine is launched when no press handler was
    // given.
    if (onPress !== NoPressGesture) {
        scope.launchAwaitingReset(resetJob) {
            with(pressScope) {
                onPress(down.position)
            }
        }
    }

    val up = waitForUpOrCancellation()
    // Null means the gesture was cancelled (consumed or moved out of bounds) rather than lifted,
    // so the press is cancelled and no tap fires.
    if (up == null) {
        scope.launchAwaitingReset(resetJob) {
            pressScope.cancel()
        }
    } else {
        up.consume()
        scope.launchAwaitingReset(resetJob) {
            pressScope.release()
        }
        onTap(up.position)
    }
}

/**
 * Awaits the first down, even if already consumed, on the initial pass and hands it to the
 * drag gesture processing.
 */
internal suspend fun AwaitPointerEventScope.awaitFirstDownThenDrag(
    onDragStart: (down: PointerInputChange, slopTriggerChange: PointerInputChange, overSlop: Offset) -> Unit,
    onDragEnd: (change: PointerInputChange) -> Unit,
    onDragCancel: () -> Unit,
    shouldAwaitTouchSlop: () -> Boolean,
    onDrag: (change: PointerInputChange, dragAmount: Offset) -> Unit,
) {
    // The Initial pass sees the down before children do, and already-consumed downs still start a
    // drag.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    processDragGesture(down, onDragStart, onDragEnd, onDragCancel, shouldAwaitTouchSlop, onDrag)
}

/**
 * Waits for a horizontal swipe past the touch slop, reports its start and movement, and then
 * whether the drag finished or was cancelled.
 */
internal suspend fun AwaitPointerEventScope.awaitHorizontalSwipe(
    onSwipeStart: (down: Offset) -> Unit,
    onSwipe: (change: PointerInputChange, delta: Float) -> Unit,
    onSwipeEnd: () -> Unit,
    onSwipeCancel: () -> Unit
) {
    val down = awaitFirstDown(requireUnconsumed = false)
    var horizontalDelta = 0f
    // If the slop is never passed, return without any start or cancel callback.
    val change = awaitHorizontalPointerSlopOrCancellation(down.id, down.type) { slopChange, overSlop ->
        slopChange.consume()
        horizontalDelta = overSlop
    } ?: return

    onSwipeStart(change.position)
    // The first delta is only the overshoot past the touch slop, not the full distance moved.
    onSwipe(change, horizontalDelta)

    // False when the drag is consumed or interrupted, true once the pointer lifts.
    val hasSwipeDragFinished = horizontalDrag(change.id) {
        onSwipe(it, it.positionChange().x)
    }

    if (hasSwipeDragFinished) {
        onSwipeEnd()
    } else {
        onSwipeCancel()
    }
}

/**
 * Waits for a vertical swipe past the touch slop, reports its start and movement, and then
 * whether the drag finished or was cancelled.
 */
internal suspend fun AwaitPointerEventScope.awaitVerticalSwipe(
    onSwipe: (change: PointerInputChange, delta: Float) -> Unit,
    onSwipeStart: (down: Offset) -> Unit,
    onSwipeEnd: () -> Unit,
    onSwipeCancel: () -> Unit
) {
    val down = awaitFirstDown(requireUnconsumed = false)

    var verticalDelta = 0f
    val change = awaitVerticalPointerSlopOrCancellation(down.id, down.type) { slopChange, overSlop ->
        slopChange.consume()
        verticalDelta = overSlop
    } ?: return

    onSwipeStart(change.position)
    onSwipe(change, verticalDelta)

    val hasSwipeDragFinished = verticalDrag(change.id) {
        onSwipe(it, it.positionChange().y)
    }

    if (hasSwipeDragFinished) {
        onSwipeEnd()
    } else {
        onSwipeCancel()
    }
}
