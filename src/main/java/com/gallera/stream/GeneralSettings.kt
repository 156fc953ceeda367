package com.gallera.stream

import android.content.Context
import java.util.TimeZone

// Réglages de General modifiés depuis les pages des réglages (préférences « gallera_general »).

/**
 * Device time zone, taken when this file is first used: the region page calls setTzIndex before
 * its first TimeZone.setDefault, so the value is the device's own zone.
 */
private val deviceZoneId: String = TimeZone.getDefault().id

/** Time zone of the device, even after TimeZone.setDefault chose another one. */
val General.sysTz: String get() = deviceZoneId

private fun prefs(ctx: Context) = ctx.applicationContext.getSharedPreferences("gallera_general", 0)

/**
 * Saves values whose state General only loads in init (time format, list style), then reloads
 * General from its preferences so the app sees them at once.
 */
private fun General.reload(ctx: Context, write: android.content.SharedPreferences.Editor.() -> Unit) {
    prefs(ctx).edit().apply(write).commit()
    init(ctx)
}

/** Language of the app ("" = device language); index i of the page maps to CODES[i - 1]. */
fun General.setLang(ctx: Context, code: String) {
    lang = code
    prefs(ctx).edit().putString("lang", code).apply()
}

/** Applies the chosen language to the locale the player names tracks with. */
@Suppress("UNUSED_PARAMETER")
fun resolve(code: String) {
    PlayerLocale.locale = StreamUtils.locale()
}

/** Time format: 0 device, 1 24 h, 2 12 h. */
fun General.setTimeFmt(ctx: Context, i: Int) {
    reload(ctx) { putInt("time_fmt", i.coerceIn(0, 2)) }
}

/** Zone i of SettingsLogic.ZONES (entry 0, id "", is the device zone); out of range throws. */
fun General.setTzIndex(ctx: Context, i: Int) {
    val id = SettingsLogic.ZONES[i].id
    tzId = id
    prefs(ctx).edit().putString("tz_id", id).apply()
}

/** Global guide shift in minutes (±180); cached guide windows are dropped. */
fun General.setEpgShiftMin(ctx: Context, minutes: Int) {
    epgShiftMin = minutes.coerceIn(-180, 180)
    prefs(ctx).edit().putInt("epg_shift", epgShiftMin).apply()
    Epg.trim(); EpgFull.trim()
}

fun General.setRefreshMode(ctx: Context, mode: Int) = setPlan(ctx, mode = mode)

fun General.setRefreshHour(ctx: Context, hour: Int) = setPlan(ctx, hour = hour)

/** Main menu style (index in LIST_STYLES); the action buttons follow it. */
fun General.applyListStyle(ctx: Context, i: Int) {
    reload(ctx) { putInt("list_style", i.coerceIn(0, LIST_STYLES.lastIndex)) }
}

fun General.applyFont(ctx: Context, i: Int) = setFont(ctx, i)

fun General.applyTextScale(ctx: Context, i: Int) = setTextScale(ctx, i)
