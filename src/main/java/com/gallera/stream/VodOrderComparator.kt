/*
 * Sorts elements by their VodOrder index for kind, with unranked names last at Int.MAX_VALUE.
 * classId picks where the name lives: 0 reads a Pair's first, 1 a VodCat group, anything else a
 * Map.Entry key.
 */
package com.gallera.stream

internal class VodOrderComparator<T>(
    private val kind: Kind,
    private val classId: Byte,
) : Comparator<T> {
    override fun compare(o: T?, o1: T?): Int {
        val classId = this.classId
        val kind = this.kind
        // Ranks 2 and null give 2 against MAX_VALUE, so the ranked element sorts first; two
        // unranked names compare equal.
        val result = when (classId.toInt()) {
            0 -> {
                val sel = VodOrder.index(kind, (o as Pair<*, *>).first as String) ?: Int.MAX_VALUE
                val i = VodOrder.index(kind, (o1 as Pair<*, *>).first as String) ?: Int.MAX_VALUE
                sel.compareTo(i)
            }
            1 -> {
                compareValues(
                    VodOrder.index(
                        kind,
                        (o as VodCat).group,
                    ) ?: Int.MAX_VALUE,
                    VodOrder.index(kind, (o1 as VodCat).group) ?: Int.MAX_VALUE,
                )
            }
            else -> {
                val sel = VodOrder.index(kind, (o as Map.Entry<*, *>).key as String) ?: Int.MAX_VALUE
                val i = VodOrder.index(kind, (o1 as Map.Entry<*, *>).key as String) ?: Int.MAX_VALUE
                sel.compareTo(i)
            }
        }
        return result
    }
}
