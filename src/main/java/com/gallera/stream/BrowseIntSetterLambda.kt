/*
 * Writes an incoming Int into BrowseState: kind 0 sets sort, and any other kind sets minRi.
 */
package com.gallera.stream

class BrowseIntSetterLambda(
    @JvmField val state: BrowseState,
    @JvmField val kind: Byte
) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        when (kind.toInt()) {
            0 -> state.sort = value
            else -> state.minRi = value
        }
    }
}
