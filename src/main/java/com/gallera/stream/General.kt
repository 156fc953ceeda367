/*
 * Holds the app's general settings as Compose snapshot state, so UI that reads the getters
 * recomposes when a value changes, and mirrors most of them in the SharedPreferences file
 * "gallera_general". init reads each stored value with its default, clamps it to its range, and
 * also fills related in-memory stores for EPG shifts, server clock corrections, hidden and ordered
 * sections and the language filter. Until init runs, the getters report only the built-in
 * defaults. The set/apply methods clamp, update state and save with apply(), while the plain
 * property setters change only the in-memory state. It also builds font families, derives text
 * scale factors, lists cleanup areas with their files and sums file sizes.
 */
package com.gallera.stream

import android.content.Context
import android.content.res.Resources
import android.text.format.DateFormat
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.work.WorkManager
import java.io.File
import java.io.FileFilter
import java.util.TimeZone

/**
 * Generelle App-Einstellungen: Start-Tab, Weiterschauen, Playlist-Update-Plan,
 * Sprache/Zeit, Schrift, Darstellung und die Speicher-Bereiche.
 *
 * Compose-beobachtbare Werte + Persistenz in den SharedPreferences "gallera_general".
 */
object General {

    /**
     * Volatile, so a write from one thread is visible to reads on others; nothing in this object
     * reads or sets it.
     */
    @JvmField
    @Volatile
    var startupHandled = false

    // ── Start-Tab ───────────────────────────────────────────────────────────
    // Standard = 3.
    private val startTabState = mutableIntStateOf(3)
    /**
     * The setter changes only the observed state and writes no preference; init reads the key
     * "start_tab" and clamps it to 0–4.
     */
    @JvmStatic var startTab: Int
        get() = startTabState.intValue
        set(v) { startTabState.intValue = v }

    // ── Weiterschauen (Resume) ──────────────────────────────────────────────
    private val resumeLiveState = mutableStateOf(false)
    /**
     * The setter does not save; init loads it from "resume_live" with a default of false.
     */
    @JvmStatic var resumeLive: Boolean
        get() = resumeLiveState.value
        set(v) { resumeLiveState.value = v }

    private val resumeVodState = mutableStateOf(false)
    @JvmStatic var resumeVod: Boolean
        get() = resumeVodState.value
        set(v) { resumeVodState.value = v }

    // ── Auto-Refresh-Plan ───────────────────────────────────────────────────
    private val refreshModeState = mutableIntStateOf(1)
    /**
     * The plain setter neither clamps nor saves; setPlan is the path that clamps to 0–4 and
     * persists the value.
     */
    @JvmStatic var refreshMode: Int
        get() = refreshModeState.intValue
        set(v) { refreshModeState.intValue = v }

    /**
     * setPlan and init clamp this to 1–168; the plain setter does not.
     */
    private val refreshIntervalState = mutableIntStateOf(12)
    @JvmStatic var refreshInterval: Int
        get() = refreshIntervalState.intValue
        set(v) { refreshIntervalState.intValue = v }

    private val refreshHourState = mutableIntStateOf(4)
    @JvmStatic var refreshHour: Int
        get() = refreshHourState.intValue
        set(v) { refreshHourState.intValue = v }

    /** Minute der Aktualisierungszeit (0–59) — Feinabstimmung zu [refreshHour]. */
    private val refreshMinuteState = mutableIntStateOf(0)
    @JvmStatic var refreshMinute: Int
        get() = refreshMinuteState.intValue
        set(v) { refreshMinuteState.intValue = v }

    /**
     * setPlan and init clamp this to 1–7, with a default of 2.
     */
    private val refreshDowState = mutableIntStateOf(2)
    @JvmStatic var refreshDow: Int
        get() = refreshDowState.intValue
        set(v) { refreshDowState.intValue = v }

