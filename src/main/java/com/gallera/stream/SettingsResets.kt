package com.gallera.stream

import android.content.Context

// Zurücksetzen aus den Einstellungen und kleine Verknüpfungen zwischen den Einstellungsobjekten.

/** Leert den Suchverlauf. */
fun AppSettings.clearSearchHistory(context: Context) = clearSearch(context)

/** Design (Akzent, Hintergrund, Bewegung), Schrift, Schriftgröße und Menü-Stil auf die Standardwerte. */
fun AppSettings.resetAppearance(context: Context) {
    prefs(context).edit().remove("look_accent").remove("look_bg").remove("look_motion").apply()
    Look.`accentIdx$delegate`.intValue = Look.DEFAULT_ACCENT
    Look.`bgIdx$delegate`.intValue = Look.DEFAULT_BG
    Look.`motion$delegate`.intValue = 2
    General.setFont(context, 2)
    General.setTextScale(context, 0)
    General.applyListStyle(context, 0)
}

/**
 * Setzt Ansicht, Design, Menü, Player, Ton und Start auf die Standardwerte. Playlists, Favoriten,
 * Verlauf, Fortsetzen-Positionen, Suchverlauf, eigene API-Schlüssel und der Zeitpunkt der letzten
 * Aktualisierung bleiben.
 */
fun Config.factoryReset(context: Context) {
    val app = context.applicationContext
    val settings = AppSettings.prefs(app)
    val search = settings.getString("search_hist", null)
    settings.edit().clear().apply { if (search != null) putString("search_hist", search) }.commit()
    val general = app.getSharedPreferences("gallera_general", 0)
    val last = general.getLong("last_refresh", 0L)
    general.edit().clear().putLong("last_refresh", last).commit()
    app.getSharedPreferences("gallera_playback", Context.MODE_PRIVATE).edit().clear().commit()
    AppSettings.init(app)
    General.init(app)
    PlaybackPrefs.inited = false
    PlaybackPrefs.init(app)
}
