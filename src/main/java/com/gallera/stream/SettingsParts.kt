/*
 * Shared building blocks of the settings pages plus the track and player pages built from them.
 * Each row follows the same pattern. It reads the current value from AppSettings, PlaybackPrefs or
 * General and turns it into an index in an option list. On a pick it writes back through a setter
 * that takes a whole group of related values, so every call passes the current values for the
 * fields it leaves unchanged. Lang and buffer tables come as untyped pairs and are turned into
 * (code, label) strings first.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Éléments communs des pages des réglages et page « Lecteur ».

/** Colours of the settings rail: focus fill and its text colour follow the accent. */
object ThemeColors {
    /**
     * Custom getters read Z on every access, so nothing is cached here and a changed accent shows
     * on the next read.
     */
    val Focus: Color get() = Z.primary
    val OnFocus: Color get() = Z.onSelect
    val Shape: Shape get() = Z.Shape.m
}

/** Button of the settings pages; large gives it the height of a row. */
@Composable
fun TvButton(label: String, onClick: () -> Unit, large: Boolean = false, modifier: Modifier = Modifier) {
    // The caller's modifier is kept either way; large only adds a minimum height of 48 dp.
    FocusButton(text = label, modifier = if (large) modifier.heightIn(min = 48.dp) else modifier, onClick = onClick)
}

/** (code, name) pairs of a Langs table. */
private fun langPairs(list: List<*>): List<Pair<String, String>> =
    list.map { p -> (p as Pair<*, *>).let { it.first.toString() to it.second.toString() } }

/** Audio tracks and subtitles: preferred and second language, subtitle mode and language, CC. */
@Composable
fun TrackSettingsSection(ctx: Context) {
    val audio = langPairs(Langs.AUDIO)
    val audio2 = langPairs(Langs.AUDIO2)
    val subs = langPairs(Langs.SUBS)
    val modes = Langs.SUB_MODES.map { it.toString() }
    SectionTitle("Tonspur")
    // indexOfFirst gives -1 for a stored code missing from the table, and coerceAtLeast(0) then
    // shows the first entry; the table must not be empty or audio[a] throws.
    val a = audio.indexOfFirst { it.first == AppSettings.audioLang }.coerceAtLeast(0)
    // setLangs takes audio and subtitle language together, so the current subLang is passed back
    // unchanged.
    SelectRow("Bevorzugte Sprache", audio[a].second, audio.map { it.second }, a,
        onSelect = { i -> AppSettings.setLangs(ctx, audio[i].first, AppSettings.subLang) })
    val a2 = audio2.indexOfFirst { it.first == AppSettings.audioLang2 }.coerceAtLeast(0)
    SelectRow("Zweite Sprache", audio2[a2].second, audio2.map { it.second }, a2,
        hint = "Wird genommen, wenn die bevorzugte Sprache fehlt.",
        onSelect = { i -> AppSettings.setTrackExtra(ctx, audio2[i].first, AppSettings.subMode, AppSettings.ccPref) })
    SectionTitle("Untertitel")
    // A stored mode outside the list is clamped, e.g. 7 with three modes shows index 2.
    val m = AppSettings.subMode.coerceIn(0, modes.lastIndex)
    // The picked index itself is the stored subtitle mode; audioLang2 and ccPref are passed as
    // they are.
    SelectRow("Untertitel", modes[m], modes, m,
        onSelect = { i -> AppSettings.setTrackExtra(ctx, AppSettings.audioLang2, i, AppSettings.ccPref) })
    val s = subs.indexOfFirst { it.first == AppSettings.subLang }.coerceAtLeast(0)
    SelectRow("Untertitel-Sprache", subs[s].second, subs.map { it.second }, s,
        onSelect = { i -> AppSettings.setLangs(ctx, AppSettings.audioLang, subs[i].first) })
    // Each setTrackExtra call carries audioLang2, subMode and ccPref together, and only the one
    // this row owns is replaced.
    ToggleRow("Untertitel für Hörgeschädigte bevorzugen", null, AppSettings.ccPref) { on ->
        AppSettings.setTrackExtra(ctx, AppSettings.audioLang2, AppSettings.subMode, on)
    }
}