    /** Zeitpunkt der letzten Playlist-Aktualisierung (epoch ms). */
    private val lastRefreshState = mutableStateOf(0L)
    /**
     * Read-only from outside; only markRefreshed and init change it, and 0 is the value when no
     * timestamp has been stored.
     */
    @JvmStatic val lastRefresh: Long get() = lastRefreshState.value

    // ── Sprache & Datum/Uhrzeit ─────────────────────────────────────────────
    // Sprache der Oberfläche ("" = nicht gesetzt).
    private val langState = mutableStateOf("")
    @JvmStatic var lang: String
        get() = langState.value
        set(v) { langState.value = v }

    // Zeitzone (IANA-ID). "" = Geräte-Zeitzone.
    private val tzIdState = mutableStateOf("")
    @JvmStatic var tzId: String
        get() = tzIdState.value
        set(v) { tzIdState.value = v }
    /** Effektive Zeitzone (Wahl, sonst Gerät). */
    @JvmStatic fun zone(): TimeZone {
        val id = tzId
        if (id.isBlank()) return TimeZone.getDefault()
        val z = TimeZone.getTimeZone(id)
        // TimeZone.getTimeZone returns GMT for an ID it does not know, so comparing IDs catches
        // that case. "Europe/Berlin" comes back unchanged and is used, while a misspelt ID yields
        // "GMT", fails the comparison and falls back to the device zone.
        return if (z.id == id) z else TimeZone.getDefault()
    }

    // Korrektur der EPG-Zeiten in Minuten (−180 … 180).
    private val epgShiftMinState = mutableIntStateOf(0)
    /**
     * The plain setter does not clamp; setEpgShiftMin clamps to −180…180 and saves.
     */
    @JvmStatic var epgShiftMin: Int
        get() = epgShiftMinState.intValue
        set(v) { epgShiftMinState.intValue = v }

    // Zeitformat-Auswahl (0–2); 0 folgt dem System, siehe [sys24].
    private val timeFmtState = mutableIntStateOf(0)
    @JvmStatic var timeFmt: Int
        get() = timeFmtState.intValue
        set(v) { timeFmtState.intValue = v }

    /**
     * Set only in init from DateFormat.is24HourFormat, so a system change made while the app runs
     * shows up after the next init.
     */
    private val sys24State = mutableStateOf(true)
    /** 24-h-Format laut Systemeinstellung. */
    @JvmStatic val sys24: Boolean get() = sys24State.value

    // ── Schrift ─────────────────────────────────────────────────────────────
    // Index in FONTS. Standard 2 = System.
    private val fontIdxState = mutableIntStateOf(2)
    /**
     * Changed only through setFont or applyFont; fontFamily maps this index to a FontFamily.
     */
    @JvmStatic val fontIdx: Int get() = fontIdxState.intValue

    // ── Textgröße ───────────────────────────────────────────────────────────
    // 0 = System (folgt der Geräte-Schriftgröße) · 1–4 feste Faktoren aus TEXT_FACTORS.
    private val textScaleIdxState = mutableIntStateOf(0)
    @JvmStatic val textScaleIdx: Int get() = textScaleIdxState.intValue
    /** Schriftfaktor für Index [i]; 0 = Geräte-Schriftgröße (0.85–1.3) × 1.15. */
    @JvmStatic fun textFactor(i: Int): Float =
        if (i > 0) TEXT_FACTORS[(i - 1).coerceIn(0, TEXT_FACTORS.size - 1)] else {
            // For i > 0, index i reads TEXT_FACTORS[i − 1]: index 1 gives 1.00 and index 4 gives
            // 1.44, and larger indexes are clamped to the last entry. Zero or negative i takes
            // this branch, and runCatching falls back to a scale of 1 if the system configuration
            // cannot be read.
            val s = runCatching { Resources.getSystem().configuration.fontScale }.getOrDefault(1f)
            // With a device scale of 1.0 this gives 1.0 × 1.15 = 1.15, the same as index 2. A
            // scale of 2.0 is first cut to 1.30, giving 1.495, and 0.7 is raised to 0.85, giving
            // about 0.98.
            s.coerceIn(0.85f, 1.30f) * 1.15f
        }

