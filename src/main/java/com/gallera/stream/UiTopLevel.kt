package com.gallera.stream

import androidx.compose.foundation.basicMarquee
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import java.util.Locale

// Les fonctions de premier niveau du kit UI que les écrans appellent sans préfixe ; leur corps est
// dans StreamUtils (où R8 les a réunies).

/**
 * Texte de l'appli : police choisie, traduction (voir [StreamUtils.Text]). [raw] : texte de données
 * (titres, résumés), jamais traduit ; [dim] : moins marqué ; [autoScale] : la taille baisse (jusqu'à
 * 70 %) tant que le texte déborde ; [shadow] : ombre portée, lisible sur l'image ; [compact] :
 * interligne serré ; [marquee] : défile s'il est trop long ; [autoFit], [autoSize] : comme
 * [autoScale] ; [emphasis], [emphasized] : en gras ; [singleLine] : une seule ligne.
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = TextStyle.Default,
    noTranslate: Boolean = false,
    raw: Boolean = false,
    dim: Boolean = false,
    autoScale: Boolean = false,
    shadow: Boolean = false,
    compact: Boolean = false,
    marquee: Boolean = false,
    autoFit: Boolean = false,
    autoSize: Boolean = false,
    emphasis: Boolean = false,
    emphasized: Boolean = false,
    singleLine: Boolean = false,
) {
    val fit = autoScale || autoFit || autoSize
    val base = if (fontSize.isSpecified) fontSize else style.fontSize
    var scale by remember(text, base) { mutableFloatStateOf(1f) }
    val size = if (fit && base.isSpecified && base.isSp) (base.value * scale).sp else fontSize
    val shown = if (dim) color.takeOrElse { style.color }.let { if (it.isSpecified) it.copy(alpha = it.alpha * 0.6f) else it } else color
    var st = style
    if (shadow) st = st.copy(shadow = Shadow(Color.Black.copy(alpha = 0.75f), Offset(0f, 2f), 6f))
    if (compact) st = st.copy(lineHeight = if (base.isSpecified) base * 1.05f else TextUnit.Unspecified,
        platformStyle = PlatformTextStyle(includeFontPadding = false))
    StreamUtils.Text(
        text, if (marquee) modifier.basicMarquee() else modifier, shown, size, fontStyle,
        if (emphasis || emphasized) FontWeight.Bold else fontWeight, fontFamily, letterSpacing, textAlign,
        lineHeight, overflow, if (singleLine) false else softWrap, if (singleLine) 1 else maxLines, minLines,
        { r ->
            if (fit && r.hasVisualOverflow && scale > 0.7f) scale = (scale * 0.9f).coerceAtLeast(0.7f)
            onTextLayout?.invoke(r)
        },
        st, noTranslate || raw,
    )
}

/** Unités de maquette en Dp, à l'échelle de l'écran. */
fun dpx(v: Number): Dp = StreamUtils.dpx(v)

/** Unités de maquette en sp, avec un plancher de lisibilité. */
fun spx(size: Number): TextUnit = StreamUtils.spx(size)

/** Traduction d'un libellé dans la langue choisie. */
fun tr(key: String): String = StreamUtils.tr(key)

/** Locale de la langue choisie. */
fun locale(): Locale = StreamUtils.locale()

/** L'élément est-il dans l'ensemble de clés (clé qualifiée ou ancien id seul) ? */
fun has(set: Collection<String>, item: Item): Boolean = StreamUtils.has(set, item)

/** Sélection au toucher (mode tactile seulement). */
@Composable
fun Modifier.tapSelect(onTouchSelect: () -> Unit): Modifier = StreamUtils.tapSelect(this, onTouchSelect)

/** Appui long (touche ou toucher) : [onLong]. */
@Composable
fun Modifier.favKeys(onLong: () -> Unit): Modifier = with(StreamUtils) { this@favKeys.favKeys(onLong) }

/** L'élément est-il dans cette liste de clés (favoris, ma liste…) ? */
@JvmName("hasItem")
fun Collection<String>.has(item: Item): Boolean = StreamUtils.has(this, item)
