/*
 * Runs HubTabs again with the captured tab keys, the locked key, the tab row's FocusRequester, the
 * modifier and onSelect. Bit 0 of the changed mask is set on every call.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

class SportUiLambda17(
  private val `keys`: List<String?>,
  private val `locked`: String,
  private val `tabRow`: FocusRequester,
  private val `modifier`: Modifier,
  private val `onSelect`: (String) -> Unit,
  `$mask`: Int,
  `$force`: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * Converting to Short and Byte keeps only the low 16 bits of $mask and the low 8 bits of $force.
   */
  private val `$changed`: Short = `$mask`.toShort()

  private val `$force`: Byte = `$force`.toByte()

  public override fun invoke(p0: Composer, p1: Int) {
    val `$p$composable` = p0 as GapComposer
    val `$changed$iv`: Int = updateChangedFlags(`$changed`.toInt() or 1)
    HubTabs(`keys`, `locked`, `tabRow`, `modifier`, `onSelect`, `$p$composable`, `$changed$iv`, `$force`.toInt())
  }
}
