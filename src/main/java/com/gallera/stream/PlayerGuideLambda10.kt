/*
 * Composable content for a BoxWithConstraints that reads the box's maximum height and hands
 * everything on to PlayerGuideLambda15, which lays out the guide column. It derives a spacing
 * value from that height, opens a scope where LocalBringIntoViewSpec is CenterSpec, and forwards
 * all its constructor values unchanged plus the spacing. The mutable states are passed as the same
 * objects, so writes made deeper in the guide are seen by whoever created this lambda.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager

class PlayerGuideLambda10(
    private val lazyState: LazyListState,
    private val entries: List<GuideEntry>,
    private val title: String,
    private val subtitle: String,
    private val focusRequester: FocusRequester,
    private val guideCat: GuideCat,
    private val context: Context,
    private val extras: List<Item>,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val headerContent: @Composable () -> Unit,
    private val onSelect: (Item) -> Unit,
    private val selected: MutableState<Item?>,
    private val offsetX: MutableLongState,
    private val focused: MutableState<Item?>,
    private val index: MutableIntState,
    private val expanded: MutableState<GuideEntry?>,
    private val page: MutableIntState,
    private val count: MutableIntState
) : @Composable (BoxWithConstraintsScope) -> Unit {
    @Composable
    override fun invoke(boxWithConstraintsScope: BoxWithConstraintsScope) {
        val boxScope = boxWithConstraintsScope
        val maxHeight = boxScope.maxHeight
        // Spacing is one eighth of the box height: a maxHeight of 640.dp gives 80.dp, and it
        // follows the constraints whenever they change.
        val spacing = maxHeight / 8f
        val coroutineScope = rememberCoroutineScope()
        val focusManager = LocalFocusManager.current
        // Keeps the focused guide entry centred while scrolling.
        CompositionLocalProvider(LocalBringIntoViewSpec provides CenterSpec) {
            // A new PlayerGuideLambda15 is built on each recomposition of this scope, and it takes
            // the box scope so its column can match maxHeight.
            PlayerGuideLambda15(
                boxWithConstraintsScope, lazyState, entries, title, subtitle, focusRequester, guideCat, context, extras, enabled, onClick, spacing, headerContent, onSelect, selected, offsetX, focused, index, expanded, page, count
            ).invoke()
        }
    }
}
