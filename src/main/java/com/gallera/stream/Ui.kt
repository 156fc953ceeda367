/*
 * Shared Compose controls for a focus-driven screen: a text field that stays read-only until it is
 * deliberately entered, a pill-shaped button, skeleton and shimmer placeholders, and a spinning
 * arc. Field keeps two local flags, focused and editing, and derives its scale, background,
 * border, text and cursor colors from them and from expanded. Each way into editing sets the flag,
 * requests focus and shows the keyboard, and each way out clears it and hides the keyboard.
 * FocusButton takes its colors from buttonColors, and Spinner and shimmerColor check
 * Look.getMotion() so animation can be switched off while a static look remains.
 */
package com.gallera.stream

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

val CardFocusLine = Color.White
val Muted = Color(0xFFA0A6B8)
val SEARCH_BAR_MAX_W: Short = 760

/**
 * Background and text color pair that buttonColors returns and FocusButton paints with.
 */
class FocusButtonColors(val container: Color, val content: Color)

@Composable
fun Field(
  value: String,
  onValueChange: (String) -> Unit,
  placeholder: String,
  modifier: Modifier = Modifier,
  fieldModifier: Modifier = Modifier,
  onSearch: (() -> Unit)? = null,
  expanded: Boolean = false,
) {
  /**
   * focused mirrors the text field's focus, while editing decides whether it accepts input
   * (readOnly is its inverse), so focus alone only highlights the field.
   */
  val focused = remember { mutableStateOf(false) }
  val editing = remember { mutableStateOf(false) }
  val keyboard = LocalSoftwareKeyboardController.current
  val shape = if (expanded) AppColors.Shape.full else AppColors.Shape.small
  val fieldRequester = remember { FocusRequester() }
  /**
   * lit only affects the expanded style; in compact mode focus shows through the border width and
   * color instead.
   */
  val lit = expanded && (focused.value || editing.value)
  /**
   * Animates between 1 and 1.04, so at 48 dp the lit bar grows by about 1.9 dp; it goes through
   * graphicsLayer, so layout size never changes.
   */
  val scale by animateFloatAsState(
    targetValue = if (lit) 1.04f else 1f,
    label = "searchLit",
  )
  // Touch rejimida tap maydonni tahrirlashga o'tkazadi
  val touchTap = if (touch) {
    // Keyed on Unit, the detector is installed once; it writes through the remembered state holder
    // and requester, which stay the same objects across recompositions.
    Modifier.pointerInput(Unit) {
      detectTapGestures {
        editing.value = true
        fieldRequester.requestFocus()
        keyboard?.show()
      }
    }
  } else {
    Modifier
  }
  /**
   * The scale layer comes before clip and background so the whole rounded bar grows, and padding
   * is last so it only insets the content; expanded draws a 3 dp ring only when lit, compact uses
   * 2 dp focused and 1 dp otherwise.
   */
  val searchEffect = modifier
    .then(touchTap)
    .then(if (expanded) Modifier.graphicsLayer { scaleX = scale; scaleY = scale } else Modifier)
    .fillMaxWidth()
    .height(ZapyId.zd(48))
    .clip(shape)
    .background(if (expanded) (if (lit) AppColors.inverseSurface else Color(Look.getSurf2().toULong())) else Color(Look.getSurf().toULong()))
    .border(
      width = if (expanded) (if (lit) 3.dp else 0.dp) else if (focused.value) 2.dp else 1.dp,
      color = if (expanded) Color(SearchBarStyle.ring.toULong()) else if (focused.value) AppColors.inverseSurface else AppColors.outlineVariant,
      shape = shape,
    )
    .padding(
      horizontal = ZapyId.zd(if (expanded) 18 else 16),
      vertical = 0.dp,
    )
  Row(
    modifier = searchEffect,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The search icon and its 12-unit gap appear only when expanded, tinted with the same hint
    // color as the placeholder.
    if (expanded) {
      AppIcon(
        AIcon.Search,
        tint = Color(SearchBarStyle.hint_vNxB06k(lit).toULong()),
        size = ZapyId.zd(20),
      )
      Spacer(Modifier.width(ZapyId.zd(12)))
    }
    // weight(1f) gives the text whatever width the icon and spacer leave, and the Box lets the
    // placeholder sit over the field at the start edge.
    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
      // Read-only until editing, so focus can rest on the field without edits; the Done action is
      // offered only when onSearch is set, and onDone ends editing before calling it.
      BasicTextField(
        value = value,
        onValueChange = onValueChange,
        readOnly = !editing.value,
        singleLine = true,
        textStyle = ZapyId.app(AppColors.Type.bodyL).copy(
          color = if (expanded) (if (lit) AppColors.inverseOnSurface else AppColors.onSurface) else AppColors.onSurface,
        ),
        cursorBrush = SolidColor(if (expanded) (if (lit) AppColors.inverseOnSurface else AppColors.onSurface) else AppColors.primary),
        visualTransformation = VisualTransformation.None,
        keyboardOptions = if (onSearch == null) KeyboardOptions.Default else KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = {
          editing.value = false
          onSearch?.invoke()
        }),
        modifier = fieldModifier
          .fillMaxWidth()
          .focusRequester(fieldRequester)
          .tapSelect {
            // Same entry into editing as the touch tap: set the flag, pull focus here and show the
            // keyboard.
            editing.value = true
            fieldRequester.requestFocus()
            keyboard?.show()
          }
          .onFocusChanged { state ->
            focused.value = state.isFocused
            // fokus o'chsa (Back/chiqish) klaviatura yig'ilib qoladi
            if (!state.isFocused) {
              // Losing focus always ends editing, so the next time focus arrives the field is
              // read-only again.
              editing.value = false
              keyboard?.hide()
            }
          }
          .onPreviewKeyEvent { ev ->
            if (editing.value && ev.type == KeyEventType.KeyUp && (ev.key == Key.Back || ev.key == Key.Escape)) {
              // While editing, Back or Escape on key-up leaves editing but keeps focus, and returning true
              // consumes the release.
              editing.value = false
              keyboard?.hide()
              true
            } else false
          },
      )
      // Drawn only for an empty value, after the text field, so it overlays the empty field.
      if (value.isEmpty()) {
        Text(
          text = placeholder,
          color = if (expanded) Color(SearchBarStyle.hint_vNxB06k(lit).toULong()) else AppColors.onSurfaceVariant,
          style = ZapyId.app(AppColors.Type.bodyL),
        )
      }
    }
  }
}

