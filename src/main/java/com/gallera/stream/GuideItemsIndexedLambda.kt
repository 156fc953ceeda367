/*
 * Renders one day cell of a lazy guide list from the (day, dayIndex) pair at the given list index,
 * wiring focus, key and pick callbacks into GuideDayCell. The cell whose day equals curDay alone
 * carries dayReq, so outside code can move focus to it. The key, program-focus and pick actions
 * are built by helper functions and wrapped in remember, so recompositions reuse them.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

class GuideItemsIndexedLambda(
private val items: List<Pair<Long, Int>>,
private val todayKey: Long,
private val activeDay: Long,
private val curDay: Long,
private val dayReq: FocusRequester,
private val progTarget: MutableIntState,
private val rows: List<*>,
private val pickedDay: MutableState<Long?>,
private val col: MutableIntState,
private val focusTick: MutableIntState
) {
@Composable
operator fun invoke(itemScope: LazyItemScope, itemIndex: Int) {
val index = itemIndex
val (day, dayIndex) = items[index]
val isSelected = day == activeDay
val isTodayCell = day == curDay
val baseModifier = if (isTodayCell) Modifier.focusRequester(dayReq) else Modifier
val dayInitialFocus = remember { guideFocusAction(col = col, focusTick = focusTick) }
val dayNoopFocus = remember { guideNoopAction }
val modifier = baseModifier.then(
 guideDayCellKeys(
  onFocus = dayInitialFocus,
  onNoop = dayNoopFocus
 )
)
// Rebuilt only when progTarget, dayIndex or rows change; col is captured as a state holder, so the
// action reads its current value.
val requestDayProgramsFocus = remember(progTarget, dayIndex, rows) {
 guideProgressAction(
  dayIndex = dayIndex,
  rows = rows,
  col = col,
  progTarget = progTarget
 )
}
// Keyed on day so a cell slot that later shows a different day gets a pick action for that day.
val pickDay = remember(pickedDay, day) {
 guidePickAction(day = day, pickedDay = pickedDay, col = col, focusTick = focusTick)
}
GuideDayCell(
 day = day,
 today = todayKey,
 selected = isSelected,
 modifier = modifier,
 onProgramFocus = requestDayProgramsFocus,
 onPick = pickDay
)
}
}
