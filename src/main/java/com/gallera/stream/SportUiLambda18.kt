/*
 * Runs TeamLogo_TDGSqEk again with the captured logo, name and size.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

class SportUiLambda18(
  private val `logo`: String?,
  private val `name`: String,
  private val `size`: Float,
  private val `$changed`: Int,
) : Function2<Composer, Int, Unit> {
  public override fun invoke(p0: Composer, p1: Int) {
    val `$p$composable` = p0 as GapComposer
    // $changed is stored as a full Int and is not narrowed. All its bits reach updateChangedFlags,
    // with bit 0 also set.
    val `$changed$iv`: Int = updateChangedFlags(`$changed` or 1)
    TeamLogo_TDGSqEk(`logo`, `name`, `size`, `$p$composable`, `$changed$iv`)
  }
}