    // ── Fenstergröße ───────────────────────────────────────────────────────
    // Skalierung des Fensters in Prozent (85 … 115).
    private val windowScalePctState = mutableIntStateOf(100)
    /**
     * The setter neither clamps nor saves; init clamps the stored "window_scale" to 85–115.
     */
    @JvmStatic var windowScalePct: Int get() = windowScalePctState.intValue; set(v) { windowScalePctState.intValue = v }

    // ── Hauptmenü / Modus ───────────────────────────────────────────────────
    // Index in LIST_STYLES.
    val listStyleLabels: List<String> = listOf("Transparent", "Coloré")
    private val listStyleState = mutableIntStateOf(0)
    /**
     * The plain setter leaves btnStyle unchanged; applyListStyle clamps the value, updates
     * btnStyle and saves.
     */
    @JvmStatic var listStyle: Int get() = listStyleState.intValue; set(v) { listStyleState.intValue = v }
    val LIST_STYLES: List<String> = listOf("Classique", "Moderne")

    // Standard-Bildverhältnis/Zoom für den Player, Index in ASPECT_NAMES.
    private val defaultAspectState = mutableIntStateOf(0)
    /**
     * init clamps the stored "aspect" to ASPECT_NAMES.lastIndex, which is 5 for the six names
     * below.
     */
    @JvmStatic var defaultAspect: Int get() = defaultAspectState.intValue; set(v) { defaultAspectState.intValue = v }
    val ASPECT_NAMES: List<String> =
        listOf("Einpassen", "Bildschirm füllen", "Strecken", "Zoom 115 %", "Zoom 133 %", "4:3")

    // ── Hero-Rotation ───────────────────────────────────────────────────────
    // Sekunden pro Titel der Hero-Rotation (0–60, Standard 9).
    private val heroSecState = mutableIntStateOf(9)
    /**
     * Loaded only by init from "hero_sec", clamped to 0–60.
     */
    @JvmStatic val heroSec: Int get() = heroSecState.intValue

    // ── Live-Anzeige für Sport ──────────────────────────────────────────────
    private val sportLiveState = mutableStateOf(true)
    /**
     * Changed through setSportLive or enableSportLive.
     */
    @JvmStatic val sportLive: Boolean get() = sportLiveState.value

    // ── Karten-Ansicht ──────────────────────────────────────────────────────
    // Kartengröße 0–2 (Standard 2).
    private val cardSizeState = mutableIntStateOf(2)
    /**
     * Written together with cardArt by setCardView.
     */
    @JvmStatic val cardSize: Int get() = cardSizeState.intValue

    // Spaltenzahl: 0 = Auto, sonst ein fester Wert 3–14.
    private val kinoPerRowState = mutableIntStateOf(0)
    /**
     * Loaded only by init from "kino_per_row", with the same 0-or-3–14 rule as perRow.
     */
    @JvmStatic val kinoPerRow: Int get() = kinoPerRowState.intValue
    private val perRowState = mutableIntStateOf(0)
    /**
     * The plain setter skips the 0-or-3–14 rule; setPerRow applies it and saves.
     */
    @JvmStatic var perRow: Int get() = perRowState.intValue; set(v) { perRowState.intValue = v }

    // Darstellung der Karten (0–1).
    private val cardArtState = mutableIntStateOf(0)
    @JvmStatic val cardArt: Int get() = cardArtState.intValue

    // Vorschau der markierten Karte (0–1).
    private val previewStyleState = mutableIntStateOf(0)
    @JvmStatic var previewStyle: Int get() = previewStyleState.intValue; set(v) { previewStyleState.intValue = v }

