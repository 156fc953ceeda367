/*
 * Runs MatchRow again for one game with the trailer and highlight flags and onClick. Bit 0 of the
 * changed mask is set on every call.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

class SportUiLambda20(
  private val `game`: SportData.Game,
  private val `trailer`: Boolean,
  private val `highlight`: Boolean,
  private val `onClick`: () -> Unit,
  `$mask`: Int,
  `$force`: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * Only the low 16 bits of $mask and the low 8 bits of $force are kept.
   */
  private val `$changed`: Short = `$mask`.toShort()

  private val `$force`: Byte = `$force`.toByte()

  public override fun invoke(p0: Composer, p1: Int) {
    val `$p$composable` = p0 as GapComposer
    val `$changed$iv`: Int = updateChangedFlags(`$changed`.toInt() or 1)
    MatchRow(`game`, `trailer`, `highlight`, `onClick`, `$p$composable`, `$changed$iv`, `$force`.toInt())
  }
}
