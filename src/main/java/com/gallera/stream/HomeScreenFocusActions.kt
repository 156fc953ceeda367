/*
 * One Function1 class serves several modifier callbacks, chosen by classId, and each of them runs
 * the shared optional action. The cases cover focus-change and focus-exit handling, a progress
 * semantics value, a vertical layer offset, offset callbacks, and a menu-tab selection. Case 5
 * installs a new case-4 instance around the same action as the exit handler.
 */
package com.gallera.stream

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.unit.Density

class HomeScreenFocusActions(private val action:Function0<Any?>?, private val classId:Byte):Function1<Any?,Any?> { override fun invoke(p1:Any?):Any? { val action=action; return when(classId.toInt()){
// Leaving downwards runs the action and cancels the focus move
4-> { val ExitDirection=p1 as androidx.compose.ui.focus.FocusDirection?; if (ExitDirection==FocusDirection.Down && action != null){ action(); androidx.compose.ui.focus.FocusRequester.Cancel } else androidx.compose.ui.focus.FocusRequester.Default }
// The action's Float becomes progress within 0..1. NaN turns into 0f, while 0.5f stays 0.5f.
2-> { val SemanticsPropertyReceiver=p1 as androidx.compose.ui.semantics.SemanticsPropertyReceiver
                    SemanticsPropertyReceiver.progressBarRangeInfo = ProgressBarRangeInfo(
                        (action!!.invoke() as Float).takeIf { !it.isNaN() } ?: 0f, 0f..1f)
                    Unit }
// When Look.motion is 0 the layer never moves. Otherwise it shifts by 40% of the action's value,
// so 50 gives 20.
3-> { val GraphicsLayerScope=p1 as androidx.compose.ui.graphics.GraphicsLayerScope; GraphicsLayerScope.translationY = if (Look.getMotion() != 0) (action!!.invoke() as Number).toFloat() * 0.4f else 0f; Unit }
0-> { val FocusState=p1 as androidx.compose.ui.focus.FocusState; if (FocusState.hasFocus) action!!.invoke(); Unit }
5-> { val FocusProperties=p1 as androidx.compose.ui.focus.FocusProperties; FocusProperties.exit = HomeScreenFocusActions(action, 4) as (FocusDirection) -> FocusRequester; Unit }
6-> { val Offset=p1 as Offset; action!!.invoke(); Unit }
1-> { val Density=p1 as Density; action!!.invoke() as Offset }
else-> { val Int=p1 as Int
                    // Every other classId treats p1 as a tab index and stores it before the action
                    // runs, so the action sees the new tab.
                    AppNav.menuTab = Int
                    action!!.invoke()
                    Unit }
}}}
