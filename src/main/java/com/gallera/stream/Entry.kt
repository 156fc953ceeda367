/*
 * Immutable value bundling an item's id, title, url, pos, dur, ts, season, ep and next flag, with
 * its own toString.
 */
package com.gallera.stream

data class Entry(val itemId: String, val title: String, val url: String, val pos: Long, val dur: Long, val ts: Long, val season: Int, val ep: Int, val next: Boolean) {
    override fun toString(): String =
        "Entry(itemId=$itemId, title=$title, url=$url, pos=$pos$dur$ts, season=$season$ep, next=$next)"
}
