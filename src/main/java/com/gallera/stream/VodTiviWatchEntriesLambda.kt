/*
 * Returns watch entries keyed by itemId when observeSignal is true, and an empty map otherwise;
 * for a repeated itemId the last entry wins.
 */
package com.gallera.stream

class VodTiviWatchEntriesLambda(
    val observeSignal: Boolean
) : Function0<Map<*, *>> {
    override fun invoke(): Map<*, *> {
        if (observeSignal) {
            return WatchStore.entries.associateBy { it.itemId }
        }
        return emptyMap<Any?, Any?>()
    }
}