    @JvmStatic
    fun setFont(ctx: Context, i: Int) {
        // Clamping to FONTS.lastIndex (6) maps 9 to Monospace and −1 to Outfit. The value is
        // stored under "font2", the key init prefers over the older "font".
        fontIdxState.intValue = i.coerceIn(0, FONTS.lastIndex)
        ctx.getSharedPreferences("gallera_general", 0).edit()
            .putInt("font2", fontIdxState.intValue).apply()
    }

    @JvmStatic
    fun setTextScale(ctx: Context, i: Int) {
        // TEXT_SCALES has five labels, so the index is kept in 0–4; textFactor turns it into a
        // factor.
        textScaleIdxState.intValue = i.coerceIn(0, TEXT_SCALES.lastIndex)
        ctx.getSharedPreferences("gallera_general", 0).edit()
            .putInt("text_scale3", textScaleIdxState.intValue).apply()
    }

    // Aktions-Button-Design; folgt beim Laden dem Menü-Stil.
    private val btnStyleState = mutableIntStateOf(1)
    /**
     * Derived from listStyle in init and applyListStyle: style 1 gives 0, any other style gives 1.
     */
    @JvmStatic var btnStyle: Int get() = btnStyleState.intValue; set(v) { btnStyleState.intValue = v }

    @JvmStatic
    fun setSportLive(ctx: Context, v: Boolean) {
        sportLiveState.value = v
        ctx.getSharedPreferences("gallera_general", 0).edit().putBoolean("sport_live", v).apply()
    }

    @JvmStatic
    fun setPerRow(ctx: Context, n: Int) {
        // 0 stays 0 (Auto), while other values are clamped. For example, 2 becomes 3, 20 becomes
        // 14 and −1 becomes 3.
        val v = if (n == 0) 0 else n.coerceIn(3, 14)
        perRowState.intValue = v
        ctx.getSharedPreferences("gallera_general", 0).edit().putInt("per_row", perRowState.intValue).apply()
    }

    @JvmStatic
    fun setCardView(ctx: Context, size: Int, art: Int) {
        // Both values are clamped and then saved in a single edit, so the stored size and art
        // change together.
        cardSizeState.intValue = size.coerceIn(0, 2)
        cardArtState.intValue = art.coerceIn(0, 1)
        ctx.getSharedPreferences("gallera_general", 0).edit()
            .putInt("card_size", cardSizeState.intValue)
            .putInt("card_art", cardArtState.intValue)
            .apply()
    }

    /** Update-Plan setzen, speichern und die geplante Playlist-Aktualisierung abbrechen. */
    @JvmStatic
    fun setPlan(
        ctx: Context,
        mode: Int = refreshMode,
        interval: Int = refreshInterval,
        hour: Int = refreshHour,
        minute: Int = refreshMinute,
        dow: Int = refreshDow,
    ) {
        // The defaults are the current values, so a caller can change one field and keep the rest.
        // Each field is clamped; for example, hour 25 becomes 23 and dow 0 becomes 1.
        refreshModeState.intValue = mode.coerceIn(0, 4)
        refreshIntervalState.intValue = interval.coerceIn(1, 168)
        refreshHourState.intValue = hour.coerceIn(0, 23)
        refreshMinuteState.intValue = minute.coerceIn(0, 59)
        refreshDowState.intValue = dow.coerceIn(1, 7)
        ctx.getSharedPreferences("gallera_general", 0).edit()
            .putInt("refresh_mode", refreshModeState.intValue)
            .putInt("refresh_interval", refreshIntervalState.intValue)
            .putInt("refresh_hour", refreshHourState.intValue)
            .putInt("refresh_minute", refreshMinuteState.intValue)
            .putInt("refresh_dow", refreshDowState.intValue)
            .apply()
        // The plan is already saved before this call, so a failure here loses no settings.
        // WorkManager.getInstance throws IllegalStateException when WorkManager is not
        // initialised, and this block swallows that and any other exception.
        try {
            WorkManager.getInstance(ctx.applicationContext).cancelUniqueWork("playlist_update")
        } catch (e: Exception) {
        }
    }

