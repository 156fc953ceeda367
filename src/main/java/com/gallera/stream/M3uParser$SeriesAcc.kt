package com.gallera.stream

/** Episodes of one series in parallel arrays: each URL is a pooled prefix ([pre])
 *  plus its UTF-8 suffix packed into [suf], ending at [sufEnd]. */
class `M3uParser$SeriesAcc`(
    val title: String, val logo: String?, val group: String,
    val q: String?, val lang: String, val tmdb: Int,
    val rating: Float, val added: Long, val srv: Int) {
    /**
     * Set once the episodes have been flushed into an Item, after which the arrays are emptied.
     */
    var done = false
    var n = 0; var sufLen = 0
    var ss = IntArray(4); var nn = IntArray(4)
    var pre = arrayOfNulls<String>(4)
    var lab = arrayOfNulls<String>(4)
    var qq = arrayOfNulls<String>(4); var vl = arrayOfNulls<String>(4)
    /**
     * suf starts at 32 bytes, and sufLen counts the bytes in use.
     */
    var sufEnd = IntArray(4); var suf = ByteArray(32)
}
