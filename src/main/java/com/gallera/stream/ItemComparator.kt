/*
 * Orders indices into an item list by one of three byte-selected modes: titles with only ASCII
 * capitals folded, rating descending, or added descending; in the last two, positive values come
 * first and non-positive ones tie.
 */
package com.gallera.stream

// Compares indices into the item list.
// kind: 0=A–Z, 1=Rating, otherwise=Added
private class ItemComparator(
    private val kind: Byte,
    private val list: List<Item>
) : Comparator<Int> {
    override fun compare(a: Int, b: Int): Int = when (kind) {
        0.toByte() -> {
            val na = list[a].title; val nb = list[b].title
            val len = minOf(na.length, nb.length)
            var r = 0
            for (k in 0 until len) {
                val ca = na[k].code; val cb = nb[k].code
                // 'B' (66) becomes 98, so 'a' (97) sorts before it.
                val cai = if (ca in 65..90) ca + 32 else ca
                val cbi = if (cb in 65..90) cb + 32 else cb
                if (cai != cbi) { r = cai.compareTo(cbi); break }
            }
            // A prefix sorts first, so "cat" precedes "cats".
            if (r != 0) r else na.length.compareTo(nb.length)
        }
        1.toByte() -> {
            val ra = list[a].rating; val rb = list[b].rating
            val aR = ra > 0f; val bR = rb > 0f
            if (aR != bR) { if (aR) -1 else 1 }
            else if (!aR) 0 else rb.compareTo(ra)
        }
        else -> {
            val ca = list[a].added; val cb = list[b].added
            val aP = ca > 0L; val bP = cb > 0L
            if (aP != bP) { if (aP) -1 else 1 }
            else if (!aP) 0 else cb.compareTo(ca)
        }
    }
}