    // ── Aufräum-Bereiche ────────────────────────────────────────────────────
    // Jeder Bereich liefert die Dateien, die [clearArea] löscht.
    class Area(val name: String, val note: String, val files: (Context) -> Iterable<File>)

    /**
     * Used on cacheDir and matches every "pl_" file there, whatever its extension.
     */
    private val playlistPrefixFilter = FileFilter { it.name.startsWith("pl_") }
    /**
     * Used on filesDir; matches only names of the form "eps_*.bin".
     */
    private val episodeFileFilter = FileFilter { it.name.startsWith("eps_") && it.name.endsWith(".bin") }
    /**
     * Used on filesDir; unlike the cache filter, a "pl_" file here with an extension other than
     * .m3u, .part, .info or .tmp is not matched and is kept.
     */
    private val playlistFileFilter = FileFilter {
        it.name.startsWith("pl_") &&
            (it.name.endsWith(".m3u") || it.name.endsWith(".part") ||
                it.name.endsWith(".info") || it.name.endsWith(".tmp"))
    }

    /**
     * The lambdas run at clear time, so each call lists the directory contents afresh. listFiles
     * returns null for a missing directory, and orEmpty turns that into an empty list. Areas that
     * return a directory path hand the whole directory to deleteRecursively, and when
     * externalCacheDir is null the image folder falls back to filesDir.
     */
    val AREAS: List<Area> = listOf(
        Area("Titel-Infos", "Cover, Beschreibungen, Bewertungen") { it.filesDir.listFiles(episodeFileFilter).orEmpty().asList() },
        Area("Besetzung", "Schauspieler, Regie, ähnliche Titel") { listOf(File(it.noBackupFilesDir, "episodes"), File(it.filesDir, "episodes")) },
        Area("Playlist-Zwischenspeicher", "Schneller Start ohne Wartezeit") {
            // The playlist area joins two listings, every "pl_" entry in the cache directory plus
            // the matching playlist files in filesDir.
            it.cacheDir.listFiles(playlistPrefixFilter).orEmpty().asList() +
                it.filesDir.listFiles(playlistFileFilter).orEmpty().asList()
        },
        Area("Bilder", "Zwischengespeicherte Cover und Hintergründe") { listOf(File(it.noBackupFilesDir, "image_cache"), File(it.externalCacheDir ?: it.filesDir, "image_disk")) },
    )
    @JvmStatic
    fun clearArea(ctx: Context, area: Area) {
        // Each file is deleted inside its own runCatching, so a failure on one does not stop the
        // rest. The Boolean that deleteRecursively returns after a partial delete is ignored.
        area.files(ctx).forEach { runCatching { it.deleteRecursively() } }
    }
    @JvmStatic
    fun clearResume(ctx: Context) {
        // The in-memory entries are cleared first, then the stored "gallera_watch" preferences.
        WatchStore.entries.clear()
        ctx.applicationContext.getSharedPreferences("gallera_watch", 0).edit().clear().apply()
        // Holding the EpProgress lock means any code that also locks on EpProgress sees the cache
        // and its preferences cleared together rather than half done.
        synchronized(EpProgress) {   // Serien-Fortschritt mit-löschen
            EpProgress.cache.clear()
            EpProgress.prefs(ctx).edit().clear().apply()
        }
    }

    /** Gesamtgröße einer Datei bzw. eines Ordners (rekursiv) in Bytes. */
    @JvmStatic
    fun sizeOf(file: File): Long {
        var total = 0L
        if (file.exists()) {
            // A plain file returns its own length, and a missing path skips this block and returns
            // 0.
            if (file.isFile) return file.length()
            // listFiles returns null on an I/O error, and that directory then adds 0. For example,
            // a folder with files of 100 and 200 bytes and a subfolder holding 50 bytes gives 350.
            file.listFiles()?.forEach { total += sizeOf(it) }
        }
        return total
    }

