/*
 * A composable body that, when Compose asks it to run, lays out a full-size BoxWithConstraints
 * whose content is a remembered PlayerGuideLambda64 built from every constructor value. The class
 * only forwards: the mutable states and focus requesters it holds are the same instances the inner
 * lambda receives, so writes made there are seen wherever else those holders are read. When the
 * changed flags allow skipping, the whole group is skipped and nothing is rebuilt.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.FillWholeMaxSize
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.DensityImpl
import java.time.LocalDate

/**
 * Values are passed on positionally, in this same order, so adding, removing or reordering a
 * parameter here must be matched in the PlayerGuideLambda64 constructor call below.
 */
internal class PlayerGuideLambda50(val isTv: Boolean, val density: DensityImpl, val altDensity: DensityImpl, val isFocused: Boolean, val items: List<String>, val rows: List<Pair<String?, List<LiveProgramUi>>>, val hasCatchup: Boolean, val selectedIndex: ParcelableSnapshotMutableIntState, val focusedIndex: ParcelableSnapshotMutableIntState, val firstFocus: FocusRequester, val onDismiss: () -> Unit, val onSelect: (PlayerQualityOption) -> Unit, val columns: Int, val categories: List<GuideCat>, val catIndex: ParcelableSnapshotMutableIntState, val catFocus: FocusRequester, val showGuide: MutableState<Boolean>, val context: Context, val channels: List<LiveChannelUi>, val searchText: String, val isReady: Boolean, val onBack: () -> Unit, val showInfo: MutableState<Boolean>, val showMenu: MutableState<Boolean>, val isLoading: MutableState<Boolean>, val selectedDay: MutableState<LocalDate>, val selectedChannel: MutableState<LiveChannelUi?>, val programs: List<EpgProgramUi>, val title: String, val channelId: Int?, val listFocus: FocusRequester, val category: GuideCat, val expanded: MutableState<Int>, val subtitle: String, val onProgramClick: (LiveChannelUi, EpgProgramUi) -> Unit, val onDateChange: (LocalDate) -> Unit, val nowSec: ParcelableSnapshotMutableLongState, val timeOffset: MutableState<Long>, val rowCount: Int, val scrollPos: ParcelableSnapshotMutableIntState, val startMillis: Long, val catchup: CatchupInfo?, val index: Int, val onCatchup: (LiveChannelUi, EpgProgramUi) -> Unit, val catchupFocus: FocusRequester, val showCatchup: MutableState<Boolean>, val catchupDone: MutableState<Boolean>, val playFocus: FocusRequester, val extras: List<*>) : Function2<GapComposer, Int, Unit> {
	override operator fun invoke(composer: GapComposer, changed: Int) {
		// Only the low two bits of changed matter: the comparison is false just when they equal 2,
		// e.g. changed = 2 lets the group skip, while changed = 3 or 0 runs the body; bit 0 is
		// passed on as the second flag.
		if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
			// The fixed key makes rememberComposableLambda return the same remembered lambda on
			// each recomposition, updated with the new PlayerGuideLambda64, so the box's content
			// keeps its identity in composition instead of being recreated.
			BoxWithConstraints(
				FillWholeMaxSize, null,
				rememberComposableLambda(
					-1496761266,
					PlayerGuideLambda64(
						isTv,
						density,
						altDensity,
						isFocused,
						items,
						rows,
						hasCatchup,
						selectedIndex,
						focusedIndex,
						firstFocus,
						onDismiss,
						onSelect,
						columns,
						categories,
						catIndex,
						catFocus,
						showGuide,
						context,
						channels,
						searchText,
						isReady,
						onBack,
						showInfo,
						showMenu,
						isLoading,
						selectedDay,
						selectedChannel,
						programs,
						title,
						channelId,
						listFocus,
						category,
						expanded,
						subtitle,
						onProgramClick,
						onDateChange,
						nowSec,
						timeOffset,
						rowCount,
						scrollPos,
						startMillis,
						catchup,
						index,
						onCatchup,
						catchupFocus,
						showCatchup,
						catchupDone,
						playFocus,
						extras
					),
					composer
				), composer, 3078, 0b0110
			)
		} else {
			// Skipping keeps the previously emitted box and its content as they were; no new
			// PlayerGuideLambda64 is built from the current values.
			composer.skipToGroupEnd()
		}
	}
}
