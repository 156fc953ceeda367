/*
 * Runs one of four computations over a list of live items, chosen by classId. Branches 0 and 2
 * fetch an XMLTV window and compute slots, differing only in the integer given to
 * ChannelWindowLambda. Branch 1 builds the EPG database, and any other value returns a cached or
 * newly built search index.
 */
package com.gallera.stream

class LiveSlotsTask(
    private val live: List<Item>,
    private val classId: Byte,
) {
    fun run() = when (classId.toInt()) {
        0 -> {
            // Items with a null tvgId are dropped before the window lookup, and the integer
            // division by 1000 turns milliseconds into whole seconds, for example 12345 ms becomes
            // 12.
            val targetMap = Xmltv.windowFor(live.mapNotNull { it.tvgId }); val export = targetMap
            SportLogic.slots(live, ChannelWindowLambda(export, 1), System.currentTimeMillis() / 1000)
        }
        1 -> EpgDatabase.build(live)
        2 -> {
            val targetMap = Xmltv.windowFor(live.mapNotNull { it.tvgId }); val export = targetMap
            SportLogic.slots(live, ChannelWindowLambda(export, 2), System.currentTimeMillis() / 1000)
        }
        // keeps only the two most recently built search indexes
        else -> synchronized(VodSearchCache.INSTANCE) { VodSearchCache.INSTANCE.get(live) ?: SearchIndex(live).also { VodSearchCache.idx.add(0, it); while (VodSearchCache.idx.size > 2) VodSearchCache.idx.removeAt(2) } }
    }
}