    /**
     * Returns a snapshot of the current plan values, in the order mode, interval, hour, minute,
     * dow.
     */
    @JvmStatic
    fun plan() = UpdatePlan(refreshMode, refreshInterval, refreshHour, refreshMinute, refreshDow)

    /** Nach erfolgreichem Abruf den Zeitstempel setzen. */
    @JvmStatic
    fun markRefreshed(ctx: Context) {
        // The timestamp goes into state first, and the save then reads it back through
        // lastRefresh, so both hold the same value.
        lastRefreshState.value = System.currentTimeMillis()
        ctx.getSharedPreferences("gallera_general", 0).edit()
            .putLong("last_refresh", lastRefresh).apply()
    }

    // ── Fonts ───────────────────────────────────────────────────────────────
    val FONTS: List<String> = listOf("Outfit", "Inter", "System", "Kompakt", "Serif", "Leicht", "Monospace")

    // Geräte-Schriftfamilie je Auswahl (null = keine). Index = fontIdx.
    val FONT_FAMILIES: List<String?> = listOf(
        null,                  // 0 Outfit (eigene Familie, siehe OUTFIT)
        null,                  // 1 Inter (eigene Familie, siehe INTER)
        null,                  // 2 System
        "sans-serif-condensed",// 3 Kompakt
        "serif",               // 4 Serif
        "sans-serif-light",    // 5 Leicht
        "monospace",           // 6 Monospace
    )

    // Cache der Geräte-Schriftfamilien je Index.
    private val familyCache = arrayOfNulls<FontFamily>(FONT_FAMILIES.size)

    /**
     * Loaded lazily on first use. All four weights come from the one outfit_light resource, each
     * with a variation setting on the weight axis that takes the weight's numeric value, so Bold
     * asks for wght 700.
     */
    val OUTFIT: FontFamily by lazy {
        FontFamily(listOf(FontWeight.Light, FontWeight.Medium, FontWeight.Bold, FontWeight.ExtraBold).map { w ->
            Font(resId = R.font.outfit_light, weight = w,
                 variationSettings = FontVariation.Settings(FontVariation.weight(w.weight)))
        })
    }
    /**
     * Built the same way as OUTFIT, from the inter_light resource.
     */
    val INTER: FontFamily by lazy {
        FontFamily(listOf(FontWeight.Light, FontWeight.Medium, FontWeight.Bold, FontWeight.ExtraBold).map { w ->
            Font(resId = R.font.inter_light, weight = w,
                 variationSettings = FontVariation.Settings(FontVariation.weight(w.weight)))
        })
    }

    /**
     * Index 0 follows the device size, and indexes 1–4 use TEXT_FACTORS[index − 1].
     */
    val TEXT_SCALES: List<String> = listOf("System", "Klein", "Normal", "Groß", "Sehr groß")
    val TEXT_FACTORS = floatArrayOf(1.00f, 1.15f, 1.32f, 1.44f)

    /** Schriftfamilie für [idx]; null = Systemschrift. */
    @JvmStatic
    fun fontFamily(idx: Int): FontFamily? {
        // An out-of-range index is clamped first, so a bad stored value still yields a font.
        val i = idx.coerceIn(0, FONTS.lastIndex)
        if (i == 0) return OUTFIT
        if (i == 1) return INTER
        // Index 2 has no device family name, so it returns null, which means the system font.
        val name = FONT_FAMILIES[i] ?: return null
        // Each device family is built on first request for its index and then reused from
        // familyCache.
        return familyCache[i] ?: FontFamily(
            listOf(FontWeight.Normal, FontWeight.Medium, FontWeight.SemiBold, FontWeight.Bold, FontWeight.ExtraBold)
                .map { w -> Font(DeviceFontFamilyName(name), w) }
        ).also { familyCache[i] = it }
    }

