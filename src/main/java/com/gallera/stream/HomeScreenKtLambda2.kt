/*
 * Click handler that gives onSelect a BrowseReq with a fixed title and the captured items for
 * classId 0 to 4, or the items list itself for any other classId.
 */
package com.gallera.stream

class HomeScreenKtLambda2(
  val onSelect: (Any?) -> Unit,
  val items: List<Any>,
  val classId: Byte,
) : () -> Unit {
  override fun invoke() {
    when (classId.toInt()) {
      0 -> {
        onSelect(BrowseReq(8, "Im Trend", items))
        return Unit
      }
      1 -> {
        onSelect(BrowseReq(0, "Neu hinzugefügt · Filme", items))
        return Unit
      }
      2 -> {
        onSelect(BrowseReq(2, "Top bewertet · Filme", items))
        return Unit
      }
      3 -> {
        onSelect(BrowseReq(2, "Top bewertet · Serien", items))
        return Unit
      }
      4 -> {
        onSelect(BrowseReq(0, "Neu hinzugefügt · Serien", items))
        return Unit
      }
      else -> {
        // Here items is passed unwrapped, so onSelect receives the bare list rather than a
        // BrowseReq.
        onSelect(items)
        return Unit
      }
    }
  }
}
