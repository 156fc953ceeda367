/*
 * Serves three roles, chosen by classId. Values 0 and 1 emit AccountPage or SettingsHub inside a
 * lazy list item, passing primary and secondary through. Any other value acts as a measure block:
 * primary gives a total and secondary a position, both read as numbers on every measure pass, and
 * the child is offset horizontally in proportion to position over total.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

class HomeScreenKtLambda118(
  val primary: () -> Any,
  val secondary: () -> Any?,
  val classId: Byte,
) : (Any?, Any?, Any?) -> Any {
  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
    when (classId.toInt()) {
      0 -> {
        val itemScope: LazyItemScopeImpl = p1 as LazyItemScopeImpl
        val composer: GapComposer = p2 as GapComposer
        val dirty: Int = p3 as Int
        if (composer.shouldExecute((dirty and 17) != 16, dirty and 1)) {
          AccountPage(primary, secondary, composer, 0)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      1 -> {
        val itemScope: LazyItemScopeImpl = p1 as LazyItemScopeImpl
        val composer: GapComposer = p2 as GapComposer
        val dirty: Int = p3 as Int
        if (composer.shouldExecute((dirty and 17) != 16, dirty and 1)) {
          SettingsHub(primary, secondary, composer, 0)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      else -> {
        // Places the measured child centred over the current position, kept inside the bar
        val measureScope: MeasureScope = p1 as MeasureScope
        val it: Measurable = p2 as Measurable
        val constraints: Constraints = p3 as Constraints
        // Minimum sizes are dropped so the child keeps its own size and can be narrower than the
        // bar.
        val placeable: Placeable = it.measure(constraints.copy(minWidth = 0, minHeight = 0))
        val width: Int = constraints.maxWidth
        val dur: Long = (primary() as Number).toLong()
        // Guards the division below: a total of 0 or less becomes 1.
        val total: Long = if (dur < 1) 1 else dur
        val pos: Long = (secondary() as Number).toLong()
        val barPx: Float = width * ((pos.toFloat()) / total)
        val thumbW: Int = placeable.width
        val half: Float = thumbW / 2.0f
        val maxOff: Int = width - thumbW
        val off: Int = (barPx - half).toInt()
        // Example: width 1000, total 200 and position 50 give barPx 250; a child 60 wide gives off
        // 220, inside 0..940. At position 200, off is 970 and is clamped to 940. A child wider
        // than the bar gives the range 0..0, so offX is 0.
        val offX: Int = off.coerceIn(0, if (maxOff < 0) 0 else maxOff)
        // The reported size is the child's own, not the bar's; PlayerControlsKtLambda0 receives
        // the placeable together with offX and 0.
        return measureScope.layout(placeable.width, placeable.height, emptyMap(), PlayerControlsKtLambda0(placeable, offX, 0))
      }
    }
  }
}
