package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import org.json.JSONArray
import org.json.JSONObject

/**
 * Le nom qu'a donné R8 à la classe réunissant l'état et les petites fonctions de plusieurs
 * fichiers (AccountCardKt, IconLabel/OptionRow, les séances de lecture). L'état est ici ; les
 * fonctions passent à leur déclaration de premier niveau.
 */
abstract class Afr {
    companion object {
        /** Fréquence d'affichage appliquée (Hz) ; -1 : aucune. */
        @JvmField var applied = -1.0f

        /** Séance de lecture en cours (journal « zapy_playlog »), null hors lecture. */
        @JvmField var current: JSONObject? = null

        /** Garder une seule fois la fréquence d'affichage au prochain arrêt du lecteur. */
        @Volatile @JvmField var keepOnce = false

        /** Moyenne du débit de la séance : nombre d'échantillons et somme (Mb/s). */
        @JvmField var mbpsN = 0
        @JvmField var mbpsSum = 0.0

        /** Titres « Episode n » déjà construits (n < 2000). */
        @JvmField val CACHE = arrayOfNulls<String>(2000)

        /** Verrou du journal des séances et de [current]. */
        @JvmField val lock = Any()

        /** Place les menus d'options ([OptionPopup]) sous leur ancre. */
        @JvmField val belowAnchor = EpgDb

        @JvmStatic fun load(context: Context): JSONArray = com.gallera.stream.load(context)
        @JvmStatic fun save(context: Context, array: JSONArray) = com.gallera.stream.save(context, array)
        @JvmStatic fun decode(s: String?): List<Episode> = com.gallera.stream.decode(s)
        @JvmStatic fun decoderKind(s: String): String = com.gallera.stream.decoderKind(s)
        @JvmStatic fun mbps(bps: Long): String = com.gallera.stream.mbps(bps)
        @JvmStatic fun measuredFps(frames: Long, elapsedMs: Long): Float = com.gallera.stream.measuredFps(frames, elapsedMs)

        // Tracés des petites icônes (échelle s, coordonnées sur 24).
        @JvmStatic fun l(d: DrawScope, color: Color, s: Float, x1: Float, y1: Float, x2: Float, y2: Float, w: Float = 2f) =
            d.l(color, s, x1, y1, x2, y2, w)
        @JvmStatic fun poly(d: DrawScope, color: Color, s: Float, w: Float, closed: Boolean, vararg pts: Float) =
            d.poly(color, s, w, closed, *pts)
        @JvmStatic fun fillPoly(d: DrawScope, color: Color, s: Float, vararg pts: Float) = d.fillPoly(color, s, *pts)
        @JvmStatic fun ring(d: DrawScope, color: Color, s: Float, cx: Float, cy: Float, r: Float, w: Float = 2f) =
            d.ring(color, s, cx, cy, r, w)
        @JvmStatic fun eye(d: DrawScope, color: Color, s: Float) = d.eye(color, s)
        @JvmStatic fun clockBack(d: DrawScope, color: Color, s: Float) = d.clockBack(color, s)
        @JvmStatic fun star(s: Float): Path = com.gallera.stream.star(s)
        @JvmStatic fun arc(d: DrawScope, color: Color, s: Float, cx: Float, cy: Float, r: Float, startDeg: Float, sweepDeg: Float) =
            d.arc(color, s, cx, cy, r, startDeg, sweepDeg)
        @JvmStatic fun bell(d: DrawScope, color: Color, s: Float) = d.bell(color, s)

        @Composable
        fun AppIcon(icon: AIcon, tint: Color, modifier: Modifier, size: Dp): Unit =
            com.gallera.stream.AppIcon(icon, tint, modifier, sizeDp = size)

        /** [IconLabel] ; [nowrap] : une seule ligne, [trailingIcon] : icône après le texte. */
        @Composable
        fun IconLabel(
            icon: AIcon?, text: String, color: Color, fontSize: TextUnit, fontWeight: FontWeight?, iconSize: Dp,
            nowrap: Boolean = false, trailingIcon: AIcon? = null,
        ) = com.gallera.stream.IconLabel(icon, text, color, fontSize, fontWeight, iconSize, endIcon = trailingIcon,
            maxLines = if (nowrap) 1 else 2)

        @Composable
        fun FilterPill(label: String, selected: Boolean, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) =
            com.gallera.stream.FilterPill(label, selected, modifier, enabled = enabled, onClick = onClick)

        /** [OptionRow] ; une ligne désactivée est estompée. */
        @Composable
        fun OptionRow(text: String, selected: Boolean, modifier: Modifier, enabled: Boolean = true, onClick: () -> Unit) =
            com.gallera.stream.OptionRow(text, selected, modifier, dim = !enabled, onClick = onClick)
    }
}
