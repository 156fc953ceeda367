/*
 * Holds the app's global settings as Compose state, so UI that reads them recomposes on change,
 * and mirrors them in one private SharedPreferences file. init must run first: it loads every
 * value with a fallback and a clamp, runs one-time migrations guarded by marker keys, and pushes
 * the look indexes into Look. After that, each setter updates the state and writes the matching
 * keys in one apply. The search history is kept as a state list and stored as a single
 * newline-joined string.
 */
package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Global app settings
 */
object AppSettings {
    /**
     * These start values hold only until init runs, which replaces them using its own fallbacks
     * and ranges.
     */
    var galleraFilter by mutableStateOf(false)
    var gridCols    by mutableIntStateOf(4)
    var gridRows    by mutableIntStateOf(3)
    var cardW       by mutableIntStateOf(150)
    // Subtitle style
    var subSize     by mutableIntStateOf(1)
    /**
     * subSize, subColor, subBg and subEdge are indexes into SubStyle.SIZES, COLORS, BGS and EDGES,
     * and init clamps each one to its list's bounds.
     */
    var subColor    by mutableIntStateOf(0)
    var subBg       by mutableIntStateOf(1)
    var subEdge     by mutableIntStateOf(2)
    // Voorkeurstalen voor audio- en ondertitelsporen
    var audioLang   by mutableStateOf("")
    var audioLang2  by mutableStateOf("")
    var subLang     by mutableStateOf("")
    // Ondertitel-modus: 0..2
    var subMode     by mutableIntStateOf(0)
    var ccPref      by mutableStateOf(false)

    // Player toggles
    var skipIntro by mutableStateOf(true)
    var showInfo  by mutableStateOf(true)
    // Spoel-stap
    var seekStep  by mutableIntStateOf(10)
    var autoNext  by mutableStateOf(true)
    var hideSec   by mutableIntStateOf(6)  // verberg-timer seconden
    var showEndTime by mutableStateOf(true)
    var tzMode    by mutableIntStateOf(0)
    var autoSkipIntro by mutableStateOf(false)
    var autoSkipOutro by mutableStateOf(false)
    // Uur-overlay + auto-fps
    var clockOn       by mutableStateOf(false)
    var autoFps       by mutableStateOf(false)
    var clockBg       by mutableStateOf(true)

    /**
     * Percentage kept in 10..100 by both init and setClockBg.
     */
    var clockBgOpacity by mutableIntStateOf(40)

    // Buffer-instelling
    var bufferMode by mutableIntStateOf(0)

    /**
     * Free string with no validation. It is read from and written to the key cb_buffer.
     */
    var bufferSize by mutableStateOf("small")
    /**
     * bufferMode, softwareVideo, softwareAudio, passthrough and bufferLearned are only loaded in
     * init; none of this object's setters write them.
     */
    var softwareVideo by mutableStateOf(false)
    var softwareAudio by mutableStateOf(false)

    var passthrough by mutableStateOf(false)

    var bufferLearned by mutableIntStateOf(0)

    /**
     * clockPos, clockOpacity and clockSize are clamped to the commented ranges both on load and in
     * setClock.
     */
    var clockPos     by mutableIntStateOf(0)        // 0..3
    var clockOpacity by mutableIntStateOf(70)       // 20..100
    var clockSize    by mutableIntStateOf(1)        // 0..2

    // ── Zoekgeschiedenis (laatste 10) ─────────────────────────────────────────
    val searchHistory = mutableStateListOf<String>()
    /**
     * Trims the query and ignores it if shorter than 2 characters. Earlier entries equal to it,
     * ignoring case, are removed, it goes to the front, and the list is cut to 10. For example,
     * adding " foo " to [Foo, bar] gives [foo, bar].
     */
    fun addSearch(context: Context, q: String) {
        val t = q.trim(); if (t.length < 2) return
        searchHistory.removeAll { it.equals(t, ignoreCase = true) }
        searchHistory.add(0, t); while (searchHistory.size > 10) searchHistory.removeAt(searchHistory.size - 1)
        prefs(context).edit().putString("search_hist", searchHistory.joinToString("\n")).apply()
    }
    /**
     * Empties the in-memory list and removes the stored key, so init restores nothing afterwards.
     */
    fun clearSearch(context: Context) {
        searchHistory.clear(); prefs(context).edit().remove("search_hist").apply()
    }
    /**
     * Every read and write in this object goes through this one private preferences file.
     */
    fun prefs(c: Context): SharedPreferences = c.getSharedPreferences("gallera_settings", Context.MODE_PRIVATE)

