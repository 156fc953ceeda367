/*
 * Computes one value from list, chosen by classId. Branch 0 reads the scroll state held in the
 * first element, and any other value turns provider entries into pairs.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState

class HomeScreenKtLambda13(val list: List<Any?>, val classId: Byte) : () -> Any? {
  override fun invoke(): Any? {
    when (classId.toInt()) {
      0 -> {
        val st: LazyListState = list.get(0) as LazyListState
        // Returns the pixel offset only while the first item is still at the top, e.g. index 0
        // with offset 35 gives 35; once scrolled past it the result is 0.
        if (st.firstVisibleItemIndex == 0) return st.firstVisibleItemScrollOffset
        return 0
      }
      else -> {
        val source: Iterable<Any?> = list
        val destination: ArrayList<Any?> = ArrayList(list.size)
        val _iterator: Iterator<Any?> = source.iterator()
        while (_iterator.hasNext()) {
          val item: Any? = _iterator.next()
          val it: PanelSync.Provider = item as PanelSync.Provider
          // Pairs keep the list's order; an element that is not a PanelSync.Provider throws
          // ClassCastException.
          destination.add(it.id to it.name)
        }
        return destination
      }
    }
  }
}
