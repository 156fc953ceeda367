/*
 * Emits a poster grid for a lazy list item. Branch 0 uses FavPosterGrid and any other classId uses
 * CardGridRows, both given items and onAction. favorites is read only for its emptiness, on each
 * composing pass.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.GapComposer

class HomeScreenKtLambda109(
  val items: ArrayList<Any?>,
  val favorites: ArrayList<Any?>,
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
          // ContentFocus.req goes to the grid only when favorites is empty; with at least one
          // favorite the grid gets null and receives no requester from here.
          FavPosterGrid(items, if (favorites.isEmpty()) ContentFocus.req else null, onAction, composer, 0)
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
          CardGridRows(items, if (favorites.isEmpty()) ContentFocus.req else null, onAction, composer, 48)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
    }
  }
}
