package com.gallera.stream

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object StreamUtils {
    // Live design preview card: a mini player and list mockup rendered with the DesignPreview
    // overrides `?:`'d on top of the committed Look / General values.
    @JvmStatic
    @Composable
    fun DesignPreviewPanel(modifier: Modifier) {
        // The panel counts as a preview as soon as any single override is non-null. This switches
        // the border colour, the icon tint, the title, the label and the footer hint.
        val active = DesignPreview.accent != null || DesignPreview.bg != null ||
            DesignPreview.motion != null || DesignPreview.scale != null ||
            DesignPreview.font != null || DesignPreview.textScale != null
        val cfg = LocalConfiguration.current
        // This is a ratio to the committed factor, because the surrounding UI is already scaled by
        // Look.uiScale. With no scale override it is exactly 1. A preview factor of 1.2 over a
        // committed 1.0 draws the cards 1.2 times larger.
        val scale = uiFactor(DesignPreview.scale ?: Look.uiScale, cfg.screenWidthDp) / uiFactor(Look.uiScale, cfg.screenWidthDp)
        // This is relative to the committed text size in the same way, so it is exactly 1 when no
        // text-scale override is set.
        val textFactor = General.textFactor(DesignPreview.textScale ?: General.textScaleIdx) / General.textFactor(General.textScaleIdx)
        val previewFont = General.fontFamily(DesignPreview.font ?: General.fontIdx)
        // A motion override replaces the stored motion only inside this panel.
        val effMotion = DesignPreview.motion ?: Look.motion

        val inf = rememberInfiniteTransition(label = "pv")
        // Motion 0 animates from 1f to 1f, so the focused card never pulses. Level 1 grows it by
        // about 3.2%, and any other value by 8%. Each 700 ms leg reverses, so one full cycle takes
        // 1400 ms.
        val pulse = inf.animateFloat(
            1f,
            when (effMotion) { 0 -> 1f; 1 -> 1.0320001f; else -> 1.08f },
            infiniteRepeatable(tween(700), RepeatMode.Reverse), label = "pvs"
        )
        // Preview and committed indices are clamped, so an out-of-range value shows the first or
        // last palette instead of throwing.
        val p = Look.BGS[(DesignPreview.bg ?: Look.bgIdx).coerceIn(0, Look.BGS.lastIndex)]
        val a = Look.ACCENTS[(DesignPreview.accent ?: Look.accentIdx).coerceIn(0, Look.ACCENTS.lastIndex)]
        val bg = Look.c(p.bg)
        val surf = Look.c(p.surf)
        val surf2 = Look.c(p.surf2)
        val fill = Look.c(a.fill)
        val hi = Look.c(a.highlight)
        // Pick white or dark label text on the fill, whichever contrasts better.
        val l1 = luminance(0xFFFFFF); val l2 = luminance(a.fill)
        // White label text wins whenever its contrast ratio against the fill, (lighter + 0.05) /
        // (darker + 0.05), reaches 4.0. Otherwise the dark 0x0B0F19 is used only if it strictly
        // beats white's ratio. On a tie white stays.
        val onFillColor = Look.c(if ((maxOf(l1, l2) + 0.05) / (minOf(l1, l2) + 0.05) >= 4.0) 0xFFFFFF
        else { val d = luminance(0x0B0F19); val c = luminance(a.fill); if ((maxOf(d, c) + 0.05) / (minOf(d, c) + 0.05) > (maxOf(l1, l2) + 0.05) / (minOf(l1, l2) + 0.05)) 0x0B0F19 else 0xFFFFFF })

        Column(
            modifier = modifier
                .width(330.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(Color(0xF2101218))
                .border(1.dp, if (active) hi else DS.Overlay3, RoundedCornerShape(20.dp))
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                AppIcon(AIcon.Eye, if (active) hi else Muted, size = 16.dp)
                Text(if (active) "Vorschau" else "Aktuelles Design", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                // The preview label is shown only while an override is active, so a leftover label
                // is hidden once all overrides are cleared.
                DesignPreview.label?.takeIf { active }?.let { Text(it, color = hi, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1) }
            }

            // ── Mini-Player (live): rendered with the CURRENT values ──
            Row(
                Modifier.fillMaxWidth().height(196.dp).clip(RoundedCornerShape(16.dp)).background(bg),
                verticalAlignment = Alignment.Top
            ) {
                // Left rail: mini chrome.
                Column(
                    modifier = Modifier.width(34.dp).fillMaxHeight().background(lerp(bg, Color.Black, 0.25f)).padding(vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(Modifier.size(20.dp).clip(RoundedCornerShape(6.dp)).background(surf2), contentAlignment = Alignment.Center) {
                        AppIcon(AIcon.Play, hi, size = 11.dp)
                    }
                    repeat(3) { Box(Modifier.size(8.dp).clip(CircleShape).background(Color(0x55FFFFFF))) }
                }
                Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("Neu", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        Box(Modifier.clip(RoundedCornerShape(50)).background(fill).padding(horizontal = 8.dp, vertical = 2.dp)) {
                            Text("4K", color = onFillColor, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Cards: the focused one scales by the stored motion (preview-animated).
                        Box(
                            modifier = Modifier.width(66.dp * scale).height(92.dp * scale).graphicsLayer { scaleX = pulse.value; scaleY = pulse.value }
                                .clip(RoundedCornerShape(8.dp)).background(Brush.verticalGradient(listOf(surf2, surf)))
                                .border(2.dp, hi, RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The progress bar is fixed at 60% and uses the highlight colour. It
                            // is there only to display that colour.
                            Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(4.dp).background(Color(0x55FFFFFF))) {
                                Box(Modifier.fillMaxWidth(0.6f).fillMaxHeight().background(hi))
                            }
                        }
                        repeat(2) {
                            // The unfocused cards are drawn slightly smaller than the focused one
                            // and carry no border or progress bar.
                            Box(Modifier.width(60.dp * scale).height(84.dp * scale).clip(RoundedCornerShape(8.dp)).background(surf2))
                        }
                    }

                    // Action chips with the CURRENT fill color.
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Row(
                            modifier = Modifier.clip(RoundedCornerShape(50)).background(fill).padding(horizontal = 10.dp, vertical = 5.dp),
                            horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically
                        ) {
                            AppIcon(AIcon.Play, onFillColor, size = 11.dp)
                            Text("Abspielen", color = onFillColor, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                        }
                        Box(
                            modifier = Modifier.clip(RoundedCornerShape(50)).background(surf).border(1.dp, Color(0x33FFFFFF), RoundedCornerShape(50)).padding(horizontal = 10.dp, vertical = 5.dp)
                        ) { Text("Meine Liste", color = Color.White, fontSize = 13.sp, maxLines = 1) }
                    }
                }
            }
            // Highlight swatches + body text (shows highlight + font + Schriftgröße live).
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("Hervorhebung", color = hi, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(2.dp))
                Box(Modifier.size(16.dp).clip(CircleShape).background(fill))
                Box(Modifier.size(16.dp).clip(CircleShape).background(hi))
                Box(Modifier.size(16.dp).clip(CircleShape).background(surf2).border(1.dp, Color(0x33FFFFFF), CircleShape))
            }
            // Both the text ratio and the UI-scale ratio apply here. For example, 18.sp with a 1.1
            // text ratio and a 1.0 scale ratio renders at 19.8.sp.
            Text(
                "Aa  " + tr("Beispieltext") + " 123",
                color = Color.White, fontSize = 18.sp * textFactor * scale, fontWeight = FontWeight.SemiBold,
                fontFamily = previewFont, maxLines = 1, preview = true
            )

            Text(
                if (active) "Nur Vorschau – OK übernimmt das Design." else "Markiere eine Einstellung, um sie hier zu sehen.",
                color = Muted, fontSize = 13.sp
            )
        }
    }
}
