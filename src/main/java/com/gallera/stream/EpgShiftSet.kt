package com.gallera.stream

import android.content.Context

/** Applique le décalage général (déjà enregistré par General.setEpgShiftMin) : caches vidés, guide redessiné. */
fun EpgShift.setMin(m: Int) {
    General.epgShiftMin = m.coerceIn(-180, 180)
    shiftChanged()
}

/** Décalage propre à la playlist [plUrl], en minutes (±180), enregistré dans zapy_epg_shift. */
fun EpgShift.setMinFor(context: Context, plUrl: String, m: Int) {
    val v = m.coerceIn(-180, 180)
    perList[plUrl] = v
    context.applicationContext.getSharedPreferences("zapy_epg_shift", 0).edit().putInt(plUrl, v).apply()
    shiftChanged()
}

private fun EpgShift.shiftChanged() {
    Epg.trim(); EpgFull.trim()
    version++
}
