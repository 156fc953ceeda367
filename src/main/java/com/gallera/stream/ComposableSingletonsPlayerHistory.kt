/*
 * Holds one composable lambda that wraps DetailScreenLambda.INSTANCE under a fixed key.
 */
package com.gallera.stream

import androidx.compose.runtime.internal.ComposableLambdaImpl

@JvmField
val `lambda1193047493` = ComposableLambdaImpl(1193047493, false, DetailScreenLambda.INSTANCE)
