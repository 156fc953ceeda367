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

/**
 * Le nom qu'a donné R8 à la classe réunissant l'état et les petites fonctions de plusieurs
 * fichiers (AccountCardKt, IconLabel/OptionRow, les séances de lecture). L'état et les
 * ComposableSingletons sont dans Afr (AddPlaylistScreenKt.kt) ; ici, les fonctions, qui passent à
 * leur déclaration de premier niveau.
 */
fun Afr.Companion.load(context: Context): JSONArray = com.gallera.stream.load(context)
fun Afr.Companion.save(context: Context, array: JSONArray) = com.gallera.stream.save(context, array)
fun Afr.Companion.decode(s: String?): List<Episode> = com.gallera.stream.decode(s)
fun Afr.Companion.decoderKind(s: String): String = com.gallera.stream.decoderKind(s)
fun Afr.Companion.mbps(bps: Long): String = com.gallera.stream.mbps(bps)
fun Afr.Companion.measuredFps(frames: Long, elapsedMs: Long): Float = com.gallera.stream.measuredFps(frames, elapsedMs)

// Tracés des petites icônes (échelle s, coordonnées sur 24).
fun Afr.Companion.l(d: DrawScope, color: Color, s: Float, x1: Float, y1: Float, x2: Float, y2: Float, w: Float = 2f) =
    d.l(color, s, x1, y1, x2, y2, w)
fun Afr.Companion.poly(d: DrawScope, color: Color, s: Float, w: Float, closed: Boolean, vararg pts: Float) =
    d.poly(color, s, w, closed, *pts)
fun Afr.Companion.fillPoly(d: DrawScope, color: Color, s: Float, vararg pts: Float) = d.fillPoly(color, s, *pts)
fun Afr.Companion.ring(d: DrawScope, color: Color, s: Float, cx: Float, cy: Float, r: Float, w: Float = 2f) =
    d.ring(color, s, cx, cy, r, w)
fun Afr.Companion.eye(d: DrawScope, color: Color, s: Float) = d.eye(color, s)
fun Afr.Companion.clockBack(d: DrawScope, color: Color, s: Float) = d.clockBack(color, s)
fun Afr.Companion.star(s: Float): Path = com.gallera.stream.star(s)
fun Afr.Companion.arc(d: DrawScope, color: Color, s: Float, cx: Float, cy: Float, r: Float, startDeg: Float, sweepDeg: Float) =
    d.arc(color, s, cx, cy, r, startDeg, sweepDeg)
fun Afr.Companion.bell(d: DrawScope, color: Color, s: Float) = d.bell(color, s)

@Composable
fun Afr.Companion.AppIcon(icon: AIcon, tint: Color, modifier: Modifier, size: Dp): Unit =
    com.gallera.stream.AppIcon(icon, tint, modifier, sizeDp = size)

/** [IconLabel] ; [nowrap] : une seule ligne, [trailingIcon] : icône après le texte. */
@Composable
fun Afr.Companion.IconLabel(
    icon: AIcon?, text: String, color: Color, fontSize: TextUnit, fontWeight: FontWeight?, iconSize: Dp,
    nowrap: Boolean = false, trailingIcon: AIcon? = null,
) = com.gallera.stream.IconLabel(icon, text, color, fontSize, fontWeight, iconSize, endIcon = trailingIcon,
    maxLines = if (nowrap) 1 else 2)

@Composable
fun Afr.Companion.FilterPill(label: String, selected: Boolean, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) =
    com.gallera.stream.FilterPill(label, selected, modifier, enabled = enabled, onClick = onClick)

/** [OptionRow] ; une ligne désactivée est estompée. */
@Composable
fun Afr.Companion.OptionRow(text: String, selected: Boolean, modifier: Modifier, enabled: Boolean = true, onClick: () -> Unit) =
    com.gallera.stream.OptionRow(text, selected, modifier, dim = !enabled, onClick = onClick)

// R8's names, in Afr's ComposableSingletons, for the merged classes of the composable lambdas. The live-now
// pieces are LiveNowLambda3. The compiled bodies of the others stand in ComposableSingletonsLambda and
// PlayerScreenLambda, which stay out (composables declared nowhere, Compose internals): these keep the
// lambda's id only, and nothing reads the singletons that hold them.
typealias LiveNowLambdas = LiveNowLambda3
class LiveNowComposableLambdas(val id: Int)
class EpgLambdas(val id: Int)
class PlayerScreenComposableLambdas(val id: Int)
