package com.gallera.stream

import androidx.compose.runtime.MutableIntState

import kotlin.Unit
import kotlin.jvm.functions.Function0

// Sets the tab state to the captured column; kind 4 steps one column back, never below 0.
internal class VodTiviLambda17(
    private val `$col`: Int,
    private val `$tab`: MutableIntState,
    private val kind: Byte,
  ) : Function0<Unit> {
  public override operator fun invoke() {
      when (kind.toInt()) {
        0 ->   `$tab`.intValue = `$col`
        1 ->   `$tab`.intValue = `$col`
        2 ->   `$tab`.intValue = `$col`
        3 ->   `$tab`.intValue = `$col`
        4 ->   `$tab`.intValue = (`$col`- 1).coerceAtLeast(0)
        5 ->   `$tab`.intValue = `$col`
        else -> `$tab`.intValue = `$col`
        }
      }
}
