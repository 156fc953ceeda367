/*
 * Changes one sport setting per call, chosen by the stored byte, and uses the context to persist
 * it. Most bodies read the current value and write a negated or advanced one through
 * SportAlerts.setMini or General.setSportLive. The alert switch and the delay are instead written
 * straight into SportAlerts.prefs, under the keys "on" and "delay".
 */
package com.gallera.stream

import android.content.Context

/** Sport settings toggles; [switching_field] selects the setting. */
class `SportHubKt$$ExternalSyntheticLambda48`(
    context: Context,
    b: Byte
) : Function0<Unit> {
    @JvmField
    val switching_field: Byte = b

    @JvmField
    val context: Context = context

    override fun invoke() {
        when (switching_field.toInt()) {
            0 -> General.setSportLive(context, true)
            1 -> {
                val on = !SportAlerts.miniOn
                SportAlerts.setMini(context, on = on)
            }
            2 -> {
                // Cycle through the four corner positions.
                val pos = (SportAlerts.miniPos + 1) % 4
                SportAlerts.setMini(context, pos = pos)
            }
            3 -> {
                // Sizes wrap after 2: size 2 becomes (2 + 1) % 3 = 0.
                val size = (SportAlerts.miniSize + 1) % 3
                SportAlerts.setMini(context, size = size)
            }
            4 -> {
                val names = !SportAlerts.miniNames
                SportAlerts.setMini(context, names = names)
            }
            5 -> {
                val time = !SportAlerts.miniTime
                SportAlerts.setMini(context, time = time)
            }
            6 -> {
                val enabled = !SportAlerts.enabled
                SportAlerts.enabled = enabled
                SportAlerts.prefs(context).edit().putBoolean("on", enabled).apply()
            }
            7 -> {
                // Advance to the next delay option, wrapping around.
                val list = SportAlerts.DELAYS
                SportAlerts.delaySec =
                    (list[(list.indexOf(SportAlerts.delaySec) + 1) % list.size] as Number).toInt()
                SportAlerts.prefs(context).edit().putInt("delay", SportAlerts.delaySec).apply()
            }
            // Body 0 only ever switches live mode on, while 8 and any higher value flip it.
            8 -> General.setSportLive(context, !General.sportLive)
            else -> General.setSportLive(context, !General.sportLive)
        }
    }
}
