/*
 * Holds the arguments for one of two calls, chosen by $classId: FavoriteButton when built with a
 * Modifier, Mem.PlayerTouchLayer when built with a (Boolean) -> Unit. Both variants share the
 * private constructor's fields, so source and cancel hold different things in each variant.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class SportUiLambda14 private constructor(
  private val `favorite`: Boolean,
  private val `source`: Any,
  private val `cancel`: () -> Unit,
  private val `$classId`: Byte,
) : Function2<Composer, Int, Unit> {
  public constructor(
    `favorite`: Boolean,
    `modifier`: Modifier,
    `onToggle`: () -> Unit,
    `$force`: Int,
  ) : this(`favorite`, `modifier`, `onToggle`, 0.toByte())

  /**
   * The order is swapped here: onDismiss goes into source and onConfirmRemove into cancel, and
   * branch 1 passes them back in their first order.
   */
  public constructor(
    `enabled`: Boolean,
    `onConfirmRemove`: () -> Unit,
    `onDismiss`: (Boolean) -> Unit,
    `$force`: Int,
  ) : this(`enabled`, `onDismiss`, `onConfirmRemove`, 1)

  @Suppress("UNCHECKED_CAST")
  public override fun invoke(p0: Composer, p1: Int) {
    when (`$classId`.toInt()) {
      0 -> {
        // These unchecked casts work because $classId 0 is set only by the Modifier constructor,
        // and 1 only by the other one.
        val `modifier` = `source` as Modifier
        val `$p$composable` = p0 as GapComposer
        FavoriteButton(updateChangedFlags(1), `$p$composable`, `modifier`, `cancel`, `favorite`)
      }
      else -> {
        val `onDismiss` = `source` as (Boolean) -> Unit
        val `$p$composable` = p0 as GapComposer
        Mem.PlayerTouchLayer(`favorite`, `cancel`, `onDismiss`, `$p$composable`, updateChangedFlags(49))
      }
    }
  }
}
