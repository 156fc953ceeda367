/*
 * Builds the region and language settings page and the shared rows and cards that settings pages
 * are made of. RegionPage reads the current choices from General, SettingsLogic.ZONES and EpgShift
 * and renders them as SelectRow entries. Most picks are written back through SettingsHubLambda56.
 * The language, time-format and timezone picks then bump App.version, which prompts dependent UI
 * to recompose. SelectRow opens its choice list in place of the page when a LocalChoiceHost is
 * provided, and otherwise falls back to a USelectRow dialog. SettingsCard draws one category entry
 * whose colours, scale and weight follow its own tracked focus and the selected flag.
 */
package com.gallera.stream

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.TimeZone
import kotlin.math.abs

// Region and language page, and the rows the settings pages share.
    @Composable
    fun RegionPage(context: android.content.Context) {
        // Index 0 is the automatic entry, so language choices are shifted by one against
        // I18nCore.CODES. A blank lang gives 0, and CODES[2] gives 3. A code missing from CODES
        // yields indexOf -1 + 1 = 0, so the row shows automatic.
        val langs = listOf("Automatisch (Gerät)") + I18nCore.NATIVE
        val cur = if (General.lang.isBlank()) 0 else I18nCore.CODES.indexOf(General.lang) + 1
        SectionTitle("Sprache")
        SelectRow(
            "Sprache der App", if (cur == 0) "Automatisch (Gerät)" else I18nCore.NATIVE[cur - 1],
            langs, cur, onSelect = { i -> 
                SettingsHubLambda56(context, 0).invoke(i)
                App.version.value++
            }
        )
        Hint("Alle Menüs und Hinweise erscheinen in dieser Sprache. Beschreibungen, Besetzung und Titel-Infos kommen von TMDB und werden in derselben Sprache geladen, sobald du einen Titel öffnest. Namen von Sendern, Filmen und Kategorien stammen von deinem Anbieter und bleiben unverändert.")
        SectionTitle("Uhrzeit")
        val fmts = listOf("Automatisch (Gerät)", "24 Stunden (14:30)", "12 Stunden (2:30 PM)")
        // fmt indexes fmts directly, so General.timeFmt must lie in 0..2 or fmts[fmt] throws.
        val fmt = General.timeFmt
        SelectRow(
            "Zeitformat", fmts[fmt], fmts, fmt, onSelect = { i -> SettingsHubLambda56(context, 1).invoke(i); App.version.value++ }
        )
        // A zone with an empty id stands for the device zone, so its label shows General.sysTz
        // instead of z.label.
        val zoneLabels = ArrayList<String>().apply {
            for (z in SettingsLogic.ZONES) {
                add(if (z.id.isEmpty()) {
                    "Heure du système (appareil : " + General.sysTz + ")"
                } else {
                    z.label
                })
            }
        }
        // A stored tzId not found among the zones falls back to the first entry for display.
        var zoneIndex = SettingsLogic.ZONES.indexOfFirst { it.id == General.tzId }
        if (zoneIndex < 0) {
            zoneIndex = 0
        }
        SelectRow(
            "Zeitzone", zoneLabels[zoneIndex], zoneLabels, zoneIndex, onSelect = { i ->
                SettingsHubLambda56(context, 2).invoke(i)
                val z = SettingsLogic.ZONES.getOrNull(i) ?: SettingsLogic.ZONES[0]
                TimeZone.setDefault(if (z.id.isEmpty()) {
                    TimeZone.getTimeZone(General.sysTz)
                } else {
                    TimeZone.getTimeZone(z.id)
                })
                App.version.value++
            }
        )
        // hhmm is given epoch seconds, hence the division of the millisecond clock by 1000.
        UInfoRow("Uhrzeit jetzt", hhmm(System.currentTimeMillis() / 1000), false)
        // Thirteen offsets from -180 to +180 minutes in 30-minute steps.
        val shiftVals = (-6..6).map { it * 30 }
        // 90 becomes "+1:30 h" and -30 becomes "−0:30 h" with the U+2212 minus sign. Only 0 goes
        // through tr.
        fun shiftName(v: Int) =
            if (v == 0) {
                tr("Kein Versatz")
            } else {
                val sign = if (v > 0) "+" else "\u2212"
                "$sign${abs(v) / 60}:${"%02d".format(abs(v) % 60)} h"
            }
        // read so the page recomposes when the shifts change
        EpgShift.version
        val lists = PlaylistStore.lists.toList()
        // Without playlists, one global shift is stored in General and pushed to EpgShift.
        // Otherwise each playlist gets its own row keyed by its URL.
        if (lists.isEmpty()) {
            val cur2 = General.epgShiftMin
            // A stored value outside shiftVals gives indexOf -1, which coerceAtLeast(0) turns into
            // the first option, -3:00.
            SelectRow(
                "TV-Guide verschieben", shiftName(cur2), shiftVals.map(::shiftName), shiftVals.indexOf(cur2).coerceAtLeast(0),
                onSelect = { i ->
                    val m = shiftVals.getOrElse(i) { 0 }
                    General.setEpgShiftMin(context, m)
                    EpgShift.setMin(m)
                }
            )
        } else {
            for (pl in lists) {
                val cur2 = EpgShift.minFor(pl.url)
                // The playlist name is appended only when several playlists would otherwise share
                // the same title.
                val title = if (lists.size == 1) {
                    tr("TV-Guide verschieben")
                } else {
                    tr("TV-Guide verschieben") + " · " + pl.name
                }
                SelectRow(
                    title, shiftName(cur2), shiftVals.map(::shiftName), shiftVals.indexOf(cur2).coerceAtLeast(0),
                    onSelect = { i ->
                        val m = shiftVals.getOrElse(i) { 0 }
                        EpgShift.setMinFor(context, pl.url, m)
                    }
                )
            }
        }
        Hint("Stimmen die Sendezeiten im TV-Guide nicht (z. B. eine Stunde zu früh), liegt es am Anbieter: hier verschieben. Gilt auch für das Archiv.")
        Hint("Gilt für alle Uhrzeiten, zum Beispiel im TV-Guide und in der Live-TV-Infoleiste. „Systemzeit“ nutzt die Einstellung deines Geräts. Zeigt die App Uhrzeiten falsch an, steht dein Fernseher vermutlich auf UTC; wähle dann hier deine Zeitzone.")
    }

    @Composable
    fun SectionTitle(text: String) {
        UGroupLabel(text)
    }

    @Composable
    fun SelectRow(
        label: String,
        value: String,
        options: List<String>,
        selected: Int,
        hint: String? = null,
        onFocus: ((Int?) -> Unit)? = null,
        swatches: List<Color>? = null,
        trailing: (@Composable () -> Unit)? = null,
        onSelect: (Int) -> Unit
    ) {
        // In the settings hub the choice list replaces the page (LocalChoiceHost); elsewhere it
        // opens as a dialog. Focus in the list previews (onFocus), a pick commits (onSelect).
        val host = LocalChoiceHost.current
        // Without a host the dialog row is used. A null hint becomes an empty string there.
        if (host == null) {
            USelectRow(label, value, options, selected, hint ?: "", options, onFocus, trailing, onSelect)
            return
        }
        // The action packs the row's state into a ChoiceRequest and hands the host a CbChoiceList
        // to show. On dismiss, onFocus(null) clears any preview before host(null) restores the
        // page.
        UPrefRow(label, value, detail = hint, action = {
            // The side content travels as the composable's JVM function type (CbChoiceList casts it back).
            val side = trailing as Any? as Function2<*, *, *>?
            val request = ChoiceRequest(selected, label, options, swatches, onFocus, onSelect, side)
            host { CbChoiceList(request) { onFocus?.invoke(null); host(null) } }
        })
    }

    @Composable
    fun SetButton(label: String, modifier: Modifier = Modifier, live: Boolean = false, icon: AIcon? = null, primary: Boolean = false, wrapWidth: Boolean = false, onClick: () -> Unit) {
        // wrapWidth appends wrapContentWidth after the caller's modifier, and primary is passed on
        // as accent.
        UActionRow(label, Modifier.then(modifier).then(if (wrapWidth) Modifier.wrapContentWidth() else Modifier), accent = primary, onClick = onClick)
    }

    @Composable
    fun SettingsCard(cat: Cat, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
        // Focus is tracked locally from onFocusChanged and drives the text colour, scale,
        // background, accent bar and font weight.
        var focused by remember { mutableStateOf(false) }
        val fg = if (focused) ThemeColors.OnFocus else if (selected) Color.White else Color(0xFF9AA6B4)
        // Focused cards animate up to Mem.focusScale(1.02f), and unfocused ones back to 1.
        val scale by animateFloatAsState(if (focused) Mem.focusScale(1.02f) else 1f, label = "cat")
        // The vertical padding comes before graphicsLayer, clip and background, so the gap between
        // cards is neither scaled nor highlighted.
        Row(
            modifier.padding(vertical = 2.dp)
                .graphicsLayer { scaleX = scale; scaleY = scale }
                .clip(ThemeColors.Shape)
                .background(if (focused) ThemeColors.Focus else if (selected) Color(0x14FFFFFF) else Color.Transparent)
                .onFocusChanged { focused = it.isFocused }
                .clickable(onClick = onClick)
            .height(46.dp)
                .padding(end = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 3 by 18 dp accent bar appears only for a selected card that is not focused,
            // since a focused card already shows the Focus background.
            Box(Modifier.padding(start = 4.dp).size(3.dp, 18.dp).clip(RoundedCornerShape(2.dp)).background(if (selected && !focused) Color(Look.getAccent1().toULong()) else Color.Transparent))
            Spacer(Modifier.width(11.dp))
            AppIcon(cat.icon, tint = fg, size = 18.dp)
            Spacer(Modifier.width(14.dp))
            Text(cat.title, color = fg, fontSize = 14.sp, fontWeight = if (selected || focused) FontWeight.SemiBold else FontWeight.Normal, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
    }
