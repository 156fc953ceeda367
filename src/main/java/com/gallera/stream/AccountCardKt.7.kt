/*
 * Builds the playlist update area, the support ID card and the stroke icons drawn on a scaled
 * grid. UpdatePills and UpdateProgress read their state from PlaylistStore while they compose: the
 * available account guide decides which pills appear, and the download counters and phase decide
 * what the progress line shows. The ID card lays out a label, the short ID and a help text. The
 * bell is drawn from grid coordinates multiplied by s, so s sets the pixel size of one grid unit.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import java.util.Locale

@Composable
fun UpdatePills(account: String, pillRefreshListe: String, pillRefreshGuide: String, onRefreshListe: () -> Unit, onRefreshGuide: () -> Unit) {
    // SpaceBetween puts the list pill at the start and the guide pill at the end; when only one
    // pill is shown, it stays at the start.
    Row(Modifier.fillMaxWidth().padding(top = zd(4), bottom = zd(2)), Arrangement.SpaceBetween, Alignment.CenterVertically) {
        SmallPill(pillRefreshListe, leading = AIcon.Refresh, onClick = onRefreshListe)
        // The guide refresh only makes sense when the account has a guide URL, so the pill is
        // hidden whenever epgUrlOf returns null.
        if (PlaylistStore.epgUrlOf(account) != null) SmallPill(pillRefreshGuide, leading = AIcon.Refresh, onClick = onRefreshGuide)
    }
}

@Composable
fun UpdateProgress(updateLabel: String) {
    // Octets -> mégaoctets, une décimale au format français
    fun mb(bytes: Long): String = String.format(Locale.FRANCE, "%.1f", bytes / 1_048_576.0)

    val total = PlaylistStore.totalBytes
    val read = PlaylistStore.bytesRead
    // A total of zero or less means the size is unknown, so fraction stays null. Clamping keeps
    // the value at 1 if more bytes are read than announced. For example, 5 MiB read of 20 MiB
    // gives 0.25, shown as "25 %  ·  5,0 / 20,0 Mo".
    val fraction = if (total > 0L) (read.toFloat() / total).coerceIn(0f, 1f) else null
    val amount = when {
        fraction != null -> "${(fraction * 100).toInt()} %  ·  ${mb(read)} / ${mb(total)} Mo"
        // With an unknown size, only the amount read is shown. Before any byte arrives, the string
        // is empty and the text at 51 is skipped.
        read > 0L -> "${mb(read)} Mo"
        else -> ""
    }
    Column(Modifier.fillMaxWidth().padding(vertical = zd(4)), verticalArrangement = Arrangement.spacedBy(zd(4))) {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.Top) {
            // A blank label falls back to the default title.
            Text(updateLabel.ifBlank { "Mise à jour" }, color = AppColors.onSurface, style = AppColors.Type.bodyM.app(), autoFit = true)
            if (amount.isNotEmpty()) Text(amount, color = AppColors.primary, style = AppColors.Type.bodyM.app(), autoFit = true)
        }
        // A known fraction gives a determinate bar. Without one, the overload without progress
        // shows an indeterminate bar.
        if (fraction != null) LinearProgressIndicator({ fraction }, Modifier.fillMaxWidth(), color = Color(Look.getAccent1().toULong()), trackColor = AppColors.surfaceHighest)
        else LinearProgressIndicator(Modifier.fillMaxWidth(), color = Color(Look.getAccent1().toULong()), trackColor = AppColors.surfaceHighest)
        val phase = PlaylistStore.phase
        if (phase.isNotBlank()) Text(phase, color = AppColors.onSurfaceVariant, style = AppColors.Type.bodyS.app())
    }
}

@Composable
fun ZapyIdCard(modifier: Modifier, idShort: String) {
    // The clip comes before the background so the fill takes the rounded shape. The padding comes
    // last so it applies inside the filled area.
    Column(modifier.clip(AppColors.Shape.large).background(Color(Look.getSurf().toULong())).padding(zd(24)), verticalArrangement = Arrangement.spacedBy(zd(10))) {
        Text("Tiviz-ID", color = AppColors.onSurfaceVariant, style = AppColors.Type.titleM.app())
        Text(idShort, color = AppColors.primary, letterSpacing = 2.sp, maxLines = 1, style = (AppColors.Type.headlineL.app() + AppColors.Type.num).copy(fontWeight = FontWeight.SemiBold), autoFit = true)
        Text("Du kommst nicht weiter? Gib diese ID deinem Anbieter: Er verbindet dein Gerät aus der Ferne, du musst nichts eingeben.", color = AppColors.onSurfaceVariant, style = AppColors.Type.bodyM.app())
    }
}

// Arc tracé autour de (cx, cy) de rayon r, coordonnées de grille multipliées par s
fun DrawScope.arc(color: Color, s: Float, cx: Float, cy: Float, r: Float, startDeg: Float, sweepDeg: Float) =
    drawArc(color, startDeg, sweepDeg, useCenter = false, topLeft = Offset((cx - r) * s, (cy - r) * s), size = Size((r * 2) * s, (r * 2) * s), style = Stroke(width = 2f * s, cap = StrokeCap.Round))

/**
 * The outline starts at the left foot (5,17) and goes up the left side. Two cubic curves form the
 * dome, which peaks at (12,4.5). The path then runs down to the right foot (19,17), and close()
 * draws the base.
 */
fun DrawScope.bell(color: Color, s: Float) {
    val bellPath = Path().apply {
        moveTo(5f * s, 17f * s); lineTo(6.5f * s, 14.5f * s); lineTo(6.5f * s, 10.5f * s)
        cubicTo(6.5f * s, 7f * s, 9f * s, 4.5f * s, 12f * s, 4.5f * s)
        cubicTo(15f * s, 4.5f * s, 17.5f * s, 7f * s, 17.5f * s, 10.5f * s)
        lineTo(17.5f * s, 14.5f * s); lineTo(19f * s, 17f * s); close()
    }
    drawPath(bellPath, color, style = Stroke(width = 2f * s, cap = StrokeCap.Round, join = StrokeJoin.Round))
    // Compose angles start at three o'clock and turn clockwise, so a 180° sweep from 0° draws the
    // lower half-circle, below the base of the bell.
    arc(color, s, 12f, 18.6f, 2.2f, 0f, 180f)
    l(color, s, 12f, 2.8f, 12f, 4.5f)
}
