/*
 * Forwards tap detection to processTapGesture with onLongPress fixed to null, so callers supply
 * only the tap, double-tap and press handlers.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope

internal suspend fun AwaitPointerEventScope.detectTapGesturesBody(
    scope: CoroutineScope,
    pressScope: PressGestureScopeImpl,
    onDoubleTap: ((Offset) -> Unit)?,
    onPress: suspend PressGestureScope.(Offset) -> Unit,
    onTap: ((Offset) -> Unit)?
) {
    // Named arguments matter here because onDoubleTap and onTap share one nullable type and would
    // not be caught if swapped.
    processTapGesture(
        scope,
        pressScope,
        onDoubleTap = onDoubleTap,
        onPress = onPress,
        onTap = onTap,
        onLongPress = null,
    )
}
