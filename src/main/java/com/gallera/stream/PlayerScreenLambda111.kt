/*
 * Runs one of three settings actions, chosen by kind; items holds the options that action uses,
 * either opacity steps or category rows.
 */
package com.gallera.stream

import android.content.Context

/**
 * Settings actions of the player screen: [kind] 0 cycles the clock opacity, 1 saves the group
 * order, any other value cycles the clock background opacity.
 */
class PlayerScreenLambda111(
    val kind: Byte,
    val context: Context,
    val items: List<*>,
) : () -> Unit {

    /**
     * Fixes kind at 1, the group-order action.
     */
    constructor(context: Context, items: List<*>) : this(1, context, items)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind.toInt()) {
            0 -> {
                val clockOpacities = items as List<Int>
                var oi = clockOpacities.indexOf(AppSettings.clockOpacity)
                if (oi < 0) {
                    // An opacity not found in the list falls back to index 5, so the next pick is
                    // index 6 modulo the list size.
                    oi = 5
                }
                AppSettings.setClock(
                    context,
                    AppSettings.clockOn,
                    AppSettings.clockPos,
                    clockOpacities[(oi + 1) % clockOpacities.size],
                    AppSettings.clockSize,
                )
            }
            1 -> {
                val rows = items as List<CatRow>
                // The ids are saved in the order given by this comparator, not in the incoming row
                // order.
                val sorted = rows.sortedWith(DeadLinksSortedBy(6))
                val ids = sorted.map { row -> row.id }
                LiveEdit.setGroupOrderFor(context, ids)
            }
            else -> {
                val clockBgAlphas = items as List<Int>
                var oi = clockBgAlphas.indexOf(AppSettings.clockBgOpacity)
                if (oi < 0) {
                    oi = 1
                }
                // The pick wraps around: with three entries and the current value at index 2, the
                // next is index 0.
                AppSettings.setClockBg(context, true, clockBgAlphas[(oi + 1) % clockBgAlphas.size])
            }
        }
    }
}
