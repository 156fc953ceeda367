/*
 * A one-argument callback whose kind byte picks one of three uses, each casting the untyped target
 * and argument to the types it needs. Kind 0 sets a graphics layer's horizontal translation from
 * an animated float state. Kind 1 ties a back handler's enabled flag to a lifecycle start/stop
 * effect. Other kinds add a tag to ScreenAwake's set or remove it, reapply ScreenAwake, and remove
 * the tag again on dispose. The `$sliding` flag decides the outcome in all three.
 */
package com.gallera.stream

import androidx.activity.compose.ComposeBackHandler
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.lifecycle.compose.LifecycleStartStopEffectScope

import kotlin.Unit
import kotlin.jvm.functions.Function1

// kind 0: shifts the title layer by the animated travel while sliding;
// kind 1: enables the back handler for a start/stop effect;
// other kinds: holds a screen-awake tag while the effect is active.
internal class VodTiviLambda18(
    private val kind: Byte,
    private val target: Any,
    private val `$sliding`: Boolean,
  ) : Function1<Any, Any> {
  constructor(`$sliding`: Boolean, `$titleTravel`: State<Float>) : this(0, `$titleTravel`, `$sliding`)

  public override operator fun invoke(it: Any): Any = when (kind.toInt()) {
    0 -> {
      val `$titleTravel` = target as State<*>
      val scope = it as GraphicsLayerScope
      val px = if (`$sliding`) {
        val travel = (`$titleTravel`.value as Number).toFloat()
        // The offset is density × 3 × travel, so density 2 and travel 0.5 give 3 px.
        scope.density * 3f * travel
      } else {
        // When not sliding the offset returns to 0, so no shift is left over.
        0f
      }
      scope.translationX = px
      Unit
    }
    1 -> {
      val handler = target as ComposeBackHandler
      val scope = it as LifecycleStartStopEffectScope
      handler.setBackEnabled(`$sliding`)
      // When the effect stops or is disposed, the handler is switched off again whatever
      // `$sliding` was.
      scope.onStopOrDispose { handler.setBackEnabled(false) }
    }
    else -> {
      val tag = target as String
      val scope = it as DisposableEffectScope
      val tags = ScreenAwake.tags.tags
      if (`$sliding`) {
        tags.add(tag)
      } else {
        tags.remove(tag)
      }
      tags.isEmpty()
      // ScreenAwake.apply runs after every change to the tag set.
      ScreenAwake.apply()
      scope.onDispose {
        // On dispose the tag is removed even if it was never added, and ScreenAwake is reapplied.
        ScreenAwake.tags.tags.remove(tag)
        ScreenAwake.apply()
      }
    }
  }
}
