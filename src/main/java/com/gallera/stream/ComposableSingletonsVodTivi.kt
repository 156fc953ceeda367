/*
 * Holds one composable lambda that wraps DetailScreenLambda.INSTANCE$16 under a fixed key.
 */
package com.gallera.stream

import androidx.compose.runtime.internal.ComposableLambdaImpl

@JvmField
val `lambda-1977470590` = ComposableLambdaImpl(-1977470590, false, DetailScreenLambda.`INSTANCE$16`)
