/*
 * Keeps the turned-off league names in an observable Compose list, filled once from preferences,
 * so callers can test or filter leagues against it.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.mutableStateListOf

/**
 * Which leagues a user has on: each league is on by default, and only the
 * turned-off names are remembered ("Name1|Name2", plain SharedPreferences).
 */
object SportLeagues {
    val off = mutableStateListOf<String>()
    var inited = false
    fun init(context: Context) {
        // Repeat calls return here, so stored names are never appended twice.
        if (inited) return
        inited = true
        // An empty stored string splits into one blank entry, which the filter drops.
        off += context.applicationContext
            .getSharedPreferences("gallera_sportleagues", Context.MODE_PRIVATE)
            .getString("off", "")
            .orEmpty()
            .split("|")
            .filter { it.isNotBlank() }
    }

    fun on(league: SportData.League): Boolean = league.name !in off

    /** Every league minus the turned-off ones. */
    fun enabled(): List<SportData.League> = SportData.LEAGUES.filter(::on)
}
