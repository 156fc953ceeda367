/*
 * Draws one home-screen card: a poster or placeholder, a backdrop or poster info panel that grows
 * with reveal, status badges, and a top overlay driven by fade. The content lambda is built once
 * per instance, and invoke hands it the caller's modifier, composer and change flags. selected,
 * reveal and previewVisible are read during composition, so changing them recomposes the card. Box
 * children stack in order, so later ones draw over the image.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Suppress("UNCHECKED_CAST")
class HomePartsLambda43(val scale: androidx.compose.runtime.State<Float>, val shape: RoundedCornerShape, val selected: MutableState<Boolean>, val meta: com.gallera.stream.Meta?, val metaState: com.gallera.stream.MetaState, val item: com.gallera.stream.Item, val isRow: Boolean, val reveal: androidx.compose.runtime.State<Float>, val infoSize: Dp, val fade: androidx.compose.runtime.State<Float>, val previewVisible: MutableState<Boolean>) : Function3<Modifier, Composer?, Int, Unit> {
    /**
     * The meta poster goes through cardPoster first. Without it, the item logo is used at w500
     * once metaState.done. Otherwise there is no image yet. The border is 3 dp in inverseSurface
     * when selected and 1 dp in CardLine otherwise, drawn in the same shape as the clip.
     */
    private val content: @Composable (Modifier) -> Unit = { modifier ->
          val poster = if (meta != null) meta.poster else null
          val posterUrl = if (poster != null) 
            cardPoster(poster)
          else 
            if (metaState.done) 
              item.logo?.let { logo -> ImgLogic.tmdbSize(logo, "w500") }
            else 
              null
          Box(
              modifier = modifier
                  .graphicsLayer(CastUiLambda10(scale, 15.toByte()))
                  .clip(shape)
                  .background(cardBase, androidx.compose.ui.graphics.RectangleShape)
                  .border(width = if ((selected.value)) 3.0f.dp else 1.0f.dp, color = if ((selected.value)) AppColors.inverseSurface else CardLine, shape = shape),
              contentAlignment = Alignment.TopStart) {
              
              // With no URL while metadata is still loading, nothing is drawn here and only the
              // cardBase fill shows. The placeholder appears only after metaState.done.
              if (posterUrl != null) 
                AsyncImage(model = posterUrl, contentDescription = item.title, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop) 
              else 
                if (metaState.done) 
                  ZapyId.ArtPlaceholder(item, Modifier.fillMaxSize())
              
              // Row cards need a backdrop and a reveal above 0.01, so a near-zero reveal composes
              // none of this block.
              if (isRow && reveal.value > 0.01f && meta?.backdrop != null) {
                  Box(modifier = Modifier.fillMaxSize().graphicsLayer(CastUiLambda10(reveal, 16.toByte())), contentAlignment = Alignment.TopStart) {
                      AsyncImage(model = ImgLogic.tmdbSize(meta.backdrop!!, "w780"), contentDescription = item.title, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                      // The vertical scrim is clear down to 0.1 and nearly opaque at the bottom
                      // edge. The horizontal one darkens the left side and is clear from 0.7
                      // onward.
                      Box(modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(0.1f to Color(0x00000000), 0.75f to Color(0xE6050507), 1.0f to Color(0xF7050507))))
                      Box(modifier = Modifier.fillMaxSize().background(Brush.horizontalGradient(0.0f to Color(0xB3050507), 0.7f to Color(0x00000000))))
                  }
                  // Info starts once reveal passes 0.55 and is full at 1.0. A reveal of 0.775
                  // gives (0.775 - 0.55) / 0.45 = 0.5, and anything at or below 0.55 clamps to 0,
                  // so PreviewInfo is skipped.
                  val infoReveal = ((reveal.value - 0.55f) / 0.45f).coerceIn(0.0f, 1.0f)
                  if (infoReveal > 0.0f) 
                    // HomePartsLambda55 with selector 0 sets the layer alpha to infoReveal.
                    PreviewInfo(item, meta, previewVisible.value, Modifier.align(Alignment.BottomStart).padding(dpx(18)).graphicsLayer(HomePartsLambda55(infoReveal, 0.toByte()) as GraphicsLayerScope.() -> Unit))
              }
              
              // Poster-style cards need only meta, not a backdrop, and get a single gradient plus
              // PosterInfo.
              if (!isRow && reveal.value > 0.01f && meta != null) {
                  Box(modifier = Modifier.fillMaxSize().graphicsLayer(CastUiLambda10(reveal, 17.toByte())).background(Brush.verticalGradient(0.45f to Color(0x00000000), 0.72f to Color(0xB3050507), 1.0f to Color(0xF2050507))))
                  // This starts earlier than the row case: a reveal of 0.675 gives (0.675 - 0.35)
                  // / 0.65 = 0.5.
                  val infoReveal = ((reveal.value - 0.35f) / 0.65f).coerceIn(0.0f, 1.0f)
                  if (infoReveal > 0.0f) 
                    // Selector 1 also slides the panel upward as it fades in.
                    PosterInfo(item, meta, previewVisible.value, infoSize, Modifier.align(Alignment.BottomStart).padding(dpx(12)).graphicsLayer(HomePartsLambda55(infoReveal, 1.toByte()) as GraphicsLayerScope.() -> Unit))
              }
              
              // The warning and the new-episode badge share the top-left corner at 8 dp. One needs
              // a non-series item and the other a series, so at most one of them shows.
              if (item.kind != com.gallera.stream.Kind.SERIES && DeadLinks.isDead(item.url)) 
                AppIcon(AIcon.Warning, DS.Gold, Modifier.align(Alignment.TopStart).padding(dpx(8)), dpx(18))
              
              if (item.kind == com.gallera.stream.Kind.SERIES) {
                  val fresh = NewEpisodes.list
                  // A series counts as fresh only when its id appears in NewEpisodes.list.
                  if (fresh.any { it.id == item.id }) 
                    Box(modifier = Modifier.align(Alignment.TopStart).padding(dpx(8)), contentAlignment = Alignment.TopStart) {
                        Badge("Neue Folge", DS.Scrim, Look.accent2, AIcon.Sparkle)
                    }
              }
              
              // This box is added last, so it draws over every earlier child, badges included.
              Box(modifier = Modifier.fillMaxSize().drawBehind(CastUiLambda10(fade, 18.toByte())))
          }
    }

    override fun invoke(modifier: Modifier, composer: Composer?, changed: Int) {
          // Runs the composable card content with the caller's composer and change flags.
          (content as Function3<Modifier, Composer?, Int, Unit>).invoke(modifier, composer, changed)
    }
}
