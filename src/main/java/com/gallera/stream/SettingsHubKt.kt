/*
 * Builds two settings pages, appearance and audio, whose rows read current values from Look,
 * General and AppSettings and write changes back through their save functions. appearanceSave
 * clamps the accent and background choices, writes them into Look's state holders, then stores
 * them in the settings file in one edit. The audio page keeps nullable preview values next to the
 * stored subtitle style, so that a focused choice can be shown before it is committed. ConfirmPill
 * wraps destructive actions in a two-press confirmation that resets after three seconds.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.delay
import kotlin.math.abs

// Persists the appearance state; arguments left out keep the current selection.
fun appearanceSave(ctx: Context, accent: Int = Look.`accentIdx$delegate`.intValue, bg: Int = Look.`bgIdx$delegate`.intValue) {
    val motion = Look.getMotion()
    // An accent outside the list falls back to the default rather than being clamped, so -1 or
    // ACCENTS.size both give DEFAULT_ACCENT.
    Look.`accentIdx$delegate`.intValue = if (accent < 0 || accent >= Look.ACCENTS.size) Look.DEFAULT_ACCENT else accent
    // The background is clamped instead, so 99 with five backgrounds becomes 4 and -3 becomes 0.
    Look.`bgIdx$delegate`.intValue = bg.coerceIn(0, Look.BGS.lastIndex)
    Look.`motion$delegate`.intValue = motion.coerceIn(0, 2)
    Look.`uiScale$delegate`.intValue = 81
    // The two look_custom keys are removed in the same edit that writes look_ver, so the stored
    // look holds only index-based values.
    val editor = AppSettings.prefs(ctx).edit()
        .putInt("look_accent", Look.`accentIdx$delegate`.intValue)
        .remove("look_custom")
        .remove("look_custom2")
        .putInt("look_bg", Look.`bgIdx$delegate`.intValue)
        .putInt("look_ver", 7)
        .putInt("look_motion", Look.getMotion())
    // Stores the index of the size step closest to the current scale.
    val scale = Look.`uiScale$delegate`.intValue
    // Scales at or below 81 store step 0; above that, minByOrNull picks the nearest SIZE_PCT
    // entry, and on a tie it keeps the earlier index.
    val sizeIdx = if (scale > 81) {
        Look.SIZE_PCT.indices.minByOrNull { abs(Look.SIZE_PCT[it] - scale) } ?: 0
    } else {
        0
    }
    // Every change queued above is committed together by this single apply.
    editor.putInt("look_size4", sizeIdx).apply()
}

@Composable
fun AppearancePage(ctx: Context) {
    // The defaults read the current indices, so each row passes only its own field and the others
    // are saved unchanged.
    fun save(accent: Int = Look.`accentIdx$delegate`.intValue, bg: Int = Look.`bgIdx$delegate`.intValue) = appearanceSave(ctx, accent, bg)

    DisposableEffect(Unit) { onDispose { } }
    val rowTrailing: @Composable () -> Unit = { }

    SectionTitle("Style")
    SelectRow(
        "Style",
        General.LIST_STYLES[General.listStyle],
        General.LIST_STYLES,
        General.listStyle,
        hint = "Moderne : liste des chaînes et menu sur un voile noir en dégradé, boutons du lecteur noirs translucides. Classique : colonnes pleines, boutons du lecteur blanc adouci.",
        onSelect = { General.applyListStyle(ctx, it) }
    )

    SectionTitle("Farbthema")
    val accentNames = Look.ACCENTS.map { J.tr(it.name) }
    // The shown name and the selected index are clamped so that a stored index out of range cannot
    // index past accentNames.
    SelectRow(
        "Akzentfarbe",
        accentNames[Look.`accentIdx$delegate`.intValue.coerceIn(0, accentNames.size - 1)],
        accentNames,
        Look.`accentIdx$delegate`.intValue.coerceIn(0, accentNames.size - 1),
        hint = "Einheitliche Farbe für Buttons, Links und wichtige Text.",
        onFocus = { },
        swatches = Look.ACCENTS.map { Color(it.fill or 0xFF000000.toInt()) },
        trailing = rowTrailing,
        onSelect = { save(accent = it) }
    )

    SectionTitle("Hintergrund")
    val bgNames = Look.BGS.map { J.tr(it.name) }
    SelectRow(
        "Hintergrund",
        bgNames[Look.`bgIdx$delegate`.intValue.coerceIn(0, bgNames.size - 1)],
        bgNames,
        Look.`bgIdx$delegate`.intValue,
        onFocus = { },
        swatches = Look.BGS.map { Color(it.surf2 or 0xFF000000.toInt()) },
        trailing = rowTrailing,
        onSelect = { save(bg = it) }
    )

    SectionTitle("Schriftart")
    SelectRow(
        "Schriftart",
        General.FONTS[General.fontIdx.coerceIn(0, General.FONTS.lastIndex)],
        General.FONTS,
        General.fontIdx,
        hint = "Outfit (Standard) und Inter sind in die App eingebaut, die übrigen Schriften stammen von deinem Gerät.",
        onFocus = { },
        trailing = rowTrailing,
        onSelect = { General.applyFont(ctx, it) }
    )
    SelectRow(
        "Schriftgröße",
        General.TEXT_SCALES[General.textScaleIdx],
        General.TEXT_SCALES,
        General.textScaleIdx,
        onFocus = { },
        trailing = rowTrailing,
        onSelect = { General.applyTextScale(ctx, it) }
    )
    // The reset action runs only after ConfirmPill's second press.
    ConfirmPill("Anzeige zurücksetzen", onConfirm = HomeScreenAction(ctx, 19))
}

// Audio — Tonspur + Untertitel
@Composable
fun AudioPage(ctx: Context) {
    // Commits the subtitle style; arguments left out keep the current value.
    fun setSub(
        size: Int = AppSettings.subSize,
        color: Int = AppSettings.subColor,
        bg: Int = AppSettings.subBg,
        edge: Int = AppSettings.subEdge
    ) {
        // All four style values are written together, with the unchanged ones taken from
        // AppSettings.
        AppSettings.setSub(ctx, size, color, bg, edge)
    }

    TrackSettingsSection(ctx)
    SectionTitle("Untertitel-Stil")
    // Values shown in the preview before a choice is committed.
    var previewSize by remember { mutableStateOf<Int?>(null) }
    var previewColor by remember { mutableStateOf<Int?>(null) }
    var previewBg by remember { mutableStateOf<Int?>(null) }
    var previewEdge by remember { mutableStateOf<Int?>(null) }
    SubtitlePreview(
        previewSize ?: AppSettings.subSize,
        previewColor ?: AppSettings.subColor,
        previewBg ?: AppSettings.subBg,
        previewEdge ?: AppSettings.subEdge
    )
    // In each row the first lambda changes only the preview state, and the second commits the
    // choice through setSub.
    SubChoiceRow(
        "Größe",
        SubStyle.SIZES.map { it.first },
        AppSettings.subSize,
        { previewSize = it },
        { setSub(size = it) }
    )
    SubChoiceRow(
        "Farbe",
        SubStyle.COLORS.map { it.first },
        AppSettings.subColor,
        { previewColor = it },
        { setSub(color = it) }
    )
    SubChoiceRow(
        "Hintergrund",
        SubStyle.BGS.map { it.first },
        AppSettings.subBg,
        { previewBg = it },
        { setSub(bg = it) }
    )
    SubChoiceRow(
        "Rand",
        SubStyle.EDGES,
        AppSettings.subEdge,
        { previewEdge = it },
        { setSub(edge = it) }
    )
}

// Needs a second press to confirm; the first press only arms the row.
@Composable
fun ConfirmPill(label: String, summary: String = "", note: String = "", value: String? = null, onConfirm: () -> Unit) {
    var armed by remember { mutableStateOf(false) }
    // Keying on armed restarts this effect on every change; disarming cancels the pending
    // three-second wait, and arming starts a new one.
    LaunchedEffect(armed) {
        if (armed) {
            delay(3_000L)
            armed = false
        }
    }
    UActionRow(
        label = if (armed) "Wirklich? OK zum Bestätigen" else label,
        detail = value ?: summary,
        accent = armed,
        subtitle = note.ifEmpty { null },
        onClick = {
            if (armed) {
                // The row is disarmed before onConfirm runs, so a confirmed action leaves it back
                // in its normal state.
                armed = false
                onConfirm()
            } else {
                armed = true
            }
        }
    )
}
