/*
 * Supplies the Compose color roles, text styles, corner shapes and animation specs for the UI.
 * Colors in Z that read Look are getters, so each read picks up Look's current values; the fixed
 * colors are plain vals. AppColors forwards to Z and adds a few extra surface steps. The extension
 * properties at the end attach more members to Z and its nested objects.
 */
package com.gallera.stream

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/* Color roles built on Look; primary follows the brighter of the two theme accents. */
object Z {
 /**
  * Look's values are used as packed Color bits through toULong. surfaceLow sits 60% of the way
  * from bg to surf, and surfaceHighest is surf2 mixed with 6% white.
  */
 val surface:Color get() = Color(Look.getBg().toULong()) ; val surfaceLow:Color get() = lerp(Color(Look.getBg().toULong()),Color(Look.getSurf().toULong()),0.6f) ; val surfaceHighest:Color get() = lerp(Color(Look.getSurf2().toULong()),Color.White,0.06f)
 val onSurface:Color = Color.White ; val onSurfaceVariant = Color(0xFF9AA0B2) ; val outlineVariant = Color(0x1AFFFFFF)
 /**
  * Luminance is compared with >=, so when both accents are equally bright accent2 wins.
  */
 val primary:Color get() { val a=Color(Look.getAccent1().toULong()); val b=Color(Look.getAccent2().toULong()); return if(b.luminance()>=a.luminance())b else a }
 // Content color on the primary fill: dark on a bright primary, white otherwise.
 val onSelect:Color get() = if(primary.luminance()>0.4f)Color(0xFF11141B)else Color.White
 /**
  * inverseSurface aliases onSurface, so both are white and change together.
  */
 val inverseSurface:Color = onSurface ; val inverseOnSurface = Color(0xFF11141B) ; val inverseOnSurfaceVariant = Color(0xFF4A5063)
 val scrim:Color = Color(0x99000000) ; val error = Color(0xFFFF6B6B)
 object Type {
  init { t(36,44,FontWeight.Medium) }
  // Size and line height are both in sp. For example, t(16,24,FontWeight.Normal) gives 16sp text
  // on a 24sp line.
  fun t(size:Int,line:Int,w:FontWeight)= TextStyle(fontSize=size.sp,fontWeight=w,lineHeight=line.sp)
  val headlineL=t(28,36,FontWeight.Medium) ; val headlineS=t(24,32,FontWeight.Medium)
  val titleL=t(20,28,FontWeight.Medium) ; val titleM=t(16,24,FontWeight.Medium) ; val titleS=t(14,20,FontWeight.Medium)
  val bodyL=t(16,24,FontWeight.Normal) ; val bodyM=t(14,20,FontWeight.Normal) ; val bodyS=t(12,16,FontWeight.Normal)
  val labelL=t(14,20,FontWeight.Medium) ; val labelM=t(12,16,FontWeight.Medium) ; val labelS=t(11,16,FontWeight.SemiBold)
  val num=TextStyle(fontFeatureSettings=null)
 }
 /**
  * full uses the percent overload, so 50% rounds each corner to half the smaller side and gives
  * pill or circle ends.
  */
 object Shape { val xs=RoundedCornerShape(4.dp) ; val s=RoundedCornerShape(8.dp) ; val m=RoundedCornerShape(12.dp) ; val l=RoundedCornerShape(16.dp) ; val xl=RoundedCornerShape(28.dp) ; val full=RoundedCornerShape(50) }
 object Motion {
  /**
   * The control points (0.2,0) and (0,1) make motion pick up quickly and settle gently into the
   * end value.
   */
  val easing=CubicBezierEasing(0.2f,0f,0f,1f)
  // Motion level 0 turns animations off: snap instead of a tween.
  fun spec(ms:Int)=if(Look.getMotion()==0)androidx.compose.animation.core.snap<Float>()else tween<Float>(ms,easing=easing)
  /**
   * Follows the same motion-level rule as spec, typed for Dp so Dp animations can take it.
   */
  fun dpSpec(ms:Int)=if(Look.getMotion()==0)androidx.compose.animation.core.snap<androidx.compose.ui.unit.Dp>()else tween<androidx.compose.ui.unit.Dp>(ms,easing=easing)
 }
}

/* The roles under the name most callers use; the values stand in Z. */
object AppColors {
 /**
  * Each member is a getter, so the Look-derived roles are re-read from Z on every access and never
  * captured once.
  */
 val surface get() = Z.surface ; val surfaceLow get() = Z.surfaceLow ; val surfaceHighest get() = Z.surfaceHighest
 val onSurface get() = Z.onSurface ; val onSurfaceVariant get() = Z.onSurfaceVariant ; val outlineVariant get() = Z.outlineVariant
 val primary get() = Z.primary ; val onSelect get() = Z.onSelect ; val scrim get() = Z.scrim ; val error get() = Z.error
 val inverseSurface get() = Z.inverseSurface ; val inverseOnSurface get() = Z.inverseOnSurface ; val inverseOnSurfaceVariant get() = Z.inverseOnSurfaceVariant
 val Type get() = Z.Type ; val Shape get() = Z.Shape ; val Motion get() = Z.Motion
 // Text roles of the list rows: main line white, second line muted.
 val textMain get() = Z.onSurface ; val textKaraoke get() = Z.onSurfaceVariant
 // Surface steps around Z's: lowest sits below bg, high and container-high on surf2.
 val surfaceLowest:Color get() = lerp(Color(Look.getBg().toULong()),Color.Black,0.3f) ; val surfaceHigh:Color get() = Color(Look.getSurf2().toULong()) ; val surfaceContainerHigh:Color get() = Color(Look.getSurf2().toULong())
 /**
  * OnSelect and onSelect would both compile to getOnSelect on the JVM, so the JvmName keeps the
  * two getters distinct.
  */
 val outlineV get() = Z.outlineVariant ; @get:JvmName("getOnSelectNamed") val OnSelect get() = Z.onSelect
}
/**
 * surf and surf2 are Look's surface colors as they are, with no blending.
 */
val Z.surf:Color get() = Color(Look.getSurf().toULong())
val Z.surf2:Color get() = Color(Look.getSurf2().toULong())
/**
 * The style is built once, when the file is initialised, and the headlineM getter returns that
 * same instance.
 */
private val headlineMStyle = Z.Type.t(26,34,FontWeight.Medium)
val Z.Type.headlineM:TextStyle get() = headlineMStyle
/**
 * small and large alias s and l.
 */
val Z.Shape.small get() = Z.Shape.s
val Z.Shape.large get() = Z.Shape.l
