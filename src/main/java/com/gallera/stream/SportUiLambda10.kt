/*
 * Runs HubLoading again with the captured text, forcing bit 0 of the saved changed flags on before
 * they pass through updateChangedFlags.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

class SportUiLambda10(
  private val `text`: String,
  `$flags`: Int,
  `$force`: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * Only the low eight bits of $flags are kept here.
   */
  private val `$changed`: Byte = `$flags`.toByte()

  /**
   * Any nonzero $force becomes true and is passed on as 1.
   */
  private val `$force`: Boolean = `$force` != 0

  public override fun invoke(p0: Composer, p1: Int) {
    val `$p$composable` = p0 as GapComposer
    val `$changed$iv`: Int = updateChangedFlags(`$changed`.toInt() or 1)
    HubLoading(`text`, `$p$composable`, `$changed$iv`, if (`$force`) 1 else 0)
  }
}
