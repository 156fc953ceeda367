/*
 * Exposes ready-built composable lambdas as top-level fields, each a ComposableLambdaImpl with a
 * fixed integer key and a body. Two bodies are written here and delegate to
 * ComposableSingletonsLambda and PlayerScreenLambda. The remaining fields reuse DetailScreenLambda
 * instances.
 */
package com.gallera.stream

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * Body for an AnimatedVisibility content slot. The scope is unused, and the body shows the id-22
 * spinner, which ignores its null argument.
 */
@JvmField
val `lambda241041286` = ComposableLambdaImpl(
    241041286, false,
    @Composable { _: AnimatedVisibilityScope -> ComposableSingletonsLambda(22).Content(null) }
)

/**
 * Body for an animated content slot keyed on OsdSnap. Each target snapshot goes to
 * PlayerScreenLambda id 0, which renders it as the live info block.
 */
@JvmField
val `lambda-347144700` = ComposableLambdaImpl(
    -347144700, false,
    @Composable { _: AnimatedContentScope, snap: OsdSnap -> PlayerScreenLambda(0).Content(snap) }
)

/**
 * Each field from here on wraps a different DetailScreenLambda instance, each under its own key.
 */
@JvmField
val `lambda307290813` = ComposableLambdaImpl(307290813, false, DetailScreenLambda.`INSTANCE$14`)

@JvmField
val `lambda1230075814` = ComposableLambdaImpl(1230075814, false, DetailScreenLambda.`INSTANCE$8`)

@JvmField
val `lambda-1784342782` = ComposableLambdaImpl(-1784342782, false, DetailScreenLambda.`INSTANCE$4`)

@JvmField
val `lambda1214885547` = ComposableLambdaImpl(1214885547, false, DetailScreenLambda.`INSTANCE$7`)

@JvmField
val `lambda1969817603` = ComposableLambdaImpl(1969817603, false, DetailScreenLambda.`INSTANCE$13`)

@JvmField
val `lambda784742434` = ComposableLambdaImpl(784742434, false, DetailScreenLambda.`INSTANCE$15`)

@JvmField
val `lambda-400332735` = ComposableLambdaImpl(-400332735, false, DetailScreenLambda.`INSTANCE$5`)

@JvmField
val `lambda-987448853` = ComposableLambdaImpl(-987448853, false, DetailScreenLambda.`INSTANCE$6`)

@JvmField
val `lambda1891542156` = ComposableLambdaImpl(1891542156, false, DetailScreenLambda.`INSTANCE$12`)

@JvmField
val `lambda-168923339` = ComposableLambdaImpl(-168923339, false, DetailScreenLambda.`INSTANCE$3`)

@JvmField
val `lambda1553041397` = ComposableLambdaImpl(1553041397, false, DetailScreenLambda.`INSTANCE$11`)

@JvmField
val `lambda-1508771234` = ComposableLambdaImpl(-1508771234, false, DetailScreenLambda.`INSTANCE$1`)

@JvmField
val `lambda139094000` = ComposableLambdaImpl(139094000, false, DetailScreenLambda.`INSTANCE$9`)

@JvmField
val `lambda1425624158` = ComposableLambdaImpl(1425624158, false, DetailScreenLambda.`INSTANCE$10`)

@JvmField
val `lambda-168158823` = ComposableLambdaImpl(-168158823, false, DetailScreenLambda.`INSTANCE$2`)
