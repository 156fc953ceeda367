/*
 * Content for a BoxWithConstraints that ignores the scope's constraints and provides CenterSpec as
 * LocalBringIntoViewSpec, then composes a remembered PlayerGuideLambda21 built from the list
 * state, program data, focus requester and shared state holders it receives. Any bring-into-view
 * scrolling inside that content therefore reads CenterSpec instead of the spec provided above this
 * point.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.focus.FocusRequester

/**
 * All twenty values are handed to PlayerGuideLambda21 positionally in this order, so its
 * parameters must stay aligned with them.
 */
internal class PlayerGuideLambda8(val listState: LazyListState, val items: List<LiveProgramUi>, val count: Int, val context: Context, val rows: List<Pair<String?, List<LiveProgramUi>>>, val query: String, val showHeader: Boolean, val isFocused: Boolean, val hasCatchup: Boolean, val onDismiss: () -> Unit, val focusRequester: FocusRequester, val showGuide: MutableState<Boolean>, val showInfo: MutableState<Boolean>, val selectedIndex: ParcelableSnapshotMutableIntState, val showMenu: MutableState<Boolean>, val isLoading: MutableState<Boolean>, val expanded: MutableState<Int>, val focusedIndex: ParcelableSnapshotMutableIntState, val scrollPos: ParcelableSnapshotMutableIntState, val selectedChannel: MutableState<LiveChannelUi?>) : Function3<BoxWithConstraintsScopeImpl, GapComposer, Int, Unit> {
	override operator fun invoke(scope: BoxWithConstraintsScopeImpl, composer: GapComposer, changed: Int) {
		// The mask 0x11 keeps bits 0 and 4; the group may skip only when exactly bit 4 is set,
		// e.g. changed = 16 skips, while 17 or 0 runs the body.
		if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
			// The provided value applies only to what is composed inside this call; code outside
			// the provider still reads the earlier value.
			CompositionLocalProvider(
				LocalBringIntoViewSpec provides CenterSpec,
				rememberComposableLambda(
					-1511580376,
					PlayerGuideLambda21(
						listState,
						items,
						count,
						context,
						rows,
						query,
						showHeader,
						isFocused,
						hasCatchup,
						onDismiss,
						focusRequester,
						showGuide,
						showInfo,
						selectedIndex,
						showMenu,
						isLoading,
						expanded,
						focusedIndex,
						scrollPos,
						selectedChannel
					),
					composer
				), composer, 56
			)
		} else {
			// When skipped, the previously composed provider and its content remain unchanged.
			composer.skipToGroupEnd()
		}
	}
}
