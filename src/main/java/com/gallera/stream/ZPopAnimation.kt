package com.gallera.stream

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

/** Animates [a] to 1 with the 220ms spec from [Z.Motion]. */
suspend fun popSpec220(a: Animatable<Float, AnimationVector1D>) = a.animateTo(1f, Z.Motion.spec(220))

/** Animates [a] linearly to 1 over [General.heroSec] seconds, if that is positive. */
suspend fun popHeroSeconds(a: Animatable<Float, AnimationVector1D>) {
    // Seconds become milliseconds, e.g. heroSec 3 gives 3000ms; zero or negative leaves [a] where
    // it is.
    if (General.heroSec > 0) a.animateTo(1f, tween(General.heroSec * 1000, easing = LinearEasing))
}

/**
 * Animates [a] to 1 over 150ms with [ZAnim.enterEasing]; it backs the quick fade in zEnterFade.
 */
suspend fun popFast(a: Animatable<Float, AnimationVector1D>) = a.animateTo(1f, tween(150, easing = ZAnim.enterEasing))

/** Animates [a] to 1: 220ms when [Look.motion] is 1, else 380ms. */
suspend fun popLookMotion(a: Animatable<Float, AnimationVector1D>) =
    a.animateTo(1f, tween(if (Look.getMotion() == 1) 220 else 380, easing = FastOutSlowInEasing))
