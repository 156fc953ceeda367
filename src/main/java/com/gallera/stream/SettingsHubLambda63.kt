/*
 * Writes one integer setting chosen from a list of options. The caller supplies the option list.
 * When the object is invoked with a position, the value at that position becomes an Int and is
 * saved to the setting picked by classId. The clock, player and extra-player branches pass the
 * current AppSettings values back in for every parameter they leave unchanged.
 */
package com.gallera.stream

import android.content.Context

class SettingsHubLambda63(
    private val classId: Byte,
    private val context: Context,
    private val list: List<Number>
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // classId is a Byte widened to Int. Ids 0 to 7 pick fixed settings, and any other id,
        // including a negative one, falls to the plan start branch.
        when (classId.toInt()) {
            0 -> {
                // index must lie inside list, or the lookup throws before anything is saved.
                val value = list[index].toInt()
                General.setPlan(context, count = value)
            }
            1 -> {
                val value = list[index].toInt()
                General.setPerRow(context, value)
            }
            2 -> {               // clamp the reminder lead time to 0..60, then save and reschedule
                val value = list[index].toInt()
                Reminders.init(context)
                Reminders.leadMin = value.coerceIn(0, 60)
                Reminders.save(context)
                Reminders.schedule(context)
            }
            3 -> {
                val value = list[index].toInt()
                AppSettings.setClock(context, true, AppSettings.clockPos, value, AppSettings.clockSize)
            }
            4 -> {
                val value = list[index].toInt()
                AppSettings.setClockBg(context, true, value)
            }
            5 -> {
                val value = list[index].toInt()
                AppSettings.setPlayer(context, AppSettings.skipIntro, AppSettings.showInfo, value)
            }
            6 -> {
                val value = list[index].toInt()
                AppSettings.setPlayerExtra(context, AppSettings.autoNext, value, AppSettings.showEndTime, AppSettings.autoSkipIntro)
            }
            7 -> {
                val value = list[index].toInt()
                General.setPlan(context, end = value)
            }
            else -> {
                val value = list[index].toInt()
                General.setPlan(context, start = value)
            }
        }
    }
}