    fun init(c: Context) {
        val p = prefs(c)
        galleraFilter = p.getBoolean("gallera_filter", false)
        gridCols    = p.getInt("grid_cols", 6).coerceIn(3, 10)
        gridRows    = p.getInt("grid_rows", 3).coerceIn(2, 8)
        cardW       = p.getInt("card_w", 150).coerceIn(110, 220)
        subSize     = p.getInt("sub_size", 1).coerceIn(0,  SubStyle.SIZES.size-1)
        subColor    = p.getInt("sub_color", 0).coerceIn(0, SubStyle.COLORS.size-1)
        subBg       = p.getInt("sub_bg", 1).coerceIn(0,    SubStyle.BGS.size-1)
        subEdge     = p.getInt("sub_edge", 2).coerceIn(0,  SubStyle.EDGES.size-1)
        audioLang   = p.getString("audio_lang", "") ?: ""
        audioLang2  = p.getString("audio_lang2", "") ?: ""
        // subLang is loaded before subMode because, when sub_mode was never stored, subMode
        // becomes 1 if a subtitle language is set and 0 otherwise.
        subLang     = p.getString("sub_lang", "") ?: ""
        // bestaande gebruikers:
        subMode     = if (p.contains("sub_mode")) p.getInt("sub_mode",0).coerceIn(0,2)
                      else (if (subLang.isEmpty()) 0 else 1)
        ccPref      = p.getBoolean("cc_pref", false)
        skipIntro   = p.getBoolean("skip_intro", true)
        showInfo    = p.getBoolean("show_info", true)
        seekStep    = p.getInt("seek_step", 10).coerceIn(5, 120)
        autoNext    = p.getBoolean("auto_next", true)
        // v6-migratie: oude 4 -> 6
            if (!p.getBoolean("hide_sec_v6", false)) {
                if (p.getInt("hide_sec", 4) == 4) p.edit().putInt("hide_sec", 6).apply()
                p.edit().putBoolean("hide_sec_v6", true).apply()
            }
            hideSec = p.getInt("hide_sec", 6).coerceIn(3, 10)
        showEndTime  = p.getBoolean("show_end", true)
        tzMode       = p.getInt("tz_mode", 0).coerceIn(0, 1)
        autoSkipIntro = p.getBoolean("auto_skip", false)
        autoSkipOutro = p.getBoolean("auto_outro", false)
        clockOn       = p.getBoolean("clock_on", false)
        // v2: auto-fps staat één keer op uit
        if (!p.getBoolean("auto_fps_v2", false)) {
            // Forces auto_fps off a single time. Once auto_fps_v2 is set, the user's later choice
            // is kept.
            p.edit().putBoolean("auto_fps", false).putBoolean("auto_fps_v2", true).apply()
        }
        autoFps       = p.getBoolean("auto_fps", false)
        clockBg       = p.getBoolean("clock_bg", true)
        clockBgOpacity = p.getInt("clock_bg_op", 40).coerceIn(10, 100)
        bufferMode    = p.getInt("buf_mode", 0).coerceIn(0, 3)
        bufferSize    = p.getString("cb_buffer", "small") ?: "small"
        softwareVideo = p.getBoolean("cb_soft_video", false)
        softwareAudio = p.getBoolean("cb_soft_audio", false)
        passthrough   = p.getBoolean("cb_passthrough", false)
        bufferLearned = p.getInt("buf_learned", 0).coerceIn(0, 2)
        clockPos      = p.getInt("clock_pos", 0).coerceIn(0, 3)
        clockOpacity  = p.getInt("clock_opacity", 70).coerceIn(20, 100)
        clockSize     = p.getInt("clock_size", 1).coerceIn(0, 2)
        // Zoekgeschiedenis herstellen
        searchHistory.clear()
        (p.getString("search_hist", "") ?: "").split("\n").filter{it.isNotBlank()}.forEach { searchHistory.add(it) }
        // ── Look-migraties op basis van look_ver ──────────────────────────────
        if (p.getInt("look_ver", 1) < 2) {
            // The look_ver steps run in ascending order, and each one rereads look_ver. A fresh
            // install at version 1 therefore passes through 2, 4, 5, 6 and 8 in one init. Each
            // step uses commit, so its write is stored before the next check.
            p.edit().putInt("look_accent", 0).putInt("look_bg", 0).putInt("look_ver", 2).commit()
        }
        // look_ver 4: bepaalde eigen kleuren vervangen
        if (p.getInt("look_ver", 1) < 4) {
            val e = p.edit().putInt("look_ver", 4)
            // The mask drops the top byte, so only the low 24 bits are compared against the two
            // listed values.
            if ((p.getInt("look_custom", 4906624) and 0xFFFFFF) in setOf(3800851, 2278750)) {
                e.putInt("look_custom", 4906624)
            }
            val custom2 = p.getInt("look_custom2", -1)
            // A fallback of -1 marks look_custom2 as never saved, and then the value is left
            // alone.
            if (custom2 >= 0 && (custom2 and 0xFFFFFF) == 3800851) e.putInt("look_custom2", 8843180)
            e.commit()
        }
        if (p.getInt("look_ver", 1) < 5) {
            val e = p.edit().putInt("look_ver", 5)
            // Records look_custom_was when the accent was already 12, then forces accent 12 and
            // background 5. The next step removes the marker again.
            if (p.getInt("look_accent", 0) == 12) e.putInt("look_custom_was", 1)
            e.putInt("look_accent", 12).putInt("look_bg", 5).commit()
        }
        // look_ver 6: accent 12/13 en achtergrond ≥5 terug naar de standaard
        if (p.getInt("look_ver", 1) < 6) {
            // Maps accent 12 or 13 back to Look.DEFAULT_ACCENT and any background of 5 or more
            // back to Look.DEFAULT_BG. For example, the 12 and 5 written by the step above both
            // become the defaults.
            val e = p.edit().putInt("look_ver", 6)
            val oa = p.getInt("look_accent", 0)
            val accent = if (oa == 12 || oa == 13) Look.DEFAULT_ACCENT else oa
            val ob = p.getInt("look_bg", 0)
            e.putInt("look_accent", accent).putInt("look_bg", if (ob >= 5) Look.DEFAULT_BG else ob)
                .remove("look_custom_was").commit()
        }
        if (p.getInt("look_ver", 1) < 8) {
            val e = p.edit().putInt("look_ver", 8)
            if (p.getInt("look_accent", 0) == 12) e.putInt("look_accent", Look.DEFAULT_ACCENT)
            e.commit()
        }

        // Runs once. An accent and background that are both 0, including when neither key exists,
        // are treated as never chosen and replaced by the defaults.
        if (!p.getBoolean("look_default_ocean", false)) {
            val e = p.edit().putBoolean("look_default_ocean", true)
            // Nog nooit gekozen (beide 0) → de standaarden.
            if (p.getInt("look_accent", 0) == 0 && p.getInt("look_bg", 0) == 0) {
                e.putInt("look_accent", Look.DEFAULT_ACCENT).putInt("look_bg", Look.DEFAULT_BG)
            }
            e.commit()
        }
        // Oude opgeslagen kleurindexen vertalen naar de huidige indexen; trigger = palette4.
        if (!p.getBoolean("look_palette4", false)) {
            // These flags select the legacy table: OLD_* when palette2 was never set, PAL3_ACCENTS
            // when both palette2 and palette3 were set, and PAL2_* otherwise. The found entry is
            // converted with Look.accentIdx or Look.bgIdx, and an out-of-range index falls back to
            // the default.
            val was2 = p.getBoolean("look_palette2", false)
            val wasLight = was2 && p.getBoolean("look_palette3", false)
            // Setting look_palette5 here means installs translated in this step skip the
            // background shift below.
            val e4 = p.edit().putBoolean("look_palette2", true).putBoolean("look_palette3", true)
                .putBoolean("look_palette4", true).putBoolean("look_palette5", true)
            if (p.contains("look_accent")) {
                val oa = p.getInt("look_accent", 0)
                val leg = if (!was2) Look.OLD_ACCENTS.getOrNull(oa)
                          else if (wasLight) Look.PAL3_ACCENTS.getOrNull(oa)
                          else Look.PAL2_ACCENTS.getOrNull(oa)
                e4.putInt("look_accent", if (leg != null) Look.accentIdx(leg) else Look.DEFAULT_ACCENT)
            }
            if (p.contains("look_bg")) {
                val ob = p.getInt("look_bg", 0)
                val leg = if (!was2) Look.OLD_BGS.getOrNull(ob)
                          else Look.PAL2_BGS.getOrNull(ob)
                e4.putInt("look_bg", if (leg != null) Look.bgIdx(leg) else Look.DEFAULT_BG)
            }
            e4.commit()
        }
        // Bestaande bg-indexen ≥1 schuiven 1 omhoog.
        if (!p.getBoolean("look_palette5", false)) {
            // Runs only where palette4 was already set but palette5 was not. Background 0 stays,
            // and 3 becomes 4.
            val eb = p.edit().putBoolean("look_palette5", true)
            if (p.contains("look_bg")) {
                val ob = p.getInt("look_bg", 0)
                if (ob >= 1) eb.putInt("look_bg", ob + 1)
            }
            eb.commit()
        }
        // Validatie + globale state instellen.
        val savedA = p.getInt("look_accent", Look.DEFAULT_ACCENT)
        Look.`accentIdx$delegate`.intValue = if (savedA in Look.ACCENTS.indices) savedA else Look.DEFAULT_ACCENT
        Look.`bgIdx$delegate`.intValue     = p.getInt("look_bg", Look.DEFAULT_BG).coerceIn(0, Look.BGS.lastIndex)
        Look.`motion$delegate`.intValue    = p.getInt("look_motion", 2).coerceIn(0, 2)
        // v7-migratie: interface-schaal is van presets naar een percentage.
        if (p.getInt("look_ver", 1) < 7) {
            // Preset codes 0..4 map to fixed percentages, and any other value is clamped to
            // 70..130. For example, 2 becomes 100 and 81 stays 81.
            val legacy = p.getInt("look_scale", 81)
            val pct = when (legacy) {
                0 -> 0; 1 -> 85; 2 -> 100; 3 -> 115; 4 -> 130
                else -> legacy.coerceIn(70, 130)
            }
            p.edit().putInt("look_scale", pct).putInt("look_ver", 8).apply()
        }
        p.getInt("look_size4", 0)
        // Interface-schaal staat vast op 81.
        Look.`uiScale$delegate`.intValue = 81
    }
    /**
     * Both languages are stored as given, with no check on their form.
     */
    fun setLangs(c: Context, a: String, s: String) {
        audioLang = a; subLang = s
        prefs(c).edit().putString("audio_lang", a).putString("sub_lang", s).apply()
    }
    /**
     * seekStep is saved unclamped, so a saved 3 is read back as 5 by init after a restart.
     */
    fun setPlayer(c: Context, skipIntro: Boolean, showInfo: Boolean, seekStep: Int) {
        this.skipIntro = skipIntro; this.showInfo = showInfo; this.seekStep = seekStep
        prefs(c).edit().putBoolean("skip_intro", skipIntro).putBoolean("show_info", showInfo)
            .putInt("seek_step", seekStep).apply()
    }
    /**
     * The indexes are saved unchecked. An out-of-range value is corrected only when init clamps it
     * on the next load.
     */
    fun setSub(c: Context, size: Int, color: Int, bg: Int, edge: Int) {
        subSize = size; subColor = color
        subBg = bg; subEdge = edge
        prefs(c).edit().putInt("sub_size", size).putInt("sub_color", color)
            .putInt("sub_bg", bg).putInt("sub_edge", edge).apply()
    }
    fun setTrackExtra(c: Context, audio2: String, mode: Int, cc: Boolean) {
        audioLang2 = audio2
        // Clamped before both the state and the stored value, so sub_mode on disk is always in
        // 0..2.
        subMode = mode.coerceIn(0,2)
        ccPref = cc
        prefs(c).edit().putString("audio_lang2", audio2)
            .putInt("sub_mode", subMode)
            .putBoolean("cc_pref", cc).apply()
    }
    fun setPlayerExtra(c: Context, autoNext: Boolean, hideSec: Int, showEndTime: Boolean, autoSkipIntro: Boolean) {
        // The clamped value is the one saved, so 15 is stored as 10. Note the key names show_end
        // and auto_skip, which match those init reads.
        this.autoNext = autoNext; this.hideSec = hideSec.coerceIn(3,10)
        this.showEndTime = showEndTime; this.autoSkipIntro = autoSkipIntro
        prefs(c).edit().putBoolean("auto_next", autoNext).putInt("hide_sec", this.hideSec)
            .putBoolean("show_end", showEndTime).putBoolean("auto_skip", autoSkipIntro).apply()
    }
    fun setClock(c: Context, on: Boolean, pos: Int, opacity: Int, size: Int) {
        // clockOn is saved as given, and the other three are clamped first.
        clockOn = on; clockPos = pos.coerceIn(0,3)
        clockOpacity = opacity.coerceIn(20,100); clockSize = size.coerceIn(0,2)
        prefs(c).edit().putBoolean("clock_on", on).putInt("clock_pos", clockPos)
            .putInt("clock_opacity", clockOpacity).putInt("clock_size", clockSize).apply()
    }
    /**
     * The string is saved and exposed with no validation.
     */
    fun setBufferSize(c: Context, v: String) { bufferSize = v
        prefs(c).edit().putString("cb_buffer", v).apply() }
    fun setClockBg(c: Context, on: Boolean, op: Int) {
        // Values below 10 are raised to 10, so 5 is stored as 10.
        clockBg = on; clockBgOpacity = op.coerceIn(10,100)
        prefs(c).edit().putBoolean("clock_bg", on).putInt("clock_bg_op", clockBgOpacity).apply()
    }
}
