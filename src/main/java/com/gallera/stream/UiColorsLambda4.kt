package com.gallera.stream

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import com.android.tools.r8.RecordTag

// Every classId applies the same vertical scale from the state.
class UiColorsLambda4(private val state: State<Number>, private val classId: Byte) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val scope = p1 as ReusableGraphicsLayerScope
        // The state is read on every invoke, so each layer update picks up the current scale.
        scope.scaleY = (RecordTag.m(state.value, scope, state) as Number).toFloat()
        return Unit
    }
}