    /** Lädt alle Werte aus den SharedPreferences. */
    @JvmStatic
    fun init(ctx: Context) {
        // Every getInt and getBoolean below gives a default for a missing key, and the result is
        // clamped, so a corrupt or missing value never leaves its range.
        val p = ctx.getSharedPreferences("gallera_general", 0)
        startTabState.intValue = p.getInt("start_tab", 3).coerceIn(0, 4)
        resumeLiveState.value = p.getBoolean("resume_live", false)
        resumeVodState.value = p.getBoolean("resume_vod", false)
        refreshModeState.intValue = p.getInt("refresh_mode", 1).coerceIn(0, 4)
        refreshIntervalState.intValue = p.getInt("refresh_interval", 12).coerceIn(1, 168)
        refreshHourState.intValue = p.getInt("refresh_hour", 4).coerceIn(0, 23)
        refreshMinuteState.intValue = p.getInt("refresh_minute", 0).coerceIn(0, 59)
        refreshDowState.intValue = p.getInt("refresh_dow", 2).coerceIn(1, 7)
        lastRefreshState.value = p.getLong("last_refresh", 0L)
        // getString is declared nullable, so an absent value is turned into "".
        langState.value = p.getString("lang", "") ?: ""
        tzIdState.value = p.getString("tz_id", "") ?: ""
        epgShiftMinState.intValue = p.getInt("epg_shift", 0).coerceIn(-180, 180)
        // Pro-Liste-Korrektur: alle gespeicherten Einträge in den In-memory-Cache.
        EpgShift.perList.clear()
        // The per-list map is cleared first, so keys removed from storage do not linger. Values
        // that are not Int are skipped, and the rest are clamped like the global shift.
        ctx.getSharedPreferences("zapy_epg_shift", 0).all.forEach { (k, v) ->
            (v as? Int)?.let { EpgShift.perList[k] = it.coerceIn(-180, 180) }
        }
        // Xtream-Server-Uhr-Korrekturen laden.
        XtreamClock.ctx = ctx.applicationContext
        // Only Long values are taken, and the application context is kept rather than the
        // caller's.
        ctx.getSharedPreferences("zapy_xtream_clock", 0).all.forEach { (k, v) ->
            if (v is Long) XtreamClock.corr[k] = v
        }
        timeFmtState.intValue = p.getInt("time_fmt", 0).coerceIn(0, 2)
        sys24State.value = DateFormat.is24HourFormat(ctx)
        // Einmalige Migration: ist font2 nicht gesetzt (und keine alte Schrift 1–4) oder steht
        // auf Outfit (0), wird System (2) gespeichert; eine andere gewählte Schrift bleibt.
        if (!p.getBoolean("font_default_system", false)) {
            val e = p.edit().putBoolean("font_default_system", true)
            // If font2 exists, it is rewritten to 2 only when it is 0. Otherwise font2 = 2 is
            // written only when the old "font" is outside 1–4. apply() updates the in-memory
            // preferences at once, so the read below already sees the migrated font2.
            if (if (p.contains("font2")) p.getInt("font2", 0) == 0 else p.getInt("font", 0) !in 1..4) e.putInt("font2", 2)
            e.apply()
        }
        // Schriftkanal: font2, sonst alter Schlüssel "font" (1–4 → +2), sonst System.
        fontIdxState.intValue = when {
            p.contains("font2") -> p.getInt("font2", 2).coerceIn(0, FONTS.lastIndex)
            // When font2 is missing, old values map by +2. For example, an old "font" of 3 becomes
            // index 5 (Leicht).
            p.getInt("font", 0) in 1..4 -> p.getInt("font", 0) + 2
            else -> 2
        }
        textScaleIdxState.intValue = p.getInt("text_scale3", 0).coerceIn(0, TEXT_SCALES.lastIndex)
        windowScalePctState.intValue = p.getInt("window_scale", 100).coerceIn(85, 115)
        // btnStyle is set right after this from the loaded list style, just as applyListStyle
        // does.
        listStyleState.intValue = p.getInt("list_style", 0).coerceIn(0, 1)
        // Aktions-Buttons folgen dem Menü-Stil.
        btnStyleState.intValue = if (listStyleState.intValue == 1) 0 else 1
        defaultAspectState.intValue = p.getInt("aspect", 0).coerceIn(0, ASPECT_NAMES.lastIndex)
        heroSecState.intValue = p.getInt("hero_sec", 9).coerceIn(0, 60)
        sportLiveState.value = p.getBoolean("sport_live", true)
        cardSizeState.intValue = p.getInt("card_size", 2).coerceIn(0, 2)
        // 0 = Auto, sonst 3–14.
        perRowState.intValue = p.getInt("per_row", 0).let { if (it == 0) 0 else it.coerceIn(3, 14) }
        // For both column counts, 0 means Auto and any other value is clamped to 3–14.
        kinoPerRowState.intValue = p.getInt("kino_per_row", 0).let { if (it == 0) 0 else it.coerceIn(3, 14) }
        cardArtState.intValue = p.getInt("card_art", 0).coerceIn(0, 1)
        previewStyleState.intValue = p.getInt("preview_style", 0).coerceIn(0, 1)
        // Ausgeblendete Sektionen + ihre Reihenfolge.
        VodHidden.init(ctx)
        // Section visibility and order load from their own stores after the general values.
        VodOrder.init(ctx)
        // Sprach-Filter laden.
        val lp = ctx.applicationContext.getSharedPreferences("gallera_lang", 0)
        // The hidden language tags are decoded from "gallera_lang", and a missing key decodes from
        // "".
        LangFilter.hidden = LangTagLogic.decode(lp.getString("hidden", ""))
        LangFilter.allChosen = lp.getBoolean("all", false)
        // Incremented on each init call, even when the loaded values are unchanged.
        LangFilter.version++
        PlayerLocale.locale = StreamUtils.locale()
    }

