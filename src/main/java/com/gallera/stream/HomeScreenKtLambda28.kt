/*
 * Calls ItemsRow again with every captured argument and the composer it is invoked with, so the
 * row can be composed anew on its own.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester

class HomeScreenKtLambda28(
  val title: String,
  val items: List<Any>,
  val type: Int,
  val onItemClick: (Any?) -> Unit,
  val onBackToRows: Int,
  val emphasize: FocusRequester,
  val firstFocus: FocusRequester,
  val begin: () -> Unit,
  val changed: Int,
  mask0: Int,
) : (Any?, Any?) -> Any {
  /**
   * Kept as a Short, so only the low 16 bits of mask0 survive, and toInt restores them
   * sign-extended.
   */
  val mask: Short = mask0.toShort()

  override fun invoke(p1: Any?, p2: Any?): Any {
    val composer: GapComposer = p1 as GapComposer
    // changed gets its lowest bit set before updateChangedFlags, while mask is widened back to
    // Int.
    ItemsRow(
        title, items, type, onItemClick, onBackToRows, emphasize, firstFocus, begin,
        composer, Updater.updateChangedFlags(changed or 1), mask.toInt(),
    )
    return Unit
  }
}
