/*
 * Click handler that builds a BrowseReq around the captured items, with a title formed from title
 * and a prefix chosen by classId, and hands it to onSelect. Branches 2 and 4 pass 2 as the first
 * argument; all others pass 0.
 */
package com.gallera.stream

class HomeScreenKtLambda3(
  val onSelect: (Any?) -> Unit,
  val title: String,
  val items: List<Any?>,
  val classId: Byte,
) : () -> Unit {
  override fun invoke() {
    when (classId.toInt()) {
      0 -> {
        // Example: title "Action" gives "Filme · Action".
        onSelect(BrowseReq(0, "Filme · $title", items))
        return Unit
      }
      1 -> {
        // Uses title unchanged, with no prefix.
        onSelect(BrowseReq(0, title, items))
        return Unit
      }
      2 -> {
        onSelect(BrowseReq(2, "Top bewertet · $title", items))
        return Unit
      }
      3 -> {
        onSelect(BrowseReq(0, "Serien · $title", items))
        return Unit
      }
      4 -> {
        onSelect(BrowseReq(2, "Top bewertet · $title", items))
        return Unit
      }
      5 -> {
        onSelect(BrowseReq(0, "Neu hinzugefügt · $title", items))
        return Unit
      }
      6 -> {
        onSelect(BrowseReq(0, "Alle $title", items))
        return Unit
      }
      else -> {
        // Builds the same request as branch 5.
        onSelect(BrowseReq(0, "Neu hinzugefügt · $title", items))
        return Unit
      }
    }
  }
}
