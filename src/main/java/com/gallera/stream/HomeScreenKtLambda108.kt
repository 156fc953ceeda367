/*
 * Emits a grid as the body of a lazy list item. Branch 0 draws FavChannelGrid with a remembered
 * item callback, and any other classId draws CardGridRows with onAction passed directly. Both hand
 * ContentFocus.req to the grid.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.focus.FocusRequester

class HomeScreenKtLambda108(
  val items: ArrayList<Any?>,
  val onAction: (Any?) -> Unit,
  val classId: Byte,
) : (Any?, Any?, Any?) -> Any {
  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
    when (classId.toInt()) {
      0 -> {
        val itemScope: LazyItemScopeImpl = p1 as LazyItemScopeImpl
        val composer: GapComposer = p2 as GapComposer
        val dirty: Int = p3 as Int
        if (composer.shouldExecute((dirty and 17) != 16, dirty and 1)) {
          val req: FocusRequester = ContentFocus.req
          // The non-short-circuit or runs both checks on every pass, since each changed call reads
          // its own slot. changedInstance compares items by identity, so mutating the same
          // ArrayList does not rebuild the LiveTabKtLambda18 callback.
          val invalid: Boolean = composer.changedInstance(items) or composer.changed(onAction)
          var remembered: Any? = composer.rememberedValue()
          if (invalid || remembered === Composer.Empty) {
            remembered = LiveTabKtLambda18(items, onAction, 12)
            composer.updateRememberedValue(remembered)
          }
          FavChannelGrid(items, req, remembered as (Any?) -> Any?, composer, 0)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      else -> {
        val itemScope: LazyItemScopeImpl = p1 as LazyItemScopeImpl
        val composer: GapComposer = p2 as GapComposer
        val dirty: Int = p3 as Int
        if (composer.shouldExecute((dirty and 17) != 16, dirty and 1)) {
          // No callback is remembered here; onAction reaches CardGridRows as is.
          CardGridRows(items, ContentFocus.req, onAction, composer, 48)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
    }
  }
}
