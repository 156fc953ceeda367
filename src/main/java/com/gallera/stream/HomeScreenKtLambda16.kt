/*
 * Reads the LazyListState at index in list. Branch 0 returns its first-item scroll offset, and
 * other values return the state itself.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState

class HomeScreenKtLambda16(
  val list: List<Any?>,
  val index: Int,
  val classId: Byte,
) : () -> Any? {
  override fun invoke(): Any? {
    when (classId.toInt()) {
      0 -> {
        val st: LazyListState = list.get(index) as LazyListState
        if (st.firstVisibleItemIndex == 0) return st.firstVisibleItemScrollOffset
        return 0
      }
      else -> return list.get(index.coerceIn(0, list.size - 1)) as LazyListState
    }
  }
}