    // ── Setzen aus den Einstellungen (sofort wirksam, gespeichert) ──────────
    /** Zeitzone des Geräts beim Start, bevor eine gewählte Zone TimeZone.setDefault ändert. */
    @JvmStatic val sysTz: String = TimeZone.getDefault().id

    @JvmStatic
    fun setEpgShiftMin(ctx: Context, min: Int) {
        // Out-of-range input is clamped before saving. For example, 240 is stored as 180.
        epgShiftMinState.intValue = min.coerceIn(-180, 180)
        ctx.getSharedPreferences("gallera_general", 0).edit().putInt("epg_shift", epgShiftMinState.intValue).apply()
    }

    /**
     * Same behaviour as setFont.
     */
    @JvmStatic fun applyFont(ctx: Context, i: Int) = setFont(ctx, i)

    /**
     * Same behaviour as setTextScale.
     */
    @JvmStatic fun applyTextScale(ctx: Context, i: Int) = setTextScale(ctx, i)

    /** Menü-Stil; die Aktions-Buttons folgen ihm wie beim Laden. */
    @JvmStatic
    fun applyListStyle(ctx: Context, i: Int) {
        // LIST_STYLES has two entries, so the index is kept in 0–1, and btnStyle is recomputed by
        // the same rule as in init.
        listStyleState.intValue = i.coerceIn(0, LIST_STYLES.lastIndex)
        btnStyleState.intValue = if (listStyleState.intValue == 1) 0 else 1
        ctx.getSharedPreferences("gallera_general", 0).edit().putInt("list_style", listStyleState.intValue).apply()
    }

    /**
     * Shortcut for setSportLive(ctx, true), which also saves the value.
     */
    @JvmStatic fun enableSportLive(ctx: Context) = setSportLive(ctx, true)
}
