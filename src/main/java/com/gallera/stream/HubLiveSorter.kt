/*
 * Comparators chosen by a kind byte. inSport carries either the data a kind looks up or the
 * earlier comparator it builds on. Kinds 1 through 4 are tie-breakers: they return the wrapped
 * comparator's result unless that result is zero.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.gallera.stream

import androidx.compose.ui.semantics.SemanticsNode

// Kinds 1 and 2 order semantics nodes by the internal z-index and placement order of their layout nodes.
class HubLiveSorter(private val inSport: Any?, private val kind: Byte) : Comparator<Any?> {
  override fun compare(left: Any?, right: Any?): Int {
    when (kind) {
      0.toByte() -> {
        val a = left as String
        val b = right as String
        val byName = inSport as ArrayList<SportData.Game>
        // Group names with no matching game take popularity 99.
        val pa = byName.find { it.groupName == a }?.let { popularity(it) } ?: 99
        val pb = byName.find { it.groupName == b }?.let { popularity(it) } ?: 99
        return pa.compareTo(pb)
      }
      1.toByte() -> {
        val d = (inSport as Comparator<Any?>).compare(left, right)
        if (d != 0) return d
        val a = (left as SemanticsNode).layoutNode
        val layoutNode = (right as SemanticsNode).layoutNode
        return if (a.zIndex == layoutNode.zIndex) a.placeOrder.compareTo(layoutNode.placeOrder) else a.zIndex.compareTo(layoutNode.zIndex)
      }
      2.toByte() -> {
        val d2 = (inSport as HubLiveSorter).compare(left, right)
        if (d2 != 0) return d2
        // Wraps another sorter and falls back to node id, so ties end in a fixed order.
        return compareValues((left as SemanticsNode).id, (right as SemanticsNode).id)
      }
      3.toByte() -> {
        val d3 = (inSport as Comparator<Any?>).compare(left, right)
        if (d3 != 0) return d3
        return compareValues((left as Item).title, (right as Item).title)
      }
      4.toByte() -> {
        val d4 = (inSport as Comparator<Any?>).compare(left, right)
        if (d4 != 0) return d4
        // Right is ranked against left, so higher quality ranks come first: with ranks 3 and 1,
        // the rank-3 variant sorts ahead.
        return compareValues(rank(((right as Pair<*, *>).second as Variant).quality), rank(((left as Pair<*, *>).second as Variant).quality))
      }
      5.toByte() -> {
        // Inputs are indices into the IntArray, ordered by descending value: with values [5, 9],
        // index 1 sorts before index 0.
        return compareValues((inSport as IntArray)[(right as Number).toInt()], (inSport as IntArray)[(left as Number).toInt()])
      }
      else -> {
        val a = left as VodIndex.Builder.Acc
        // Accumulators without an order rank get Int.MAX_VALUE and sort after every ranked one.
        val aa = PlaylistLogic.orderRank(inSport as Map<*, *>, a.kind, a.group) ?: Int.MAX_VALUE
        val b = right as VodIndex.Builder.Acc
        val bb = PlaylistLogic.orderRank(inSport as Map<*, *>, b.kind, b.group) ?: Int.MAX_VALUE
        return aa.compareTo(bb)
      }
    }
  }
}