@Composable
fun FocusButton(
  text: String,
  modifier: Modifier = Modifier,
  selected: Boolean = false,
  filled: Boolean = false,
  onClick: () -> Unit,
) {
  // onFocusChanged sits before clickable in the chain, so it reports the focus of the target that
  // clickable adds.
  var focused by remember { mutableStateOf(false) }
  // filled: action principale, remplie de la couleur primaire tant qu'elle n'a pas le focus.
  val colors = if (filled && !focused) FocusButtonColors(AppColors.primary, AppColors.onSelect) else buttonColors(focused, selected)
  // clip before background gives the rounded fill, and padding after clickable keeps the whole
  // pill clickable.
  Box(
    modifier = modifier
      .heightIn(min = ZapyId.zd(40f))
      .clip(AppColors.Shape.full)
      .background(colors.container)
      .onFocusChanged { focused = it.isFocused }
      .clickable(onClick = onClick)
      .padding(horizontal = ZapyId.zd(20), vertical = ZapyId.zd(8)),
    contentAlignment = Alignment.Center,
  ) {
    val focusedStyle = ZapyId.app(AppColors.Type.labelL)
    Text(text, color = colors.content, style = focusedStyle)
  }
}

/**
 * Focus wins over selection: a focused button gets the inverse pair whatever selected is, a
 * selected one blends its base color 32% of the way toward accent1, and every other case gets a
 * faint base fill.
 */
fun buttonColors(focused: Boolean, selected: Boolean): FocusButtonColors {
  if (focused) {
    return FocusButtonColors(AppColors.inverseSurface, AppColors.inverseOnSurface)
  }
  if (selected) {
    return FocusButtonColors(lerp(Color(0x29FFFFFF), Color(Look.getAccent1().toULong()), 0.32f), AppColors.onSurface)
  }
  return FocusButtonColors(Color(0x1AFFFFFF), AppColors.onSurface)
}

@Composable
fun SkeletonBox(modifier: Modifier, color: Color, shape: Shape = RoundedCornerShape(8.dp)) {
  Box(
    modifier = modifier
      .clip(shape)
      .background(color),
  )
}

/**
 * Both getters read Look on every access, so they follow the current look instead of caching a
 * color; cardBase lies halfway between surf and surf2.
 */
val accent2: Color get() = Color(Look.getAccent2().toULong())
val cardBase: Color get() = lerp(Color(Look.getSurf().toULong()), Color(Look.getSurf2().toULong()), 0.5f)

@Composable
fun Spinner(color: Color, modifier: Modifier) {
  // One full turn every 1100 ms at constant speed, because LinearEasing removes acceleration.
  val t by rememberInfiniteTransition(label = "spin").animateFloat(
    initialValue = 0f, targetValue = 360f,
    animationSpec = infiniteRepeatable(tween(1100, easing = LinearEasing)),
    label = "spinA",
  )
  // With motion off the arc is still drawn, but fixed at 0 degrees.
  Canvas(modifier.rotate(if (Look.getMotion() > 0) t else 0f)) {
    // Stroke width is 16% of the shorter side, so a 24 dp canvas gets about 3.8 dp; the 270-degree
    // arc leaves a quarter-circle gap that shows the rotation.
    val w = size.minDimension * 0.16f
    drawArc(color, 0f, 270f, useCenter = false, style = Stroke(w, cap = StrokeCap.Round))
  }
}

@Composable
fun shimmerColor(): Color {
  // Alpha rises from 0.05 to 0.12 over 900 ms and then restarts from 0.05, the default repeat mode
  // of infiniteRepeatable.
  val a by rememberInfiniteTransition(label = "sk").animateFloat(
    initialValue = 0.05f, targetValue = 0.12f,
    animationSpec = infiniteRepeatable(tween(900)), label = "ska",
  )
  // With motion off the fixed alpha 0.08 lies inside the animated range, so static placeholders
  // match the pulsing ones.
  return if (Look.getMotion() > 0) Color.White.copy(alpha = a) else Color.White.copy(alpha = 0.08f)
}