/**
 * A position in this list is the value kept in PlaybackPrefs.quality, clamped to 0..3 when picked.
 */
private val QUALITY_NAMES = listOf("Automatisch", "4K (2160p)", "Full HD (1080p)", "HD (720p)")
private val CLOCK_POSITIONS = listOf("Oben rechts", "Oben links", "Unten rechts", "Unten links")
private val CLOCK_SIZES = listOf("Klein", "Mittel", "Groß")

/** Player settings: navigation, quality and buffer, automatic steps, info bar, clock, sound and picture. */
@Composable
fun PlayerSettingsScreen(context: Context) {
    SectionTitle("Navigation")
    // A seek step missing from STEP_OPTIONS highlights the first option, while the row label still
    // shows the stored seconds.
    val step = STEP_OPTIONS.indexOf(AppSettings.seekStep).coerceAtLeast(0)
    SelectRow("Sprungweite", "${AppSettings.seekStep} s", STEP_OPTIONS.map { "$it s" }, step,
        hint = "Gilt für Links/Rechts, Halten und die Zeitleiste.",
        onSelect = { i -> AppSettings.setPlayer(context, AppSettings.skipIntro, AppSettings.showInfo, STEP_OPTIONS[i]) })

    SectionTitle("Qualität und Puffer")
    // Runs on every composition of this page, before quality and autoFallback are read below.
    PlaybackPrefs.init(context)
    val q = PlaybackPrefs.quality.coerceIn(0, QUALITY_NAMES.lastIndex)
    // Updates the in-memory value and the "quality" key of the "gallera_playback" preferences;
    // mode 0 is MODE_PRIVATE and apply writes asynchronously.
    SelectRow("Höchste Qualität", QUALITY_NAMES[q], QUALITY_NAMES, q, onSelect = { i ->
        PlaybackPrefs.quality = i.coerceIn(0, 3)
        context.applicationContext.getSharedPreferences("gallera_playback", 0).edit().putInt("quality", PlaybackPrefs.quality).apply()
    })
    ToggleRow("Bei Störungen auf eine andere Qualität wechseln", null, PlaybackPrefs.autoFallback) { on ->
        PlaybackPrefs.autoFallback = on
        context.applicationContext.getSharedPreferences("gallera_playback", 0).edit().putBoolean("fallback", on).apply()
    }
    // BUFFERS entries are cast to Pair and turned into (stored key, label) strings, as langPairs
    // does for the language tables.
    val buffers = PlayerEngine.BUFFERS.map { (it as Pair<*, *>).let { p -> p.first.toString() to p.second.toString() } }
    // A stored size missing from the list shows the second entry ("small").
    val b = buffers.indexOfFirst { it.first == AppSettings.bufferSize }.let { if (it < 0) 1 else it }
    // A new buffer size is saved, then ClientRemote.reportSoon is called as for passthrough and
    // Auto-FPS.
    SelectRow("Puffer", buffers[b].second, buffers.map { it.second }, b,
        hint = "Réserve de 60 s dans tous les cas. Plus grande : démarrage et reprise après un manque un peu plus lents, mais plus de marge sur une connexion instable. S'applique à la prochaine ouverture du lecteur.",
        onSelect = { i -> AppSettings.setBufferSize(context, buffers[i].first); ClientRemote.reportSoon(context) })

    SectionTitle("Automatik")
    // The four automatic-step toggles all get their handler from SettingsHubLambda56 with the
    // context, differing only in the number passed.
    ToggleRow("Nächste Folge automatisch abspielen", null, AppSettings.autoNext, SettingsHubLambda56(context, 8))
    ToggleRow("„Intro überspringen“ anbieten", null, AppSettings.skipIntro, SettingsHubLambda56(context, 5))
    ToggleRow("Intro automatisch überspringen", null, AppSettings.autoSkipIntro, SettingsHubLambda56(context, 6))
    ToggleRow("Abspann automatisch überspringen", null, AppSettings.autoSkipOutro, SettingsHubLambda56(context, 7))

    SectionTitle("Infoleiste")
    ToggleRow("Infoleiste beim Umschalten zeigen", null, AppSettings.showInfo) { on ->
        AppSettings.setPlayer(context, AppSettings.skipIntro, on, AppSettings.seekStep)
    }
    // Hide delays of 3 to 10 seconds; a stored value outside that range highlights "3 s" while the
    // label shows the stored number.
    val hides = (3..10).toList()
    val h = hides.indexOf(AppSettings.hideSec).coerceAtLeast(0)
    SelectRow("Ausblenden nach", "${AppSettings.hideSec} s", hides.map { "$it s" }, h, onSelect = { i ->
        AppSettings.setPlayerExtra(context, AppSettings.autoNext, hides[i], AppSettings.showEndTime, AppSettings.autoSkipIntro)
    })
    ToggleRow("Endzeit anzeigen", null, AppSettings.showEndTime) { on ->
        AppSettings.setPlayerExtra(context, AppSettings.autoNext, AppSettings.hideSec, on, AppSettings.autoSkipIntro)
    }
    // A stored aspect outside ASPECT_NAMES is clamped to the nearest valid index.
    val aspect = General.defaultAspect.coerceIn(0, General.ASPECT_NAMES.lastIndex)
    SelectRow("Bildformat", General.ASPECT_NAMES[aspect], General.ASPECT_NAMES, aspect,
        onSelect = { i -> General.setDefaultAspect(context, i) })

    SectionTitle("Uhr")
    ToggleRow("Uhr anzeigen", null, AppSettings.clockOn) { on ->
        AppSettings.setClock(context, on, AppSettings.clockPos, AppSettings.clockOpacity, AppSettings.clockSize)
    }
    val pos = AppSettings.clockPos.coerceIn(0, CLOCK_POSITIONS.lastIndex)
    // Picking a position passes true for clockOn, so it also switches the clock on; the size row
    // below does the same.
    SelectRow("Ort", CLOCK_POSITIONS[pos], CLOCK_POSITIONS, pos, onSelect = { i ->
        AppSettings.setClock(context, true, i, AppSettings.clockOpacity, AppSettings.clockSize)
    })
    val size = AppSettings.clockSize.coerceIn(0, CLOCK_SIZES.lastIndex)
    SelectRow("Größe", CLOCK_SIZES[size], CLOCK_SIZES, size, onSelect = { i ->
        AppSettings.setClock(context, true, AppSettings.clockPos, AppSettings.clockOpacity, i)
    })
    // Only the background flag changes; the current clockBgOpacity is passed back.
    ToggleRow("Hintergrund", null, AppSettings.clockBg) { on ->
        AppSettings.setClockBg(context, on, AppSettings.clockBgOpacity)
    }

    SectionTitle("Ton und Bild")
    // Sets the field and the "cb_passthrough" key directly instead of going through a setter;
    // Auto-FPS below follows the same steps.
    ToggleRow("Ton unverändert ausgeben (Passthrough)", "Für AV-Receiver mit Dolby/DTS.", AppSettings.passthrough) { on ->
        AppSettings.passthrough = on
        AppSettings.prefs(context).edit().putBoolean("cb_passthrough", on).apply()
        ClientRemote.reportSoon(context)
    }
    ToggleRow("Bildrate anpassen (Auto-FPS)", null, AppSettings.autoFps) { on ->
        AppSettings.autoFps = on
        AppSettings.prefs(context).edit().putBoolean("auto_fps", on).apply()
        ClientRemote.reportSoon(context)
    }
}

/** Default picture format of the player (index in General.ASPECT_NAMES). */
fun General.setDefaultAspect(ctx: Context, i: Int) {
    // The index is clamped, e.g. 99 becomes the last index, and commit writes synchronously, so
    // the value is stored before init(ctx) is called.
    ctx.applicationContext.getSharedPreferences("gallera_general", 0).edit()
        .putInt("aspect", i.coerceIn(0, ASPECT_NAMES.lastIndex)).commit()
    init(ctx)
}
