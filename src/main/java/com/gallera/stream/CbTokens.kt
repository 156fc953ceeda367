package com.gallera.stream

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** RoundedCornerShape of [dp] on all four corners, for Java code (CB.Shape), which can't name the Dp overload. */
fun roundedShape(dp: Float): RoundedCornerShape = RoundedCornerShape(dp.dp)
