/*
 * Launches mainActivityAppContent16Block in scope with the same context and state, choosing its
 * last argument from classId: 0 passes 2, 1 passes 3, and any other value passes 1. The call
 * returns Unit without waiting for the coroutine.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingsHubLambda13(private val scope: CoroutineScope, private val context: Context, private val state: MutableState<Any?>, private val classId: Byte) : Function0<Any?> {
    override fun invoke(): Any? = when (classId.toInt()) {
        0 -> { scope.launch(block = mainActivityAppContent16Block(context, state, 2)); Unit }
        1 -> { scope.launch(block = mainActivityAppContent16Block(context, state, 3)); Unit }
        else -> { scope.launch(block = mainActivityAppContent16Block(context, state, 1)); Unit }
    }
}
