/*
 * Runs HubSectionTitle again with the captured text, value, optional right label and optional
 * onClick. Bit 0 of the changed mask is always set first.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

class SportUiLambda12(
  private val `text`: String,
  private val `value`: Boolean,
  private val `right`: String?,
  private val `onClick`: (() -> Unit)?,
  `$mask`: Int,
  `$force`: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * Only the low 16 bits of $mask are kept, and $force below keeps only its low 8 bits.
   */
  private val `$changed`: Short = `$mask`.toShort()

  private val `$force`: Byte = `$force`.toByte()

  public override fun invoke(p0: Composer, p1: Int) {
    val `$p$composable` = p0 as GapComposer
    val `$changed$iv`: Int = updateChangedFlags(`$changed`.toInt() or 1)
    HubSectionTitle(`text`, `value`, `right`, `onClick`, `$p$composable`, `$changed$iv`, `$force`.toInt())
  }
}
