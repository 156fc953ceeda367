/*
 * Dropdown callback that receives the chosen index and looks up the matching entry in values.
 * Arity 0 treats the entry as an EPG shift in minutes. Every other arity stores it as a buffer
 * size string and then calls ClientRemote.reportSoon.
 */
package com.gallera.stream

import android.content.Context
import kotlin.ranges.coerceIn
import java.util.ArrayList

/** Auswahl-Callbacks der Einstellungs-Dropdowns: Index → Wert aus der Liste. */
private class SettingsHubLambda59(
    private val context: Context,
    private val values: ArrayList<*>,
    private val arity: Byte,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val i = p1 as Int
        when (arity.toInt()) {
            0 -> {
                // Clamped to -180..180, so a list entry of 240 stores 180, and the clamped value
                // is also what gets persisted.
                General.epgShiftMin = (values.get(i) as Number).toInt().coerceIn(-180, 180)
                context.getSharedPreferences("gallera_general", 0).edit()
                    .putInt("epg_shift", General.epgShiftMin).apply()
                Epg.trim(); EpgFull.trim()
            }

            1 -> {
                AppSettings.setBufferSize(context, values.get(i) as String)
                ClientRemote.reportSoon(context)
            }

            else -> {
                // Same steps as branch 1.
                AppSettings.setBufferSize(context, values.get(i) as String)
                ClientRemote.reportSoon(
                    context
                )
            }
        }
    }
}
