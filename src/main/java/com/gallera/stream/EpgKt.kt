package com.gallera.stream

import java.text.SimpleDateFormat
import java.util.Date

/** Date + heure d'une émission. */
fun dateTimeLabel(sec: Long): String {
    val day = dayLabel(sec)
    val time = if (J.code() == "fr") {
        val tf = General.timeFmt
        // Uses 24 h when timeFmt is 1, or when it is 0 and the system uses 24 h; otherwise 12 h.
        val pattern = if (tf != 1 && (tf != 0 || !General.sys24)) "h:mm a" else "HH:mm"
        // En français et en 24 h : « 20h30 » plutôt que « 20:30 »
        if (pattern.startsWith("H")) fmt("H'h'mm").format(Date(sec * 1000L)) else hhmm(sec)
    } else {
        hhmm(sec)
    }
    return "$day  |  $time"
}

/** "lun 18 mai" (locale du réglage langue). */
fun dayLabel(sec: Long): String =
    fmt("EEE d MMMM").format(java.util.Date(sec * 1000L))

/** Heure seule, en 12 h ou 24 h selon le réglage. */
fun hhmm(sec: Long): String {
    val tf = General.timeFmt
    val pattern = if (tf != 1 && (tf != 0 || !General.sys24)) "h:mm a" else "HH:mm"
    return fmt(pattern).format(Date(sec * 1000L))
}

/** Cache par thread des SimpleDateFormat (qui ne sont pas thread-safe). */
internal val FMT = object : ThreadLocal<HashMap<String, SimpleDateFormat>>() {
    override fun initialValue() = HashMap<String, SimpleDateFormat>()
}

/**
 * Cohérence d'une entrée EPG : garde ce qui ressemble à une vraie émission et jette
 * les entrées aberrantes (plus de 12 h d'affilée, ou placées trop loin dans le futur).
 */
fun epgSane(s: Long, e: Long): Boolean {
    if (e <= s) return false
    // For example, s=0 and e=43201 is rejected; exactly 43200 s is still accepted.
    if (e - s > 12 * 3600) return false                 // > 12 h d'un bloc : inexploitable
    val now = System.currentTimeMillis() / 1000
    if (s > now + 7 * 86400) return false               // commence bien trop loin dans le futur
    if (e > now + 8 * 86400) return false               // finit bien trop loin dans le futur
    return true
}

internal fun fmt(p: String): SimpleDateFormat {
    val loc = J.locale()
    val m = FMT.get()!!
    // Each formatter is bound to its locale, so a language change needs its own entry.
    val key = p + "|" + loc.toLanguageTag()   // une entrée distincte par langue
    return m.getOrPut(key) { SimpleDateFormat(p, loc) }
        .apply { timeZone = General.zone() }
}
