package com.gallera.stream

// Comparator over item indices.
// kind=0: by ranks, then by the second array, then by index.
// Otherwise: the given comparator, with a SortComparator as tie-break.
private class SortComparator(
    private val kind: Byte,
    private val first: Any?,    // IntArray (kind=0) or Comparator<Int> (otherwise)
    private val second: Any?    // IntArray (kind=0), SortComparator (otherwise)
) : Comparator<Int> {
    override fun compare(a: Int, b: Int): Int = when (kind) {
        0.toByte() -> {
            val ranks = first as IntArray
            val origIdx = second as IntArray
            // Equal ranks fall back to origIdx, then to the raw index, so two distinct indices
            // never compare equal.
            ranks[a].compareTo(ranks[b]).let {
                if (it != 0) it
                else origIdx[a].compareTo(origIdx[b]).let { o -> if (o != 0) o else a.compareTo(b) }
            }
        }
        else -> {
            val cmp = first as Comparator<Int>
            val tie = second as SortComparator
            // A zero result defers to the nested comparator, which may itself defer again.
            cmp.compare(a, b).let { if (it != 0) it else tie.compare(a, b) }
        }
    }
}
